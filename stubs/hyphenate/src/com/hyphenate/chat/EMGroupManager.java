/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The groups of the in-memory chat server, kept for the life of the process: the logged-in
 * user creates groups (as owner, with the members given) and sees those that count them
 * among their members. No other user acts on them, so group-change listeners are only kept.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

	public static class EMGroupOptions {
		public int maxUsers = 200;
		/** Every group here can be joined by anyone; no other user can ask, so style has no effect. */
		public EMGroupStyle style = EMGroupStyle.EMGroupStylePublicOpenJoin;
	}

	public enum EMGroupStyle {
		EMGroupStylePublicOpenJoin
	}

	private final EMClient client;
	/** group id → group, in order of creation */
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<EMGroupChangeListener>();
	private long lastGroupId;

	EMGroupManager(EMClient client) {
		this.client = client;
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		if (listener != null && !groupChangeListeners.contains(listener)) {
			groupChangeListeners.add(listener);
		}
	}

	/** Groups are held in memory already; there is nothing to load. */
	public void loadAllGroups() {
	}

	/** The logged-in user's groups, in order of creation. */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		String user = client.getCurrentUser();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(user)) {
				list.add(group);
			}
		}
		return list;
	}

	/** One of the logged-in user's groups, or null. */
	public synchronized EMGroup getGroup(String groupId) {
		EMGroup group = groups.get(groupId);
		return group != null && group.getMembers().contains(client.getCurrentUser()) ? group : null;
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
		if (!client.isConnected()) {
			throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
		}
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new HyphenateException(EMError.GROUP_INVALID_ID, "no group " + groupId);
		}
		return group;
	}

	/** Renames one of the logged-in user's groups. */
	public synchronized void changeGroupName(String groupId, String newName) throws HyphenateException {
		getGroupFromServer(groupId).setGroupName(newName);
	}

	/**
	 * Makes a group owned by the logged-in user with the members given. The invitation reason
	 * would go to the members' devices, and there are none here.
	 */
	public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers,
			String reason, EMGroupOptions option) throws HyphenateException {
		String owner = client.getCurrentUser();
		if (owner == null) {
			throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
		}
		List<String> members = new ArrayList<String>();
		members.add(owner);
		for (String member : allMembers) {
			if (!members.contains(member)) {
				members.add(member);
			}
		}
		if (members.size() > option.maxUsers) {
			throw new HyphenateException(EMError.GROUP_MEMBERS_FULL, "more than " + option.maxUsers + " members");
		}
		lastGroupId = Math.max(lastGroupId + 1, System.currentTimeMillis());
		EMGroup group = new EMGroup(String.valueOf(lastGroupId), groupName, owner, members);
		groups.put(group.getGroupId(), group);
		return group;
	}
}
