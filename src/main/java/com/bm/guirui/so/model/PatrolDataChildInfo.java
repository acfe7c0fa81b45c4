/*
 * Describes one patrol position with its group id, position id, name and completion percentage.
 */
package com.bm.guirui.so.model;

/**
 * 巡检数据的一个巡检点及其完成率
 */
public class PatrolDataChildInfo {

	/**
	 * Carries its own groupId, which can be compared with PatrolDataInfo.groupId; nothing here
	 * forces the two to match.
	 */
	private String groupId;
	private String positionId;
	private String positionName;
	private String percentOfcomplete;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getPercentOfcomplete() {
		return percentOfcomplete;
	}

	public void setPercentOfcomplete(String percentOfcomplete) {
		this.percentOfcomplete = percentOfcomplete;
	}
}
