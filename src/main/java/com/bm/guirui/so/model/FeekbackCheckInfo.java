/*
 * Holds one feedback record with its work-order id, its handler, what it concerns, up to three
 * pictures, two replies and up to three solution images. All fields are Strings stored and
 * returned unchanged, so coded fields such as flag and sugOrGood may hold any text and an unset
 * field stays null. Numbered fields are fixed slots rather than lists: a record with one picture
 * fills pictureUrl1 and leaves pictureUrl2 and pictureUrl3 null.
 */
package com.bm.guirui.so.model;

/**
 * 表扬,批评,建议 结果信息
 * 
 *
 */
public class FeekbackCheckInfo {

	// 工单的id
	private String repairBillId;
	// 处理标记:0-->未处理,1-->已处理
	private String flag;

	/**
	 * Id of the feedback record itself, kept apart from repairBillId, which points to the related
	 * work order.
	 */
	private String publicOpinionId;
	// 处理员工姓名
	private String employeeName;
	// 地址
	private String address;
	// 对象
	private String opinionObject;
	// 类型
	private String opinionType;

	// 内容
	private String opinionBody;
	// 图片
	private String pictureUrl1;
	/**
	 * Second and third picture slots; nothing shifts later pictures down when an earlier slot is
	 * empty.
	 */
	private String pictureUrl2;
	private String pictureUrl3;
	// 状态
	private String state;
	// 要求解决时间
	private String requireSolveTime;
	// 回复时间一
	private String replyTime1;
	// 回复内容一
	private String replyContent1;
	// 回复时间二
	private String replyTime2;
	// 回复内容二
	private String replyContent2;
	// 回复窗口一图片1
	private String solutionUrl1;
	// 回复窗口二图片2
	private String solutionUrl2;
	// 回复窗口三图片3
	private String solutionUrl3;

	/**
	 * Creation time as text, separate from requireSolveTime and the reply times.
	 */
	private String ctime;

	/**
	 * 是否有处理完的 0 否 1 是
	 */
	private String isMy;

	/**
	 * Stored independently of flag and state; setting one does not change the others.
	 */
	private String confirmFinished;

	// 1表扬;2批评;3建议
	private String sugOrGood;

	public String getRepairBillId() {
		return repairBillId;
	}

	public void setRepairBillId(String repairBillId) {
		this.repairBillId = repairBillId;
	}

	public String getFlag() {
		return flag;
	}

	/**
	 * Any String is accepted; values other than the two documented codes are kept as given.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPublicOpinionId() {
		return publicOpinionId;
	}

	public void setPublicOpinionId(String publicOpinionId) {
		this.publicOpinionId = publicOpinionId;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOpinionObject() {
		return opinionObject;
	}

	public void setOpinionObject(String opinionObject) {
		this.opinionObject = opinionObject;
	}

	public String getOpinionType() {
		return opinionType;
	}

	public void setOpinionType(String opinionType) {
		this.opinionType = opinionType;
	}

	public String getOpinionBody() {
		return opinionBody;
	}

	public void setOpinionBody(String opinionBody) {
		this.opinionBody = opinionBody;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRequireSolveTime() {
		return requireSolveTime;
	}

	public void setRequireSolveTime(String requireSolveTime) {
		this.requireSolveTime = requireSolveTime;
	}

	/**
	 * Each reply time is separate from its content, so replyTime1 can be set while replyContent1
	 * stays null, and the second reply does not require the first.
	 */
	public String getReplyTime1() {
		return replyTime1;
	}

	public void setReplyTime1(String replyTime1) {
		this.replyTime1 = replyTime1;
	}

	public String getReplyContent1() {
		return replyContent1;
	}

	public void setReplyContent1(String replyContent1) {
		this.replyContent1 = replyContent1;
	}

	public String getReplyTime2() {
		return replyTime2;
	}

	public void setReplyTime2(String replyTime2) {
		this.replyTime2 = replyTime2;
	}

	public String getReplyContent2() {
		return replyContent2;
	}

	public void setReplyContent2(String replyContent2) {
		this.replyContent2 = replyContent2;
	}

	public String getSolutionUrl1() {
		return solutionUrl1;
	}

	public void setSolutionUrl1(String solutionUrl1) {
		this.solutionUrl1 = solutionUrl1;
	}

	public String getSolutionUrl2() {
		return solutionUrl2;
	}

	public void setSolutionUrl2(String solutionUrl2) {
		this.solutionUrl2 = solutionUrl2;
	}

	public String getSolutionUrl3() {
		return solutionUrl3;
	}

	public void setSolutionUrl3(String solutionUrl3) {
		this.solutionUrl3 = solutionUrl3;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIsMy() {
		return isMy;
	}

	public void setIsMy(String isMy) {
		this.isMy = isMy;
	}

	public String getConfirmFinished() {
		return confirmFinished;
	}

	public void setConfirmFinished(String confirmFinished) {
		this.confirmFinished = confirmFinished;
	}

	/**
	 * The code is text, so comparisons must use String equality against "1", "2" or "3" rather
	 * than numbers.
	 */
	public String getSugOrGood() {
		return sugOrGood;
	}

	public void setSugOrGood(String sugOrGood) {
		this.sugOrGood = sugOrGood;
	}
}
