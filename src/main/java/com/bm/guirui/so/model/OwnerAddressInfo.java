/*
 * Pairs one room id with its display name for an owner's address, both strings that are null until
 * set.
 */
package com.bm.guirui.so.model;

/**
 * 业主的一处房屋地址
 */
public class OwnerAddressInfo {

	private String roomId;
	private String roomName;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
