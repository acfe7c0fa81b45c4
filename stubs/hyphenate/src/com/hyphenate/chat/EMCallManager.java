/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The call service, without media: it records the one call this device is in. Calls ring
 * only from other devices, and there are none, so no call ever comes in to answer or reject.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMCallManager {

	private final EMClient client;
	/** The user called, while a call is on. */
	private String peer;

	EMCallManager(EMClient client) {
		this.client = client;
	}

	/** The broadcast that would announce an incoming call. */
	public String getIncomingCallBroadcastAction() {
		return "com.hyphenate.chat.INCOMING_CALL";
	}

	public synchronized void makeVideoCall(String username) throws HyphenateException {
		if (!client.isConnected()) {
			throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
		}
		if (peer != null) {
			throw new HyphenateException(EMError.CALL_BUSY, "already in a call with " + peer);
		}
		peer = username;
	}

	public synchronized void answerCall() throws HyphenateException {
		throw new HyphenateException(EMError.CALL_NO_INCOMING, "no incoming call");
	}

	public synchronized void rejectCall() throws HyphenateException {
		throw new HyphenateException(EMError.CALL_NO_INCOMING, "no incoming call");
	}

	public synchronized void endCall() {
		peer = null;
	}
}
