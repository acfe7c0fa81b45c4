/*
 * Groups the devices due for maintenance this month under one category name; the outer object
 * holds the name and a list of nested device entries, each with an id and a sequence number.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 当月保养的一类设备
 */
public class EquipmentInfo {

	private String categoryName;
	/**
	 * Null until set; the getter returns this same list object, so changes made through it change
	 * this group.
	 */
	private List<CurMonDevices> curMonDevices;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<CurMonDevices> getCurMonDevices() {
		return curMonDevices;
	}

	public void setCurMonDevices(List<CurMonDevices> curMonDevices) {
		this.curMonDevices = curMonDevices;
	}

	/**
	 * 当月保养的一台设备
	 */
	public static class CurMonDevices {

		private String deviceId;
		private String deviceSeqNo;

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getDeviceSeqNo() {
			return deviceSeqNo;
		}

		public void setDeviceSeqNo(String deviceSeqNo) {
			this.deviceSeqNo = deviceSeqNo;
		}
	}
}
