/*
 * Holds the summary fields of one work order as strings, each with a plain getter and setter. The
 * fields have no access modifier, so other classes in this package can also set them directly.
 * Unset fields stay null.
 */
package com.bm.guirui.so.model;

public class WorkOrderInfo {
	/**
	 * Declared apart from the other fields with its accessors right after it; declaration order
	 * has no effect on behaviour.
	 */
	String opinionBody;
	public String getOpinionBody() {
		return opinionBody;
	}
	public void setOpinionBody(String opinionBody) {
		this.opinionBody = opinionBody;
	}
	String repair_bill_id;
	String repair_bill_code;
	String address_name;
	/**
	 * Kept as text; nothing here parses or checks its format.
	 */
	String ctime;
	String picture_url1;
	String picture_url2;
	String picture_url3;
	public String getRepair_bill_id() {
		return repair_bill_id;
	}
	public void setRepair_bill_id(String repair_bill_id) {
		this.repair_bill_id = repair_bill_id;
	}
	public String getRepair_bill_code() {
		return repair_bill_code;
	}
	public void setRepair_bill_code(String repair_bill_code) {
		this.repair_bill_code = repair_bill_code;
	}
	public String getAddress_name() {
		return address_name;
	}
	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getPicture_url1() {
		return picture_url1;
	}
	public void setPicture_url1(String picture_url1) {
		this.picture_url1 = picture_url1;
	}
	public String getPicture_url2() {
		return picture_url2;
	}
	public void setPicture_url2(String picture_url2) {
		this.picture_url2 = picture_url2;
	}
	public String getPicture_url3() {
		return picture_url3;
	}
	public void setPicture_url3(String picture_url3) {
		this.picture_url3 = picture_url3;
	}
	
}
