/*
 * Holds the employee profile returned at login as twelve string fields with plain getters and
 * setters. Every value, including flags, ids and lists, is kept as text, so callers compare or
 * parse strings themselves. Nothing is defaulted, so a field missing from the data stays null.
 */
package com.bm.guirui.so.model;

/**
 * 登录返回的员工信息；level 见 Config.LEVEL_*，indexs 为逗号分隔的首页权限下标
 */
public class UserInfo {

	private String employeeId;
	private String fullName;
	private String mobile;
	private String headPortraitUrl;
	/**
	 * Stored as text; no check here that it matches any known level value.
	 */
	private String level;
	/**
	 * An opaque string; it is not generated or checked in this class.
	 */
	private String uuid;
	/**
	 * Kept as the raw comma-separated string; splitting it into indices and parsing them is left
	 * to callers.
	 */
	private String indexs;
	/**
	 * A string flag, not a boolean, so callers must compare its text.
	 */
	private String isHouseKeeper;
	private String projectId;
	private String projectName;
	private String role;
	/**
	 * Raw menu string, stored exactly as received and never interpreted here.
	 */
	private String groupMenu;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}

	public void setHeadPortraitUrl(String headPortraitUrl) {
		this.headPortraitUrl = headPortraitUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getIndexs() {
		return indexs;
	}

	public void setIndexs(String indexs) {
		this.indexs = indexs;
	}

	public String getIsHouseKeeper() {
		return isHouseKeeper;
	}

	public void setIsHouseKeeper(String isHouseKeeper) {
		this.isHouseKeeper = isHouseKeeper;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGroupMenu() {
		return groupMenu;
	}

	public void setGroupMenu(String groupMenu) {
		this.groupMenu = groupMenu;
	}
}
