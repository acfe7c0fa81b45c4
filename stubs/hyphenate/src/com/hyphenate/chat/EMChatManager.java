/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The logged-in user's conversations, kept in memory per user for the life of the process.
 * A send completes on the main looper, as a background send would, after the caller has set
 * the status callback: the message is then stored in the conversation named by its receiver
 * (a user or a group id), and succeeds when a user is logged in and its attached file exists,
 * or fails.
 * Nothing arrives from other devices (there are none), so message listeners are only kept.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMConversation.EMConversationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private final EMClient client;
	/** user → (conversation id → conversation), in order of creation */
	private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	public void addMessageListener(EMMessageListener listener) {
		if (listener != null && !messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}

	/** Conversations are held in memory already; there is nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations());
	}

	public synchronized List<EMConversation> getConversationsByType(EMConversationType type) {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations().values()) {
			if (conversation.getType() == type) {
				list.add(conversation);
			}
		}
		return list;
	}

	public synchronized EMConversation getConversation(String id) {
		return conversations().get(id);
	}

	public synchronized EMConversation getConversation(String id, EMConversationType type,
			boolean createIfNotExists) {
		EMConversation conversation = conversations().get(id);
		if (conversation == null && createIfNotExists) {
			conversation = new EMConversation(id, type);
			conversations().put(id, conversation);
		}
		return conversation;
	}

	/** The messages live in their conversation only, so they go with it either way. */
	public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
		return conversations().remove(id) != null;
	}

	/** No conversation or sender is muted here: this device keeps no do-not-disturb settings. */
	public boolean isSlientMessage(EMMessage message) {
		return false;
	}

	/**
	 * The send completes on the main looper, after the caller's current task (which sets the
	 * status callback): the message is then stored in the sender's conversation with its
	 * receiver, once only (a resend stores nothing new), and succeeds or fails.
	 */
	public void sendMessage(final EMMessage message) {
		final String user = client.userKey();
		message.setStatus(EMMessage.Status.INPROGRESS);
		Runnable complete = new Runnable() {
			@Override
			public void run() {
				EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
						? EMConversationType.GroupChat : EMConversationType.Chat;
				synchronized (EMChatManager.this) {
					EMConversation conversation = conversations(user).get(message.getTo());
					if (conversation == null) {
						conversation = new EMConversation(message.getTo(), type);
						conversations(user).put(message.getTo(), conversation);
					}
					conversation.setType(type);
					conversation.append(message);
				}
				int error = client.isConnected() ? message.getBody().deliver() : EMError.USER_NOT_LOGIN;
				message.setStatus(error == EMError.EM_NO_ERROR ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
				EMCallBack callback = message.getMessageStatusCallback();
				if (callback == null) {
					return;
				}
				if (error == EMError.EM_NO_ERROR) {
					callback.onSuccess();
				} else {
					callback.onError(error, error == EMError.USER_NOT_LOGIN ? "not logged in" : "file not found");
				}
			}
		};
		Looper main = Looper.getMainLooper();
		if (main != null) {
			new Handler(main).post(complete);
		} else {
			complete.run();
		}
	}

	/** The current user's conversations; the caller holds this manager's lock. */
	private Map<String, EMConversation> conversations() {
		return conversations(client.userKey());
	}

	private Map<String, EMConversation> conversations(String user) {
		Map<String, EMConversation> map = conversationsByUser.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			conversationsByUser.put(user, map);
		}
		return map;
	}
}
