/*
 * One room within a building's address list, pairing the room's display text with its id; it is
 * the element type of HouseKeeperAddressInfo's builderDetailList.
 */
package com.bm.guirui.so.model;

public class HouseKeeperAddressChildInfo {

	/**
	 * 房间位置
	 */
	String roomDetailName;

	/**
	 * 房间ID
	 */
	String roomId;

	public String getRoomDetailName() {
		return roomDetailName;
	}

	public void setRoomDetailName(String roomDetailName) {
		this.roomDetailName = roomDetailName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

}
