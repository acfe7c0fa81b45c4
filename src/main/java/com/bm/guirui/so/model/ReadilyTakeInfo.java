/*
 * Holds one quick photo report: what it is about, the text, where and when it was taken, the reply
 * and reply time, and up to three picture URLs.
 */
package com.bm.guirui.so.model;

/**
 * 随手拍的一条记录及其回复
 */
public class ReadilyTakeInfo {

	private String opinionObject;
	private String opinionBody;
	private String addressName;
	private String ctime;
	/**
	 * The reply fields are set independently of the report fields, so replyContent and replyTime
	 * stay null until set even when the rest is filled.
	 */
	private String replyContent;
	private String replyTime;
	/**
	 * Pictures use three fixed slots rather than a list; an unused slot is null, and code showing
	 * them must check each slot on its own.
	 */
	private String pictureUrl1;
	private String pictureUrl2;
	private String pictureUrl3;

	public String getOpinionObject() {
		return opinionObject;
	}

	public void setOpinionObject(String opinionObject) {
		this.opinionObject = opinionObject;
	}

	public String getOpinionBody() {
		return opinionBody;
	}

	public void setOpinionBody(String opinionBody) {
		this.opinionBody = opinionBody;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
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
