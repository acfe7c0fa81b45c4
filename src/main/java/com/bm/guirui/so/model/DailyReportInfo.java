/*
 * A named daily work-order report: name labels it and data holds a ReportData of counts and rates.
 * ReportData is a non-static inner class, so it can only be created through a DailyReportInfo
 * instance. Every figure is a String, so no totals or ratios are worked out here.
 */
package com.bm.guirui.so.model;

public class DailyReportInfo {


	/**
	 * Counts and rates for one report; the fields are independent, so finished, t_unfinished and
	 * l_unfinished need not add up to totalNumber.
	 */
	public class ReportData {

		private String finished;
		private String t_unfinished;

		//已派单 prgReceived
		private String prgReceived;

		//未派单 prgNo

		private String prgNo;
		//当日工单总数量
		private String totalNumber;

		/**
		 * Stored beside t_unfinished with no link between the two in this class.
		 */
		private String l_unfinished;
		/**
		 * finishedRatio, goodRation, badRation and timeRation hold text as given; no percent sign
		 * or decimal format is added or required.
		 */
		private String finishedRatio;
		private String goodRation;
		private String badRation;
		private String timeRation;
		/**
		 * goodNumber and badNumber are raw counts kept apart from goodRation and badRation;
		 * setting one never updates the other.
		 */
		private String goodNumber;
		private String badNumber;

		//今日受理工单
		private String totalWorkingCount;

		public String getPrgReceived() {
			return prgReceived;
		}

		public void setPrgReceived(String prgReceived) {
			this.prgReceived = prgReceived;
		}

		public String getPrgNo() {
			return prgNo;
		}

		public void setPrgNo(String prgNo) {
			this.prgNo = prgNo;
		}

		public String getTotalNumber() {
			return totalNumber;
		}

		public void setTotalNumber(String totalNumber) {
			this.totalNumber = totalNumber;
		}

		public String getT_unfinished() {
			return t_unfinished;
		}

		public void setT_unfinished(String t_unfinished) {
			this.t_unfinished = t_unfinished;
		}

		public String getFinished() {
			return finished;
		}

		public void setFinished(String finished) {
			this.finished = finished;
		}

		public String getL_unfinished() {
			return l_unfinished;
		}

		public void setL_unfinished(String l_unfinished) {
			this.l_unfinished = l_unfinished;
		}

		public String getFinishedRatio() {
			return finishedRatio;
		}

		public void setFinishedRatio(String finishedRatio) {
			this.finishedRatio = finishedRatio;
		}

		public String getGoodRation() {
			return goodRation;
		}

		public void setGoodRation(String goodRation) {
			this.goodRation = goodRation;
		}

		public String getBadRation() {
			return badRation;
		}

		public void setBadRation(String badRation) {
			this.badRation = badRation;
		}

		public String getTimeRation() {
			return timeRation;
		}

		public void setTimeRation(String timeRation) {
			this.timeRation = timeRation;
		}

		public String getGoodNumber() {
			return goodNumber;
		}

		public void setGoodNumber(String goodNumber) {
			this.goodNumber = goodNumber;
		}

		public String getBadNumber() {
			return badNumber;
		}

		public void setBadNumber(String badNumber) {
			this.badNumber = badNumber;
		}

		public String getTotalWorkingCount() {
			return totalWorkingCount;
		}

		public void setTotalWorkingCount(String totalWorkingCount) {
			this.totalWorkingCount = totalWorkingCount;
		}
	}

	private String name;
	/**
	 * Null until setData is called, so a reader must check it before reading any ReportData
	 * figure.
	 */
	private ReportData data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ReportData getData() {
		return data;
	}

	public void setData(ReportData data) {
		this.data = data;
	}
}
