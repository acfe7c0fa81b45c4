/*
 * Pairs a public area position id with its name, both strings that stay null until set.
 */
package com.bm.guirui.so.model;

/**
 * 公共区域的一个位置
 */
public class PublicAreaInfo {

	private String addressId;
	private String addressName;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}
}
