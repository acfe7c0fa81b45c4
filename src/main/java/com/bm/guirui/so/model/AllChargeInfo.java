/*
 * Holds one charge overview: a list of ChargeDataInfo rows, one per charge item, beside a TopInfo
 * carrying summed figures. Every amount is a String, so nothing here parses, adds or checks
 * values, and TopInfo is never derived from the list.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 全小区收费
 *
 */
public class AllChargeInfo {
	private List<ChargeDataInfo> resList;

	private TopInfo top;

	public List<ChargeDataInfo> getResList() {
		return resList;
	}

	public void setResList(List<ChargeDataInfo> resList) {
		this.resList = resList;
	}

	public TopInfo getTop() {
		return top;
	}

	public void setTop(TopInfo top) {
		this.top = top;
	}


	/**
	 * Being a non-static inner class, each TopInfo is tied to an AllChargeInfo instance and must
	 * be created from one, as in outer.new TopInfo().
	 */
	public class TopInfo {
		private String duesALL;// 应收
		private String paidAll;// 已收
		private String percentileAll;// 百分比
		private String unpaidAll;// 代收

		public String getDuesALL() {
			return duesALL;
		}

		public void setDuesALL(String duesALL) {
			this.duesALL = duesALL;
		}

		public String getPaidAll() {
			return paidAll;
		}

		public void setPaidAll(String paidAll) {
			this.paidAll = paidAll;
		}

		public String getPercentileAll() {
			return percentileAll;
		}

		public void setPercentileAll(String percentileAll) {
			this.percentileAll = percentileAll;
		}

		public String getUnpaidAll() {
			return unpaidAll;
		}

		public void setUnpaidAll(String unpaidAll) {
			this.unpaidAll = unpaidAll;
		}
	}
}
