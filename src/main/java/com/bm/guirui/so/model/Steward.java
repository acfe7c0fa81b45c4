/*
 * Holds a steward's full name, mobile number and image string for a repair order as three plain
 * strings with unchecked accessors.
 */
package com.bm.guirui.so.model;

/**
 * 维修单的管家信息
 */
public class Steward {

	private String fullName;
	private String mobile;
	private String img;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
