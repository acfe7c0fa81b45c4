/*
 * Describes one owner order with an id, an order number, a button flag and a total amount, all
 * strings.
 */
package com.bm.guirui.so.model;

/**
 * 业主的一个订单
 */
public class OrderInfo {

	private String orderId;
	private String orderNumber;
	/**
	 * A string, so code reading it must compare text values and allow for null.
	 */
	private String btnFlag;
	/**
	 * The amount is text; arithmetic on it needs parsing first.
	 */
	private String totalAmount;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getBtnFlag() {
		return btnFlag;
	}

	public void setBtnFlag(String btnFlag) {
		this.btnFlag = btnFlag;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
}
