/*
 * Holds the actual repair result of an owner's repair order as plain strings: the total fee, any
 * other problem found, and up to three picture URLs.
 */
package com.bm.guirui.so.model;

/**
 * 业主报修单的实际维修情况（费用、其他问题、图片）
 */
public class ActualDetailInfo {

	/**
	 * The fee is kept as text, so any sum or comparison must parse it and handle null when the
	 * field was never set.
	 */
	private String totalFee;
	private String otherProblem;
	private String pictureUrl1;
	private String pictureUrl2;
	private String pictureUrl3;

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getOtherProblem() {
		return otherProblem;
	}

	public void setOtherProblem(String otherProblem) {
		this.otherProblem = otherProblem;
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
