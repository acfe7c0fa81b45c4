/*
 * Holds one work order's detail as plain strings, each read and written through a matching getter
 * and setter with no checks or conversion. The fields have no access modifier, so any class in
 * this package can also read or set them directly, bypassing the accessors. Fields that are never
 * set stay null, and the getters return them as they are.
 */
package com.bm.guirui.so.model;

public class WorkOrderDetailInfo {
	/**
	 * Package-visible like every field here, so a write from another class in this package skips
	 * setRepair_bill_id.
	 */
	String repair_bill_id;
	/**工单编号*/
	String repair_bill_code;
	String address_name;
	/** 工单进度*/
	String repair_progress;
	/**报修内容/评价内容*/
	String opinion_object;
	/**图片链接地址*/
	String picture_url1;
	/**
	 * The pictures use three fixed slots rather than a list; a slot that is never filled stays
	 * null.
	 */
	String picture_url2;
	String picture_url3;
	String avatar;
	String realname;
	String phone;
	String infor;
	/**
	 * These four fields repeat avatar, realname, phone and infor with a 1 suffix, as a separate
	 * group with its own accessors; nothing here keeps the two groups in step.
	 */
	String avatar1;
	String realname1;
	String phone1;
	String infor1;
	/**
	 * Type, result and flag are kept as raw strings, so any comparison or parsing is left to the
	 * caller.
	 */
	String bill_type;
	String evaluate_result;
	String button_flag;
	/**
	 * Returns the stored reference unchanged, which is null until setRepair_bill_id runs.
	 */
	public String getRepair_bill_id() {
		return repair_bill_id;
	}
	public void setRepair_bill_id(String repair_bill_id) {
		this.repair_bill_id = repair_bill_id;
	}
	public String getBill_type() {
		return bill_type;
	}
	public void setBill_type(String bill_type) {
		this.bill_type = bill_type;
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
	public String getRepair_progress() {
		return repair_progress;
	}
	public void setRepair_progress(String repair_progress) {
		this.repair_progress = repair_progress;
	}
	public String getOpinion_object() {
		return opinion_object;
	}
	public void setOpinion_object(String opinion_object) {
		this.opinion_object = opinion_object;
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
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getInfor() {
		return infor;
	}
	public void setInfor(String infor) {
		this.infor = infor;
	}
	public String getAvatar1() {
		return avatar1;
	}
	public void setAvatar1(String avatar1) {
		this.avatar1 = avatar1;
	}
	public String getRealname1() {
		return realname1;
	}
	public void setRealname1(String realname1) {
		this.realname1 = realname1;
	}
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	public String getInfor1() {
		return infor1;
	}
	public void setInfor1(String infor1) {
		this.infor1 = infor1;
	}
	public String getEvaluate_result() {
		return evaluate_result;
	}
	public void setEvaluate_result(String evaluate_result) {
		this.evaluate_result = evaluate_result;
	}
	public String getButton_flag() {
		return button_flag;
	}
	public void setButton_flag(String button_flag) {
		this.button_flag = button_flag;
	}

}
