/*
 * Holds ten int counters arranged as good/bad pairs for five categories: quality, manner,
 * timeliness, housekeeper service and charge service. Each counter defaults to 0, so an unset
 * category reads as zero on both sides rather than as missing. The class does no arithmetic, so
 * callers compute any share from a pair themselves; for example, 3 good and 1 bad gives 75 percent
 * good.
 */
package com.bm.guirui.so.model;

public class RepairHistogramInfo {

	/**
	 * Setters accept any int, including negatives, and nothing here checks that a good/bad pair
	 * stays consistent; keep new categories paired the same way so readers can take both sides.
	 */
	private int qualityIsGood;
	private int qualityIsBad;
	
	private int mannerIsGood;
	private int mannerIsBad;
	
	private int timelyIsGood;
	private int timelyIsBad;
	
	private int housekeeperServeIsGood;
	private int housekeeperServeIsBad;
	
	private int chargeServeIsGood;
	private int chargeServeIsBad;
	public int getQualityIsGood() {
		return qualityIsGood;
	}
	public void setQualityIsGood(int qualityIsGood) {
		this.qualityIsGood = qualityIsGood;
	}
	public int getQualityIsBad() {
		return qualityIsBad;
	}
	public void setQualityIsBad(int qualityIsBad) {
		this.qualityIsBad = qualityIsBad;
	}
	public int getMannerIsGood() {
		return mannerIsGood;
	}
	public void setMannerIsGood(int mannerIsGood) {
		this.mannerIsGood = mannerIsGood;
	}
	public int getMannerIsBad() {
		return mannerIsBad;
	}
	public void setMannerIsBad(int mannerIsBad) {
		this.mannerIsBad = mannerIsBad;
	}
	public int getTimelyIsGood() {
		return timelyIsGood;
	}
	public void setTimelyIsGood(int timelyIsGood) {
		this.timelyIsGood = timelyIsGood;
	}
	public int getTimelyIsBad() {
		return timelyIsBad;
	}
	public void setTimelyIsBad(int timelyIsBad) {
		this.timelyIsBad = timelyIsBad;
	}
	public int getHousekeeperServeIsGood() {
		return housekeeperServeIsGood;
	}
	public void setHousekeeperServeIsGood(int housekeeperServeIsGood) {
		this.housekeeperServeIsGood = housekeeperServeIsGood;
	}
	public int getHousekeeperServeIsBad() {
		return housekeeperServeIsBad;
	}
	public void setHousekeeperServeIsBad(int housekeeperServeIsBad) {
		this.housekeeperServeIsBad = housekeeperServeIsBad;
	}
	public int getChargeServeIsGood() {
		return chargeServeIsGood;
	}
	public void setChargeServeIsGood(int chargeServeIsGood) {
		this.chargeServeIsGood = chargeServeIsGood;
	}
	public int getChargeServeIsBad() {
		return chargeServeIsBad;
	}
	public void setChargeServeIsBad(int chargeServeIsBad) {
		this.chargeServeIsBad = chargeServeIsBad;
	}
	
	
	
}
