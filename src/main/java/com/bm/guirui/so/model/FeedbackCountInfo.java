/*
 * Counts of feedback by kind, praise, criticism and suggestions, plus an overall total, tagged
 * with the role they were counted for. Counts are Strings and nothing checks that goodData,
 * badData and suggestData add up to pollingData.
 */
package com.bm.guirui.so.model;

public class FeedbackCountInfo {
	/**
	 * 标记当前登陆的是哪个角色
	 */
	private String role;

	/**
	 * 所有公共意见的个数统计
	 */
	private String pollingData;

	/**
	 * 表扬的个数统计
	 */
	private String goodData;

	/**
	 * 批评的个数统计
	 */
	private String badData;

	/**
	 * 建议的个数统计
	 */
	private String suggestData;

	/**
	 * Returned as set; this class attaches no meaning to particular role values.
	 */
	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getPollingData() {
		return pollingData;
	}

	public void setPollingData(String pollingData) {
		this.pollingData = pollingData;
	}

	public String getBadData() {
		return badData;
	}

	public void setBadData(String badData) {
		this.badData = badData;
	}

	public String getSuggestData() {
		return suggestData;
	}

	public void setSuggestData(String suggestData) {
		this.suggestData = suggestData;
	}

	public String getGoodData() {
		return goodData;
	}

	public void setGoodData(String goodData) {
		this.goodData = goodData;
	}
}
