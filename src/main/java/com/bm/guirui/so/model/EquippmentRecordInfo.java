/*
 * Groups maintenance work orders by month: each instance holds one month label and the list of
 * records for it, where a record pairs a record id with a work order code.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 设备的保养记录（各保养工作单）
 */
public class EquippmentRecordInfo {

	/** 保养月份（组名），如 2016年2月 */
	private String month;
	private List<DeviceRecords> deviceRecords;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public List<DeviceRecords> getDeviceRecords() {
		return deviceRecords;
	}

	public void setDeviceRecords(List<DeviceRecords> deviceRecords) {
		this.deviceRecords = deviceRecords;
	}

	/**
	 * 一张保养工作单
	 */
	public static class DeviceRecords {

		/**
		 * recordId is kept apart from recordCode; neither is checked or filled here, so either may
		 * be null.
		 */
		private String recordId;
		/** 工作单号 */
		private String recordCode;

		public String getRecordId() {
			return recordId;
		}

		public void setRecordId(String recordId) {
			this.recordId = recordId;
		}

		public String getRecordCode() {
			return recordCode;
		}

		public void setRecordCode(String recordCode) {
			this.recordCode = recordCode;
		}
	}
}
