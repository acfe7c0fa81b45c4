/*
 * Describes one housekeeper in the rating list: employee id, full name, a head portrait URL and a
 * total number, all stored as strings.
 */
package com.bm.guirui.so.model;

/**
 * 管家评价列表的一名管家
 */
public class KeeperInfo {

	private String employee_id;
	private String full_name;
	private String head_portrait_url;
	/**
	 * Held as text; code that sorts or adds these must parse it and allow for null.
	 */
	private String totalNumber;

	public String getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public void setHead_portrait_url(String head_portrait_url) {
		this.head_portrait_url = head_portrait_url;
	}

	public String getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(String totalNumber) {
		this.totalNumber = totalNumber;
	}
}
