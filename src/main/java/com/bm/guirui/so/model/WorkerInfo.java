/*
 * Holds worker statistics as private strings, with one getter and one setter per field and nothing
 * else. Because every count is a string, callers must parse values before doing arithmetic and
 * must handle null for any field never set.
 */
package com.bm.guirui.so.model;

public class WorkerInfo {

	private String goodNumber;
	
	private String qualityGood;

	private String qualityBad;

	/**
	 * The getter and setter repeat this exact spelling, so renaming it means changing both
	 * accessors and every caller.
	 */
	private String totalNurepair_time_lengthmber;

	private String timelyGood;

	private String timelyBad;
	
	private String mannerGood;

	private String mannerBad;
	
	private String badNumber;

	/**
	 * Stored as given; this class does not check that it agrees with the good and bad counts.
	 */
	private String workNumber;

	public String getTimelyGood() {
		return timelyGood;
	}

	public void setTimelyGood(String timelyGood) {
		this.timelyGood = timelyGood;
	}

	public String getMannerBad() {
		return mannerBad;
	}

	public void setMannerBad(String mannerBad) {
		this.mannerBad = mannerBad;
	}

	public String getGoodNumber() {
		return goodNumber;
	}

	public void setGoodNumber(String goodNumber) {
		this.goodNumber = goodNumber;
	}

	public String getTimelyBad() {
		return timelyBad;
	}

	public void setTimelyBad(String timelyBad) {
		this.timelyBad = timelyBad;
	}

	public String getMannerGood() {
		return mannerGood;
	}

	public void setMannerGood(String mannerGood) {
		this.mannerGood = mannerGood;
	}

	public String getTotalNurepair_time_lengthmber() {
		return totalNurepair_time_lengthmber;
	}

	/**
	 * Stores the value as passed, including null.
	 */
	public void setTotalNurepair_time_lengthmber(
			String totalNurepair_time_lengthmber) {
		this.totalNurepair_time_lengthmber = totalNurepair_time_lengthmber;
	}

	public String getQualityGood() {
		return qualityGood;
	}

	public void setQualityGood(String qualityGood) {
		this.qualityGood = qualityGood;
	}

	public String getWorkNumber() {
		return workNumber;
	}

	public void setWorkNumber(String workNumber) {
		this.workNumber = workNumber;
	}

	public String getQualityBad() {
		return qualityBad;
	}

	public void setQualityBad(String qualityBad) {
		this.qualityBad = qualityBad;
	}

	public String getBadNumber() {
		return badNumber;
	}

	public void setBadNumber(String badNumber) {
		this.badNumber = badNumber;
	}

}
