/*
 * Describes one inspection point in a machine room by id, name and a state string.
 */
package com.bm.guirui.so.model;

/**
 * 机房的一个巡视点
 */
public class PatrolRoomInfo {

	private String pointId;
	private String pointName;
	/**
	 * State is free text here; no allowed values are defined in this class.
	 */
	private String state;

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
