/*
 * Holds one employee's patrol completion as id, full name and percentage strings.
 */
package com.bm.guirui.so.model;

/**
 * 一名员工的巡检完成率
 */
public class PatrolDataEmployeeInfo {

	private String employeeId;
	private String fullName;
	/**
	 * The percentage is text, so any comparison or chart value must be parsed from it.
	 */
	private String percentOfcomplete;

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

	public String getPercentOfcomplete() {
		return percentOfcomplete;
	}

	public void setPercentOfcomplete(String percentOfcomplete) {
		this.percentOfcomplete = percentOfcomplete;
	}
}
