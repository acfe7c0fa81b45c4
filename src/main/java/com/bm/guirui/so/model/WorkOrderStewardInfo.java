/*
 * Describes one handler in a work order detail, with three groups of string fields: contact data
 * (name, phone, portrait URL), urge data (flag, message, count) and evaluation data (result and
 * content). All eight have plain getters and setters.
 */
package com.bm.guirui.so.model;

/**
 * 工单详情中的一名处理人（催单、评价）
 */
public class WorkOrderStewardInfo {

	private String fullName;
	private String phone;
	private String headPortraitUrl;
	/**
	 * A textual flag rather than a boolean; callers compare its string value.
	 */
	private String isUrge;
	private String urgeMsg;
	/**
	 * The urge count is a string, so it must be parsed before any arithmetic; null or non-numeric
	 * text is not guarded here.
	 */
	private String urgeNum;
	/**
	 * Result and content are separate strings; either may be null on its own.
	 */
	private String evaluateResult;
	private String evaluateContent;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}

	public void setHeadPortraitUrl(String headPortraitUrl) {
		this.headPortraitUrl = headPortraitUrl;
	}

	public String getIsUrge() {
		return isUrge;
	}

	public void setIsUrge(String isUrge) {
		this.isUrge = isUrge;
	}

	public String getUrgeMsg() {
		return urgeMsg;
	}

	public void setUrgeMsg(String urgeMsg) {
		this.urgeMsg = urgeMsg;
	}

	public String getUrgeNum() {
		return urgeNum;
	}

	public void setUrgeNum(String urgeNum) {
		this.urgeNum = urgeNum;
	}

	public String getEvaluateResult() {
		return evaluateResult;
	}

	public void setEvaluateResult(String evaluateResult) {
		this.evaluateResult = evaluateResult;
	}

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}
}
