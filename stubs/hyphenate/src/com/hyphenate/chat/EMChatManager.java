/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The logged-in user's conversations, kept in memory per user for the life of the process.
 * A send completes on the main looper, as a background send would, after the caller has set
 * the status callback: the message is then stored in the conversation named by its receiver
 * (a user or a group id), and succeeds when a user is logged in, its attached file exists and
 * its group (for a group chat) exists, or fails.
 * The in-memory chat server keeps a sent message for each receiver (the user, or the group's
 * other members) until that receiver's device connects: this one device, when that user logs
 * in here. The messages are then stored, unread, in the receiver's conversations and handed to
 * the message listeners on the main looper, as the SDK hands over what arrived while offline.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.exceptions.HyphenateException;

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
	/** user → messages sent to that user that their device has not received yet */
	private final Map<String, List<EMMessage>> inboxes = new HashMap<String, List<EMMessage>>();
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
	 * receiver, once only (a resend stores nothing new), and succeeds, kept for its receivers,
	 * or fails.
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
				if (error == EMError.EM_NO_ERROR) {
					error = post(message, user);
				}
				message.setStatus(error == EMError.EM_NO_ERROR ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
				EMCallBack callback = message.getMessageStatusCallback();
				if (callback == null) {
					return;
				}
				if (error == EMError.EM_NO_ERROR) {
					callback.onSuccess();
				} else {
					callback.onError(error, error == EMError.USER_NOT_LOGIN ? "not logged in"
							: error == EMError.GROUP_INVALID_ID ? "no group " + message.getTo() : "file not found");
				}
			}
		};
		onMain(complete);
	}

	/**
	 * Keeps a sent message for each of its receivers other than the sender: the user it is
	 * to, or the members of its group.
	 *
	 * @return an EMError code, GROUP_INVALID_ID when the group does not exist
	 */
	private int post(EMMessage message, String sender) {
		List<String> receivers = new ArrayList<String>();
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			try {
				receivers.addAll(client.groupManager().getGroupFromServer(message.getTo()).getMembers());
			} catch (HyphenateException e) {
				return e.getErrorCode();
			}
		} else {
			receivers.add(message.getTo());
		}
		synchronized (this) {
			for (String receiver : receivers) {
				if (!receiver.equals(sender)) {
					inbox(receiver).add(message.receivedCopy());
				}
			}
		}
		return EMError.EM_NO_ERROR;
	}

	/**
	 * The user's device has connected: what was sent to the user meanwhile is stored in their
	 * conversations (with the sender, or with the group) and handed to the message listeners.
	 */
	void connected(final String user) {
		onMain(new Runnable() {
			@Override
			public void run() {
				List<EMMessage> received;
				synchronized (EMChatManager.this) {
					received = new ArrayList<EMMessage>(inbox(user));
					inbox(user).clear();
					for (EMMessage message : received) {
						boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
						String id = group ? message.getTo() : message.getFrom();
						EMConversation conversation = conversations(user).get(id);
						if (conversation == null) {
							conversation = new EMConversation(id, group ? EMConversationType.GroupChat : EMConversationType.Chat);
							conversations(user).put(id, conversation);
						}
						conversation.append(message);
					}
				}
				if (!received.isEmpty()) {
					for (EMMessageListener listener : messageListeners) {
						listener.onMessageReceived(received);
					}
				}
			}
		});
	}

	private List<EMMessage> inbox(String user) {
		List<EMMessage> inbox = inboxes.get(user);
		if (inbox == null) {
			inbox = new ArrayList<EMMessage>();
			inboxes.put(user, inbox);
		}
		return inbox;
	}

	private static void onMain(Runnable task) {
		Looper main = Looper.getMainLooper();
		if (main != null) {
			new Handler(main).post(task);
		} else {
			task.run();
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
