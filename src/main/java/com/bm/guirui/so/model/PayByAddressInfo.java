/*
 * Gathers what is owed for one room address: the owner's ids, avatar and name, a totalPo value,
 * and a list of fee items, each with a standard id, fee name and dues.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 一个房屋地址的缴费情况（业主、欠费合计、各费用）
 */
public class PayByAddressInfo {

	private String userId;
	private String uuid;
	private String avatar;
	private String realname;
	/**
	 * totalPo is stored separately and not computed from the fee items, so it can disagree with
	 * the sum of their dues.
	 */
	private String totalPo;
	private List<PayByAddressChildInfo> payHistoryInfo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getTotalPo() {
		return totalPo;
	}

	public void setTotalPo(String totalPo) {
		this.totalPo = totalPo;
	}

	public List<PayByAddressChildInfo> getPayHistoryInfo() {
		return payHistoryInfo;
	}

	public void setPayHistoryInfo(List<PayByAddressChildInfo> payHistoryInfo) {
		this.payHistoryInfo = payHistoryInfo;
	}

	/**
	 * 一项费用的应缴金额
	 */
	public static class PayByAddressChildInfo {

		private String standardId;
		private String feeName;
		/**
		 * Dues is text; summing items, for example 120.00 and 35.50 to 155.50, needs each parsed
		 * first, and a null entry has to be handled before adding.
		 */
		private String dues;

		public String getStandardId() {
			return standardId;
		}

		public void setStandardId(String standardId) {
			this.standardId = standardId;
		}

		public String getFeeName() {
			return feeName;
		}

		public void setFeeName(String feeName) {
			this.feeName = feeName;
		}

		public String getDues() {
			return dues;
		}

		public void setDues(String dues) {
			this.dues = dues;
		}
	}
}
