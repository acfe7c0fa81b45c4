/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * A group as the in-memory chat server holds it: id, name, owner and members (the owner
 * first).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId;
	private String groupName;
	private final String owner;
	private final List<String> members;

	EMGroup(String groupId, String groupName, String owner, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.members = members;
	}

	public String getGroupId() {
		return groupId;
	}

	public synchronized String getGroupName() {
		return groupName;
	}

	synchronized void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwner() {
		return owner;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}
}
