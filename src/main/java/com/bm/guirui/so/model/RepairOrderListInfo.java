/*
 * One row of the user's repair-order list, carrying address, times, up to three picture urls,
 * description, status, progress and several display flags. Every field is a String except
 * isShowChange, an int that defaults to 0, while the string fields default to null. The class only
 * stores values; which buttons or edit actions appear is decided by callers reading flag,
 * needEdit, isShowChange and isLock, whose codes are noted on their getters. It mirrors much of
 * WorkBillVO, but there flag, needEdit and status are Integer fields preset to 0.
 */
package com.bm.guirui.so.model;

/** 我的报修单  */
public class RepairOrderListInfo {

	private String address;
	private String repairAddress;
	private String reportTime;
	private String reserveTime;
	private String pictureUrl1;
	private String pictureUrl2;
	private String pictureUrl3;
	private String problemDesc;
	private String reason;
	/**
	 * status is a String here, so comparing it with a numeric code means parsing it first and
	 * handling null before that.
	 */
	private String status;
	private String repairBillCode;
	private String repairBillId;
	private String repairProgress;
	/**
	 * repair_type keeps snake_case while its neighbours are camelCase, so its accessors are
	 * getRepair_type and setRepair_type.
	 */
	private String repair_type;
	private String needEdit;
	/**
	 * Because this is a primitive int, an unset value reads as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	private int isShowChange;//是否显示改期按钮
	private String flag;
	private String isLock;
	
	 /** 是否锁定 1为有锁定 0为没锁定  */
	public String getIsLock() {
		return isLock;
	}
	public void setIsLock(String isLock) {
		this.isLock = isLock;
	}
	/** 是否显示改期按钮  */
	public int getIsShowChange() {
		return isShowChange;
	}
	public void setIsShowChange(int isShowChange) {
		this.isShowChange = isShowChange;
	}
	/** 告诉整个列表显示哪个按钮 1：催单，2：评价 3：查看评价  */
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getRepair_type() {
		return repair_type;
	}
	public void setRepair_type(String repair_type) {
		this.repair_type = repair_type;
	}
	public String getRepairProgress() {
		return repairProgress;
	}
	public void setRepairProgress(String repairProgress) {
		this.repairProgress = repairProgress;
	}
	public String getRepairBillId() {
		return repairBillId;
	}
	public void setRepairBillId(String repairBillId) {
		this.repairBillId = repairBillId;
	}
	public String getRepairBillCode() {
		return repairBillCode;
	}
	public void setRepairBillCode(String repairBillCode) {
		this.repairBillCode = repairBillCode;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getProblemDesc() {
		return problemDesc;
	}
	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}
	public String getPictureUrl1() {
		return pictureUrl1;
	}
	public void setPictureUrl1(String pictureUrl1) {
		this.pictureUrl1 = pictureUrl1;
	}
	public String getPictureUrl2() {
		return pictureUrl2;
	}
	public void setPictureUrl2(String pictureUrl2) {
		this.pictureUrl2 = pictureUrl2;
	}
	public String getPictureUrl3() {
		return pictureUrl3;
	}
	public void setPictureUrl3(String pictureUrl3) {
		this.pictureUrl3 = pictureUrl3;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getReserveTime() {
		return reserveTime;
	}
	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}
	public String getReportTime() {
		return reportTime;
	}
	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	public String getRepairAddress() {
		return repairAddress;
	}
	public void setRepairAddress(String repairAddress) {
		this.repairAddress = repairAddress;
	}
	/** 1：可以修改或则编辑  */
	public String getNeedEdit() {
		return needEdit;
	}
	public void setNeedEdit(String needEdit) {
		this.needEdit = needEdit;
	}
	
}
