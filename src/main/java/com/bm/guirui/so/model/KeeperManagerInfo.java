/*
 * A list of KeeperManagerData rows with overall paid, ratio, dues and unpaid figures at the top
 * level. The totals are set separately from the list, so they need not equal the rows' sums.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class KeeperManagerInfo {

	/**
	 * Null until setData is called; the setter keeps the given list reference rather than a copy.
	 */
	private List<KeeperManagerData> data;

	// 已收费用
	private String paid;

	// 收费比例
	private String ratio;

	// 应收费用
	private String dues;

	// 代收费用
	private String unpaid;

	public List<KeeperManagerData> getData() {
		return data;
	}

	public void setData(List<KeeperManagerData> data) {
		this.data = data;
	}

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getDues() {
		return dues;
	}

	public void setDues(String dues) {
		this.dues = dues;
	}

	public String getUnpaid() {
		return unpaid;
	}

	public void setUnpaid(String unpaid) {
		this.unpaid = unpaid;
	}
}
