/*
 * Describes a device list grouped by category: the outer object holds a list of categories, each
 * category holds its devices, and each device carries an id and a sequence number.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 设备列表（按类别分组）
 */
public class EquipmentListInfo {

	private List<PropertyList> propertyList;

	public List<PropertyList> getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(List<PropertyList> propertyList) {
		this.propertyList = propertyList;
	}

	/**
	 * 一类设备
	 */
	public static class PropertyList {

		private String categoryName;
		private List<Devices> devices;

		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public List<Devices> getDevices() {
			return devices;
		}

		public void setDevices(List<Devices> devices) {
			this.devices = devices;
		}
	}

	/**
	 * 一台设备
	 */
	public static class Devices {

		/**
		 * Devices has the same two fields as EquipmentInfo.CurMonDevices but is a separate type,
		 * so a value of one cannot be passed where the other is expected.
		 */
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
