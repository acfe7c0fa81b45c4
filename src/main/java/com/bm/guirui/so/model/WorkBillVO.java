/*
 * Work-bill record similar to RepairOrderListInfo, but with numeric ids, status and flags, and
 * with most fields preset so fewer getters return null. Strings such as reportTime and the picture
 * urls start empty, Integer fields start at 0, and needPay and isPaid start as Byte 0. address,
 * repairAddress, reason, repairProgress, repair_type, inOrOut and isLock have no initializer and
 * stay null until set. The numeric fields are boxed, so a setter can still store null, after which
 * unboxing a getter's result into an int throws NullPointerException.
 */
package com.bm.guirui.so.model;

public class WorkBillVO {

	private String address;
	private String repairAddress;
	private String reportTime = "";
	private String reserveTime = "";
	private String pictureUrl1 = "";
	private String pictureUrl2 = "";
	private String pictureUrl3 = "";
	private String problemDesc = "";
	private String reason;
	private String repairProgress;
	private String repair_type;
	/**
	 * repairBillId is an Integer here but a String in RepairOrderListInfo, so copying between the
	 * two needs a conversion each way.
	 */
	private Integer repairBillId = 0;
	private Integer is_timeout = 0;
	private String repairBillCode = "";
	private Integer status = 0;
	private Integer isUrge = 0;
	private Integer flag = 0;
	private Integer needEdit = 0;
	/**
	 * needPay and isPaid are Byte while the flags above are Integer, so compare by unboxed value;
	 * Byte.valueOf((byte) 1).equals(1) is false because 1 boxes to Integer.
	 */
	private Byte needPay = (byte) 0;
	private Byte isPaid = (byte) 0;
	/**
	 * inOrOut is a String, so the 1/0 codes noted on its getter must be compared as text, e.g.
	 * "1".equals(getInOrOut()), which also returns false on null.
	 */
	private String inOrOut;
	private String isLock;
	public String getIsLock() {
		return isLock;
	}
	public void setIsLock(String isLock) {
		this.isLock = isLock;
	}
	/** 是否有添加配件费。 1为有配件费，0为没有 */
	public String getInOrOut() {
		return inOrOut;
	}
	public void setInOrOut(String inOrOut) {
		this.inOrOut = inOrOut;
	}
	public Integer getRepairBillId() {
		return repairBillId;
	}
	public void setRepairBillId(Integer repairBillId) {
		this.repairBillId = repairBillId;
	}
	public String getRepairBillCode() {
		return repairBillCode;
	}
	public void setRepairBillCode(String repairBillCode) {
		this.repairBillCode = repairBillCode;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getReason() {
		return reason;
	}
	/**
	 * These accessors come before the clickBtn field they use; Java resolves fields at class
	 * level, and clickBtn's initializer depends only on a constant, so its late position changes
	 * nothing and it still starts at 0.
	 */
	public Integer getClickBtn() {
		return clickBtn;
	}
	public void setClickBtn(Integer clickBtn) {
		this.clickBtn = clickBtn;
	}
	private Integer clickBtn = 0;// 0表示不需要给按钮，1表示有催单，2表示有评价，3表示查看评价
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
	public Integer getNeedEdit() {
		return needEdit;
	}
	public void setNeedEdit(Integer needEdit) {
		this.needEdit = needEdit;
	}
	
	public String getRepairProgress() {
		return repairProgress;
	}
	public void setRepairProgress(String repairProgress) {
		this.repairProgress = repairProgress;
	}
	public String getRepair_type() {
		return repair_type;
	}
	public void setRepair_type(String repair_type) {
		this.repair_type = repair_type;
	}
	
	public Integer getIsUrge() {
		return isUrge;
	}
	public void setIsUrge(Integer isUrge) {
		this.isUrge = isUrge;
	}
	public Integer getIs_timeout() {
		return is_timeout;
	}
	public void setIs_timeout(Integer is_timeout) {
		this.is_timeout = is_timeout;
	}
	public Byte getNeedPay() {
		return needPay;
	}
	public void setNeedPay(Byte needPay) {
		this.needPay = needPay;
	}
	public Byte getIsPaid() {
		return isPaid;
	}
	public void setIsPaid(Byte isPaid) {
		this.isPaid = isPaid;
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
	public Integer getFlag() {
		return flag;
	}
	public void setFlag(Integer flag) {
		this.flag = flag;
	}
	
	
	
}
