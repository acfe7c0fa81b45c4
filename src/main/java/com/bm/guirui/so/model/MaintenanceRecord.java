/*
 * Holds one maintenance record: when it happened, a comment, and up to three picture URLs.
 */
package com.bm.guirui.so.model;

/**
 * 一条维修记录
 */
public class MaintenanceRecord {

	private String maintenanceTime;
	private String maintenanceComment;
	/**
	 * The three picture slots are separate fields, not a list, so an unused slot is simply null
	 * and a fourth picture would need a new field with its own getter and setter.
	 */
	private String pictureUrl1;
	private String pictureUrl2;
	private String pictureUrl3;

	public String getMaintenanceTime() {
		return maintenanceTime;
	}

	public void setMaintenanceTime(String maintenanceTime) {
		this.maintenanceTime = maintenanceTime;
	}

	public String getMaintenanceComment() {
		return maintenanceComment;
	}

	public void setMaintenanceComment(String maintenanceComment) {
		this.maintenanceComment = maintenanceComment;
	}

	public String getPictureUrl1() {
		return pictureUrl1;
	}

	public void setPictureUrl1(String pictureUrl1) {
		this.pictureUrl1 = pictureUrl1;
	}

	public String getPictureUrl2() {
		return pictureUrl2;
	}

	public void setPictureUrl2(String pictureUrl2) {
		this.pictureUrl2 = pictureUrl2;
	}

	public String getPictureUrl3() {
		return pictureUrl3;
	}

	public void setPictureUrl3(String pictureUrl3) {
		this.pictureUrl3 = pictureUrl3;
	}
}
