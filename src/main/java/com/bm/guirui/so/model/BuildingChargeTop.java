/*
 * Summary figures for a charge listing, used as the top block by BuildingChargeInfo,
 * FeeTypeChargeInfo and KeeperChargeInfo. The amounts are Strings passed through without
 * arithmetic.
 */
package com.bm.guirui.so.model;

public class BuildingChargeTop {
	/**
	 * 代收费用
	 */
	private String unpaidAll;

	/**
	 * 已收费用
	 */
	private String paidAll;

	/**
	 *应收费用
	 */
	private String duesALL;

	/**
	 * Held as text with no range check, beside the three amount totals it accompanies.
	 */
	private String percentileAll;

	public String getUnpaidAll() {
		return unpaidAll;
	}

	public void setUnpaidAll(String unpaidAll) {
		this.unpaidAll = unpaidAll;
	}

	public String getPaidAll() {
		return paidAll;
	}

	public void setPaidAll(String paidAll) {
		this.paidAll = paidAll;
	}

	public String getDuesALL() {
		return duesALL;
	}

	public void setDuesALL(String duesALL) {
		this.duesALL = duesALL;
	}

	public String getPercentileAll() {
		return percentileAll;
	}

	public void setPercentileAll(String percentileAll) {
		this.percentileAll = percentileAll;
	}
}
