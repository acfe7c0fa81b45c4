/*
 * Groups address book entries by organisation: the outer object holds the organisation name and
 * its employee list, and each employee carries an id, a uuid, a full name and a head portrait URL.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 通讯录的一个部门及其员工
 */
public class MailListInfo {

	private String orgName;
	private List<Employees> employees;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public List<Employees> getEmployees() {
		return employees;
	}

	public void setEmployees(List<Employees> employees) {
		this.employees = employees;
	}

	/**
	 * 通讯录的一名员工
	 */
	public static class Employees {

		private String employeeId;
		/**
		 * uuid is a separate field from employeeId; both are stored as given, with no check that
		 * they refer to the same person.
		 */
		private String uuid;
		private String fullName;
		private String headPortraitUrl;

		public String getEmployeeId() {
			return employeeId;
		}

		public void setEmployeeId(String employeeId) {
			this.employeeId = employeeId;
		}

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getFullName() {
			return fullName;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}

		public String getHeadPortraitUrl() {
			return headPortraitUrl;
		}

		public void setHeadPortraitUrl(String headPortraitUrl) {
			this.headPortraitUrl = headPortraitUrl;
		}
	}
}
