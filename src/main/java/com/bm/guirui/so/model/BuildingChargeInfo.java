/*
 * Pairs a list of per-building BuildingChargeData rows with a BuildingChargeTop of totals; the two
 * are set independently and nothing checks that they agree.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class BuildingChargeInfo {
	private List<BuildingChargeData> resList;

	private BuildingChargeTop top;

	public List<BuildingChargeData> getResList() {
		return resList;
	}

	public void setResList(List<BuildingChargeData> resList) {
		this.resList = resList;
	}

	public BuildingChargeTop getTop() {
		return top;
	}

	public void setTop(BuildingChargeTop top) {
		this.top = top;
	}
}
