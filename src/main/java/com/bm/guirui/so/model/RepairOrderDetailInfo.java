/*
 * Gathers one repair order's data into a single mutable object: the work-order record as a
 * RepairOrderListInfo, the materials detail, lists of repair types, services and workers, remark
 * blocks, customer info, three comment blocks and two string flags. Every field starts null,
 * including the three lists, so each getter may return null until its setter is called. Setters
 * store the given references directly, so later changes to a passed list show through getTypes,
 * getServes and getWorker.
 */
package com.bm.guirui.so.model;

import java.util.List;

/** 报修单详情  */
public class RepairOrderDetailInfo {

	private RepairOrderListInfo workBillVO;
	private OrderRealRepairInfo detail;
	private List<OrderRepairTypeInfo> types;
	private List<OrderServiceInfo> serves;
	private List<OrderWorkerInfo> worker;
	private OrderRemarkInfo projectRemark;
	/**
	 * charge and projectRemark share the OrderRemarkInfo type, and owner, housekeeper and
	 * ownerCharge share OrderOwnerCommentInfo, so only the field used tells which role a block
	 * belongs to.
	 */
	private OrderRemarkInfo charge;
	private OwnerRodInfo ownerInfo;
	private OrderOwnerCommentInfo owner;
	private OrderOwnerCommentInfo housekeeper;
	private OrderOwnerCommentInfo ownerCharge;
	/**
	 * isCharge and isPro are strings, not booleans; compare them by value and expect null when
	 * they were never set.
	 */
	private String isCharge;
	private String isPro;
	
	/** 客户信息  */
	public OwnerRodInfo getOwnerInfo() {
		return ownerInfo;
	}
	public void setOwnerInfo(OwnerRodInfo ownerInfo) {
		this.ownerInfo = ownerInfo;
	}
	/** 客户经理的回访  */
	public OrderOwnerCommentInfo getOwnerCharge() {
		return ownerCharge;
	}
	public void setOwnerCharge(OrderOwnerCommentInfo ownerCharge) {
		this.ownerCharge = ownerCharge;
	}
	/** 客户经理  */
	public OrderRemarkInfo getCharge() {
		return charge;
	}
	public void setCharge(OrderRemarkInfo charge) {
		this.charge = charge;
	}
	/** 维修实际所用的材料  */
	public OrderRealRepairInfo getDetail() {
		return detail;
	}
	public void setDetail(OrderRealRepairInfo detail) {
		this.detail = detail;
	}
	/** 工单信息  */
	public RepairOrderListInfo getWorkBillVO() {
		return workBillVO;
	}
	public void setWorkBillVO(RepairOrderListInfo workBillVO) {
		this.workBillVO = workBillVO;
	}
	/** 报修的原因  */
	public List<OrderRepairTypeInfo> getTypes() {
		return types;
	}
	public void setTypes(List<OrderRepairTypeInfo> types) {
		this.types = types;
	}
	/** 已报修的内容  */
	public List<OrderServiceInfo> getServes() {
		return serves;
	}
	public void setServes(List<OrderServiceInfo> serves) {
		this.serves = serves;
	}
	/** 维修工  */
	public List<OrderWorkerInfo> getWorker() {
		return worker;
	}
	public void setWorker(List<OrderWorkerInfo> worker) {
		this.worker = worker;
	}
	/** 业主  */
	public OrderOwnerCommentInfo getOwner() {
		return owner;
	}
	public void setOwner(OrderOwnerCommentInfo owner) {
		this.owner = owner;
	}
	
	
	/** 主管  */
	public OrderRemarkInfo getProjectRemark() {
		return projectRemark;
	}
	public void setProjectRemark(OrderRemarkInfo projectRemark) {
		this.projectRemark = projectRemark;
	}
	/** 管家  */
	public OrderOwnerCommentInfo getHousekeeper() {
		return housekeeper;
	}
	public void setHousekeeper(OrderOwnerCommentInfo housekeeper) {
		this.housekeeper = housekeeper;
	}
	/** 是否是客户经理  */
	public String getIsCharge() {
		return isCharge;
	}
	public void setIsCharge(String isCharge) {
		this.isCharge = isCharge;
	}
	/** 是否是项目经理  */
	public String getIsPro() {
		return isPro;
	}
	public void setIsPro(String isPro) {
		this.isPro = isPro;
	}
	
	
	
}
