/*
 * Holds one housekeeper service entry as a message text and a time string, both null until set.
 */
package com.bm.guirui.so.model;

/**
 * 管家的一条服务记录
 */
public class HouseKeeperService {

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
