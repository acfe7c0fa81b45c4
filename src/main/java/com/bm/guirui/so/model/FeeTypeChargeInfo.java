/*
 * Charge figures grouped by fee type: BuildingChargeData rows under payRecordListType plus a
 * BuildingChargeTop of totals.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class FeeTypeChargeInfo {

	/**
	 * Null until set; an empty list and a missing one are different states to a reader.
	 */
	private List<BuildingChargeData> payRecordListType;

	private BuildingChargeTop top;

	public List<BuildingChargeData> getPayRecordListType() {
		return payRecordListType;
	}

	public void setPayRecordListType(List<BuildingChargeData> payRecordListType) {
		this.payRecordListType = payRecordListType;
	}

	public BuildingChargeTop getTop() {
		return top;
	}

	public void setTop(BuildingChargeTop top) {
		this.top = top;
	}
}
