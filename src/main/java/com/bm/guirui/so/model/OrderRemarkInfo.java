/*
 * Holds one remark on a repair order: the remark text, when it was made, and up to three picture
 * URLs.
 */
package com.bm.guirui.so.model;

/**
 * 主管或客户经理对报修单的备注
 */
public class OrderRemarkInfo {

	private String remark;
	/**
	 * The remark time is kept as a string, so ordering remarks by time needs parsing; no format is
	 * enforced here.
	 */
	private String remarkTime;
	private String pictureUrl1;
	private String pictureUrl2;
	private String pictureUrl3;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemarkTime() {
		return remarkTime;
	}

	public void setRemarkTime(String remarkTime) {
		this.remarkTime = remarkTime;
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
