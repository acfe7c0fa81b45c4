/*
 * Describes one employee who can be picked as agent housekeeper: id, full name and a flag string.
 */
package com.bm.guirui.so.model;

/**
 * 可选的代理管家（agent_housekeeper 为 "1" 的是当前代理）
 */
public class HouseKeeperInfo {

	private String employee_id;
	private String full_name;
	/**
	 * Kept as a string, so checks must compare text such as "1" rather than a number or boolean;
	 * null means it was never set.
	 */
	private String agent_housekeeper;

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

	public String getAgent_housekeeper() {
		return agent_housekeeper;
	}

	public void setAgent_housekeeper(String agent_housekeeper) {
		this.agent_housekeeper = agent_housekeeper;
	}
}
