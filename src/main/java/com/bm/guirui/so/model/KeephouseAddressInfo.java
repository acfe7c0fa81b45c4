/*
 * Lists the room addresses under one building that a housekeeper manages; the outer object holds
 * the building name and a list of nested entries, each pairing a room id with an address.
 */
package com.bm.guirui.so.model;

import java.io.Serializable;
import java.util.List;

/**
 * 管家所管的一栋楼及其房屋地址
 */
public class KeephouseAddressInfo {

	private String buildingName;
	private List<KeephouseAddressChildInfo> houseAddressInfoList;

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public List<KeephouseAddressChildInfo> getHouseAddressInfoList() {
		return houseAddressInfoList;
	}

	public void setHouseAddressInfoList(List<KeephouseAddressChildInfo> houseAddressInfoList) {
		this.houseAddressInfoList = houseAddressInfoList;
	}

	/**
	 * 一个房屋地址
	 */
	public static class KeephouseAddressChildInfo implements Serializable {

		/**
		 * Only the nested address entry is Serializable, so one entry can go through Java
		 * serialization while the outer building object cannot; keeping this id fixed keeps
		 * earlier serialized entries readable as long as field changes stay compatible.
		 */
		private static final long serialVersionUID = 1L;

		private String roomId;
		private String address;

		public String getRoomId() {
			return roomId;
		}

		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
