/*
 * Pairs an employee id with a full name; both are plain strings that stay null until their setters
 * are called.
 */
package com.bm.guirui.so.model;

/**
 * 员工
 */
public class EmployeeInfo {

	private String employeeId;
	private String fullName;

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
