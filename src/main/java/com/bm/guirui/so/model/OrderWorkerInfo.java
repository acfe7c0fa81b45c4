/*
 * Describes the repair worker on an order by employee id, name, mobile number and an image value,
 * all strings.
 */
package com.bm.guirui.so.model;

/**
 * 报修单的维修工
 */
public class OrderWorkerInfo {

	private String employeeId;
	private String name;
	private String mobile;
	/**
	 * Stored as given; nothing here checks whether it is a URL or a path.
	 */
	private String img;

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
