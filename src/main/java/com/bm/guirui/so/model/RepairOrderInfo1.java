/*
 * Carries one work order of a list as a bean of eight string fields: id, code, problem text,
 * address, report time and up to three picture URLs. Each setter stores its argument as given,
 * null included, and nothing is parsed or validated.
 */
package com.bm.guirui.so.model;

/**
 * 工单列表的一张工单
 */
public class RepairOrderInfo1 {

	private String repairBillId;
	private String repairBillCode;
	private String problemDesc;
	private String addressName;
	/**
	 * The report time is kept as the raw string, with no parsing or format check.
	 */
	private String reportTime;
	/**
	 * Pictures live in three fixed slots rather than a list; a slot that is never set stays null.
	 */
	private String pictureUrl1;
	private String pictureUrl2;
	private String pictureUrl3;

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

	public String getProblemDesc() {
		return problemDesc;
	}

	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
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
}
