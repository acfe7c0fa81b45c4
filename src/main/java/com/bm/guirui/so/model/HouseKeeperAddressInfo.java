/*
 * Groups rooms under a building name, giving a two-level address tree: this object for the
 * building and HouseKeeperAddressChildInfo entries for its rooms.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 报修地址对象
 * 
 */
public class HouseKeeperAddressInfo {


	/**
	 * 楼栋号名称
	 */
	String builderName;

	/**
	 * Package-private and null until set; the setter stores the list reference itself, so later
	 * changes to that list show through here.
	 */
	List<HouseKeeperAddressChildInfo> builderDetailList;

	public String getBuilderName() {
		return builderName;
	}

	public void setBuilderName(String builderName) {
		this.builderName = builderName;
	}

	public List<HouseKeeperAddressChildInfo> getBuilderDetailList() {
		return builderDetailList;
	}

	public void setBuilderDetailList(
			List<HouseKeeperAddressChildInfo> builderDetailList) {
		this.builderDetailList = builderDetailList;
	}
}
