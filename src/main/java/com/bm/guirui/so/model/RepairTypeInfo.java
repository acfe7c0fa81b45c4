/*
 * Groups a repair type name with a list of LikeListInfo sub-items. The one-argument constructor
 * builds a group with exactly one sub-item, and setLLRepairType and setLLFeeStandard then edit
 * that first sub-item in place.
 */
package com.bm.guirui.so.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修类型的一组（组名及其下各类型、收费标准）
 */
public class RepairTypeInfo {

	private String repairType;
	private List<LikeListInfo> likeListInfo;

	public RepairTypeInfo() {
	}

	/**
	 * 自填的“其他”一组：带一个名称为 repairType、收费标准为空的子项
	 */
	public RepairTypeInfo(String repairType) {
		this.repairType = repairType;
		// A fresh list is made here, so the no-argument constructor leaves likeListInfo null until
		// setLikeListInfo is called.
		likeListInfo = new ArrayList<LikeListInfo>();
		likeListInfo.add(new LikeListInfo(repairType, null));
	}

	public String getRepairType() {
		return repairType;
	}

	public void setRepairType(String repairType) {
		this.repairType = repairType;
	}

	public List<LikeListInfo> getLikeListInfo() {
		return likeListInfo;
	}

	public void setLikeListInfo(List<LikeListInfo> likeListInfo) {
		this.likeListInfo = likeListInfo;
	}

	/** 设第一个子项的名称 */
	public void setLLRepairType(String repairType) {
		// Precondition: the list must be non-null and non-empty, or get(0) throws; the
		// one-argument constructor meets it.
		likeListInfo.get(0).setRepairType(repairType);
	}

	/** 设第一个子项的收费标准 */
	public void setLLFeeStandard(String feeStandard) {
		likeListInfo.get(0).setFeeStandard(feeStandard);
	}
}
