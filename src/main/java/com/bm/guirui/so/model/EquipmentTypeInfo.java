/*
 * Pairs a device category id with its name; both are strings that remain null until set.
 */
package com.bm.guirui.so.model;

/**
 * 设备类别
 */
public class EquipmentTypeInfo {

	private String categoryId;
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
