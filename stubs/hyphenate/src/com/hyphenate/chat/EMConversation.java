/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * One conversation of the logged-in user, with a user or a group, held in memory: its
 * messages in the order they were stored, which stand for the local message database.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat
	}

	private final String id;
	private EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String id, EMConversationType type) {
		this.id = id;
		this.type = type;
	}

	public String conversationId() {
		return id;
	}

	/** The other side: a user name for a chat, the group id for a group chat. */
	public String getUserName() {
		return id;
	}

	public synchronized EMConversationType getType() {
		return type;
	}

	synchronized void setType(EMConversationType type) {
		this.type = type;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	/**
	 * Up to pageSize messages stored just before the one with startMsgId (the newest ones when
	 * it is null), oldest first; none when startMsgId is not in this conversation.
	 */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		if (startMsgId != null) {
			end = -1;
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).getMsgId().equals(startMsgId)) {
					end = i;
					break;
				}
			}
			if (end < 0) {
				return new ArrayList<EMMessage>();
			}
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
	}

	synchronized void append(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}
}
