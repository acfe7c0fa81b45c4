/*
 * Holds the customer shown on a repair order: name, mobile number and an image value, all strings
 * null until set.
 */
package com.bm.guirui.so.model;

/**
 * 报修单的客户信息
 */
public class OwnerRodInfo {

	private String name;
	private String mobile;
	private String img;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
