/*
 * Describes one owner for list and detail views: identifiers, name, contact and address fields, a
 * banned flag, and a sort letter used to order the list.
 */
package com.bm.guirui.so.model;

/**
 * 我的业主（业主列表、业主详情）
 */
public class OwnerInfo {
	/**
	 * userid and uuid are two independent identifiers; nothing here links them or checks that they
	 * are set together.
	 */
	private String userid;
	private String uuid;
	private String realname;
	private String phone;
	private String avatar;
	private String address;
	private String roomId;
	/** "1" 表示已禁用 */
	private String isBanned;
	/** 姓名拼音的首字母（A-Z，其它为 "#"），本地排序用，不是服务器字段 */
	private String sortLetters;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * Returns the raw string, null if unset, so callers compare it as text rather than as a
	 * boolean.
	 */
	public String getIsBanned() {
		return isBanned;
	}

	public void setIsBanned(String isBanned) {
		this.isBanned = isBanned;
	}

	/**
	 * Null until it is set, since nothing else in this class fills it.
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
