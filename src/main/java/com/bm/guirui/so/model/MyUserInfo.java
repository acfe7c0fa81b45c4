/*
 * Holds the current user's profile: full name, the named field, mobile number and head portrait
 * URL, all strings that stay null until set.
 */
package com.bm.guirui.so.model;

/**
 * 个人信息（myData）；named 为性别
 */
public class MyUserInfo {

	private String fullName;
	private String named;
	/**
	 * Kept as text, so leading zeros or a plus sign stay exactly as given.
	 */
	private String mobile;
	private String headPortraitUrl;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getNamed() {
		return named;
	}

	public void setNamed(String named) {
		this.named = named;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}

	public void setHeadPortraitUrl(String headPortraitUrl) {
		this.headPortraitUrl = headPortraitUrl;
	}
}
