/*
 * One staff member's charge row: id and name, a fee type id, and amounts due, paid and unpaid with
 * a ratio. All are Strings, so ratio is not worked out from paid and dues; paid "30" against dues
 * "60" leaves ratio as whatever was set.
 */
package com.bm.guirui.so.model;

public class KeeperManagerData {
	private String paid;// 收费额
	private String ratio;// 收费比例

	private String dues;// 应收
	private String unpaid;// 代收

	private String fee_type;// 工单类型id

	private String realname;// 管家姓名

	private String employee_id;// 管家id

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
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

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	/**
	 * Returned as set; together with realname it identifies the row's person in
	 * KeeperManagerInfo's data list.
	 */
	public String getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}
}
