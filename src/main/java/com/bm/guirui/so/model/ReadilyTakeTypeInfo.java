/*
 * Holds one dictionary entry as a code and its display name, two plain strings read and written
 * through getters and setters without checks.
 */
package com.bm.guirui.so.model;

/**
 * 随手拍的类型（字典项）
 */
public class ReadilyTakeTypeInfo {

	private String dict_item_code;
	private String dict_item_name;

	public String getDict_item_code() {
		return dict_item_code;
	}

	public void setDict_item_code(String dict_item_code) {
		this.dict_item_code = dict_item_code;
	}

	public String getDict_item_name() {
		return dict_item_name;
	}

	public void setDict_item_name(String dict_item_name) {
		this.dict_item_name = dict_item_name;
	}
}
