/*
 * Pairs an employee id with a full name for one person listed under a project post; both are
 * strings.
 */
package com.bm.guirui.so.model;

/**
 * 项目人员（某岗位下的一名员工）
 */
public class ProjectPeopleListInfo {

	private String employee_id;
	private String full_name;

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
}
