/*
 * Groups patrol positions under one group id and name; the list holds PatrolDataChildInfo entries
 * and is null until set.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 巡检数据的一组（组下各巡检点）
 */
public class PatrolDataInfo {

	private String groupId;
	private String groupName;
	/**
	 * The getter hands back this same list, so edits made through it change the group.
	 */
	private List<PatrolDataChildInfo> positionList;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<PatrolDataChildInfo> getPositionList() {
		return positionList;
	}

	public void setPositionList(List<PatrolDataChildInfo> positionList) {
		this.positionList = positionList;
	}
}
