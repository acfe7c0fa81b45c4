/*
 * Holds eight count-like values named after work bills, maintenance and orders, all stored as
 * strings with null defaults. Nothing here computes a rate. A caller deriving one must parse both
 * strings and guard against null, empty or zero totals; for example, complete "30" over
 * workBillCount "40" gives 75 percent.
 */
package com.bm.guirui.so.model;

/** 检修率  */
public class RepairRateInfo {

	private String allNotMaintain;
	private String dayNotMaintain;
	private String maintingCount;
	private String isRobOrder;
	private String waitRobOrder;
	private String isMaintainCount;
	private String workBillCount;
	private String complete;
	public String getWorkBillCount() {
		return workBillCount;
	}
	public void setWorkBillCount(String workBillCount) {
		this.workBillCount = workBillCount;
	}
	public String getIsMaintainCount() {
		return isMaintainCount;
	}
	public void setIsMaintainCount(String isMaintainCount) {
		this.isMaintainCount = isMaintainCount;
	}
	public String getWaitRobOrder() {
		return waitRobOrder;
	}
	public void setWaitRobOrder(String waitRobOrder) {
		this.waitRobOrder = waitRobOrder;
	}
	public String getIsRobOrder() {
		return isRobOrder;
	}
	public void setIsRobOrder(String isRobOrder) {
		this.isRobOrder = isRobOrder;
	}
	public String getMaintingCount() {
		return maintingCount;
	}
	public void setMaintingCount(String maintingCount) {
		this.maintingCount = maintingCount;
	}
	public String getDayNotMaintain() {
		return dayNotMaintain;
	}
	public void setDayNotMaintain(String dayNotMaintain) {
		this.dayNotMaintain = dayNotMaintain;
	}
	public String getAllNotMaintain() {
		return allNotMaintain;
	}
	public void setAllNotMaintain(String allNotMaintain) {
		this.allNotMaintain = allNotMaintain;
	}
	/**
	 * complete is text like the other counts; Integer.parseInt throws NumberFormatException on
	 * null or "" input.
	 */
	public String getComplete() {
		return complete;
	}
	public void setComplete(String complete) {
		this.complete = complete;
	}
	
	
}
