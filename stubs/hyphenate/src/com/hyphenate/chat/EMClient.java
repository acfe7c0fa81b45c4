/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The chat client of this one device, held in memory for the life of the process: login
 * accepts any user name with a password and makes that user current, whose device then
 * receives what was sent to the user meanwhile (EMChatManager); the user's conversations and
 * groups (EMGroupManager) are kept per user until the process ends. Callbacks run on the
 * caller's thread.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

	private static final EMClient INSTANCE = new EMClient();

	private final EMOptions options = new EMOptions();
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMGroupManager groupManager = new EMGroupManager(this);
	private final EMCallManager callManager = new EMCallManager(this);
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private String currentUser;

	private EMClient() {
	}

	public static EMClient getInstance() {
		return INSTANCE;
	}

	public EMOptions getOptions() {
		return options;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMCallManager callManager() {
		return callManager;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/**
	 * There is no account server: any non-empty user name and password log in. Logging in
	 * again as the current user succeeds; as another user while one is logged in fails.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		int error = EMError.EM_NO_ERROR;
		boolean connected = false;
		synchronized (this) {
			if (userName == null || userName.trim().isEmpty()) {
				error = EMError.INVALID_USER_NAME;
			} else if (password == null || password.isEmpty()) {
				error = EMError.INVALID_PASSWORD;
			} else if (currentUser == null) {
				currentUser = userName;
				connected = true;
			} else if (!currentUser.equals(userName)) {
				error = EMError.USER_ALREADY_LOGIN;
			}
		}
		if (error != EMError.EM_NO_ERROR) {
			callback.onError(error, error == EMError.USER_ALREADY_LOGIN
					? "another user is logged in" : "user name or password is empty");
			return;
		}
		if (connected) {
			for (EMConnectionListener listener : connectionListeners) {
				listener.onConnected();
			}
		}
		callback.onSuccess();
		if (connected) {
			chatManager.connected(userName);
		}
	}

	/** Ends any call and the session; the user's conversations and groups stay for a later login. */
	public void logout(boolean unbindToken, EMCallBack callback) {
		callManager.endCall();
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean isLoggedInBefore() {
		return currentUser != null;
	}

	/** The connection to the (in-memory) chat server is up while a user is logged in. */
	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	/** The key of the current user's data; "" holds what is done while nobody is logged in. */
	synchronized String userKey() {
		return currentUser == null ? "" : currentUser;
	}
}
