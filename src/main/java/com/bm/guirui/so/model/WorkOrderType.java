/*
 * Holds one work order type entry, a type code and its display name, as two plain strings with
 * unchecked accessors.
 */
package com.bm.guirui.so.model;

/**
 * 工单类型（字典项）
 */
public class WorkOrderType {

	private String type;
	private String dict_item_name;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDict_item_name() {
		return dict_item_name;
	}

	public void setDict_item_name(String dict_item_name) {
		this.dict_item_name = dict_item_name;
	}
}
