/*
 * One row of charge figures, used as the element type of the lists in BuildingChargeInfo,
 * FeeTypeChargeInfo and KeeperChargeInfo. It carries the building, a staff member and a fee item
 * alongside amounts due, paid and unpaid. All values are Strings stored unchanged, and any field
 * never set stays null.
 */
package com.bm.guirui.so.model;

public class BuildingChargeData {
	private String employee_id;
	/**
	 * Kept as text, so no range or number format is enforced; a caller wanting a number must parse
	 * it and handle null.
	 */
	private  String percentile;
	/**
	 * fee_name and standard_id share their names with the fields of FeeTypeInfo and
	 * ExpenditureInfo.
	 */
	private String fee_name;
	private String standard_id;
	/**
	 * Stored and returned as given, with no link to the other id fields.
	 */
	private String assign_id;



	/**
	 * 楼宇管家的名字
	 */
	private String full_name;

	/**
	 * 楼栋ID
	 */
	private String building_id;

	/**
	 * 楼栋名称
	 */
	private String building_name;

	/**
	 * 应收
	 */
	private String dues;

	/**
	 * 未收
	 */
	private String unpaid;

	/**
	 * 已收
	 */
	private String paid;

	public String getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}

	public String getPercentile() {
		return percentile;
	}

	public void setPercentile(String percentile) {
		this.percentile = percentile;
	}

	public String getFee_name() {
		return fee_name;
	}

	public void setFee_name(String fee_name) {
		this.fee_name = fee_name;
	}

	public String getStandard_id() {
		return standard_id;
	}

	public void setStandard_id(String standard_id) {
		this.standard_id = standard_id;
	}

	public String getAssign_id() {
		return assign_id;
	}

	public void setAssign_id(String assign_id) {
		this.assign_id = assign_id;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getBuilding_name() {
		return building_name;
	}

	public void setBuilding_name(String building_name) {
		this.building_name = building_name;
	}

	/**
	 * Getters hand back the stored String as is, with no default supplied for unset fields.
	 */
	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getBuilding_id() {
		return building_id;
	}

	public void setBuilding_id(String building_id) {
		this.building_id = building_id;
	}

	public String getDues() {
		return dues;
	}

	public void setDues(String dues) {
		this.dues = dues;
	}

	public String getUnpaid() {
		return unpaid;
	}

	public void setUnpaid(String unpaid) {
		this.unpaid = unpaid;
	}
}
