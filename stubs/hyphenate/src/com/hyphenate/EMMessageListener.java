/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * Told of messages that arrive for the logged-in user; on the in-memory stand-in, one device,
 * those sent to the user while another user was logged in arrive when the user logs in.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

	void onMessageReceived(List<EMMessage> messages);

	void onCmdMessageReceived(List<EMMessage> messages);

	void onMessageReadAckReceived(List<EMMessage> messages);

	void onMessageDeliveryAckReceived(List<EMMessage> messages);

	void onMessageChanged(EMMessage message, Object change);
}
