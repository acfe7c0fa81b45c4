package com.bm.guirui.so.model;

/**
 * 工单实际维修的类型（与 RealRepairType 同一数据）
 */
public class ActualType extends RealRepairType {
}
