/*
 * Holds one repair order service entry as message and time strings, shaped like HouseKeeperService
 * but a separate type.
 */
package com.bm.guirui.so.model;

/**
 * 报修单的一条管家服务记录
 */
public class OrderServiceInfo {

	private String msg;
	private String time;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
