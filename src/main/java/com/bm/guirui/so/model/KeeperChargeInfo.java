/*
 * Charge figures grouped by staff member: BuildingChargeData rows in payRecordListKeeper, plus the
 * shared BuildingChargeTop totals.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class KeeperChargeInfo {

	/**
	 * Rows here can carry employee_id and full_name, the BuildingChargeData fields that name the
	 * person.
	 */
	private  List<BuildingChargeData>  payRecordListKeeper;

	private BuildingChargeTop top;

	public List<BuildingChargeData> getPayRecordListKeeper() {
		return payRecordListKeeper;
	}

	public void setPayRecordListKeeper(List<BuildingChargeData> payRecordListKeeper) {
		this.payRecordListKeeper = payRecordListKeeper;
	}

	public BuildingChargeTop getTop() {
		return top;
	}

	public void setTop(BuildingChargeTop top) {
		this.top = top;
	}
}
