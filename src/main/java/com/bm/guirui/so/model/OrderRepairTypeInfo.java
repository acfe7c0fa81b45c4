package com.bm.guirui.so.model;

/**
 * 报修单实际维修的类型（与 RealRepairType 同一数据）
 */
public class OrderRepairTypeInfo extends RealRepairType {
}
