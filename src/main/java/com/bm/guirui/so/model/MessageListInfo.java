/*
 * Models one conversation in the message list; the constructor fills id, name, type, time and
 * count, and the remaining fields are set afterwards through setters.
 */
package com.bm.guirui.so.model;

/**
 * 消息列表的一个会话
 */
public class MessageListInfo {

	private String id;
	private String name;
	private int type;
	private String time;
	/**
	 * An int taken as given by the constructor; nothing here keeps it from going negative.
	 */
	private int count;
	/**
	 * Not set by the constructor, so it stays 0 until setT is called.
	 */
	private long t;
	private String heard;
	private String address;
	/**
	 * Defaults to false, and heard and address default to null, because the constructor does not
	 * touch them.
	 */
	private boolean isErrer;

	public MessageListInfo(String id, String name, int type, String time, int count) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.time = time;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getT() {
		return t;
	}

	public void setT(long t) {
		this.t = t;
	}

	public String getHeard() {
		return heard;
	}

	public void setHeard(String heard) {
		this.heard = heard;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isErrer() {
		return isErrer;
	}

	public void setErrer(boolean isErrer) {
		this.isErrer = isErrer;
	}
}
