/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * Told of messages that arrive from other devices; the in-memory stand-in is one device with
 * no others, so nothing arrives, but listeners are kept as registered.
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
