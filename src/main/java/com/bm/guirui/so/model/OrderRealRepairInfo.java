package com.bm.guirui.so.model;

/**
 * 报修单的实际维修情况，与业主报修单的同一结构
 */
public class OrderRealRepairInfo extends ActualDetailInfo {
}
