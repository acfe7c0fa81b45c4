/*
 * Mutable snapshot of a repair order using snake_case field and accessor names, unlike the
 * camelCase RepairOrderListInfo, which covers similar data. All ten fields are strings with null
 * defaults, including the times, id and progress, so any parsing into dates or numbers is left to
 * callers. Up to three pictures are kept as separate url fields rather than a list, and an absent
 * picture is simply null.
 */
package com.bm.guirui.so.model;

/** 报修单信息类  */
public class RepairOrderInfo {

	private String problem_desc;
	private String repair_address;
	private String repair_bill_id;
	private String ctime;
	private String repair_bill_code;
	private String report_time;
	private String repair_progress;
	/**
	 * The three picture slots are independent; nothing requires picture_url1 to be filled before
	 * picture_url2 or picture_url3.
	 */
	private String picture_url1;
	private String picture_url2;
	private String picture_url3;
	public String getRepair_bill_id() {
		return repair_bill_id;
	}
	public void setRepair_bill_id(String repair_bill_id) {
		this.repair_bill_id = repair_bill_id;
	}
	public String getReport_time() {
		return report_time;
	}
	public void setReport_time(String report_time) {
		this.report_time = report_time;
	}
	public String getRepair_address() {
		return repair_address;
	}
	public void setRepair_address(String repair_address) {
		this.repair_address = repair_address;
	}
	public String getProblem_desc() {
		return problem_desc;
	}
	public void setProblem_desc(String problem_desc) {
		this.problem_desc = problem_desc;
	}
	
	public String getRepair_bill_code() {
		return repair_bill_code;
	}
	public void setRepair_bill_code(String repair_bill_code) {
		this.repair_bill_code = repair_bill_code;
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
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getRepair_progress() {
		return repair_progress;
	}
	public void setRepair_progress(String repair_progress) {
		this.repair_progress = repair_progress;
	}
	public String getPicture_url1() {
		return picture_url1;
	}
	public void setPicture_url1(String picture_url1) {
		this.picture_url1 = picture_url1;
	}
	
	
	
}
