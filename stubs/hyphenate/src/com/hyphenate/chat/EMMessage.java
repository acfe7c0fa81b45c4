/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * A chat message made on this device: its id, time, sender (the user logged in when it was
 * made), receiver (a user or a group id), body, chat type, attributes and send status; or the
 * copy of one that a receiver's device stores, unread until the conversation is read.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Type {
		TXT, IMAGE, VOICE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final String msgId;
	private final long msgTime;
	private final String from;
	private final String to;
	private final Type type;
	private final EMMessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private volatile ChatType chatType = ChatType.Chat;
	private volatile Status status = Status.CREATE;
	private volatile EMCallBack statusCallback;
	/** Only a received copy is unread; what this device sends never is. */
	boolean unread;

	private EMMessage(Type type, EMMessageBody body, String to) {
		this.msgTime = System.currentTimeMillis();
		this.msgId = msgTime + "-" + SEQUENCE.incrementAndGet();
		this.from = EMClient.getInstance().userKey();
		this.to = to;
		this.type = type;
		this.body = body;
	}

	/** The copy that a receiver gets of a sent message: the same message, sent, and unread. */
	private EMMessage(EMMessage sent) {
		this.msgId = sent.msgId;
		this.msgTime = sent.msgTime;
		this.from = sent.from;
		this.to = sent.to;
		this.type = sent.type;
		this.body = sent.body;
		synchronized (sent) {
			attributes.putAll(sent.attributes);
		}
		this.chatType = sent.chatType;
		this.status = Status.SUCCESS;
		this.unread = true;
	}

	EMMessage receivedCopy() {
		return new EMMessage(this);
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(Type.TXT, new EMTextMessageBody(content), to);
	}

	/** The picture is sent as the file is: nothing here compresses it, whatever sendOriginalImage says. */
	public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
		return new EMMessage(Type.IMAGE, new EMImageMessageBody(imagePath), to);
	}

	public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
		return new EMMessage(Type.VOICE, new EMVoiceMessageBody(filePath, length), to);
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public Type getType() {
		return type;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public Status status() {
		return status;
	}

	void setStatus(Status status) {
		this.status = status;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.statusCallback = callback;
	}

	EMCallBack getMessageStatusCallback() {
		return statusCallback;
	}

	public synchronized void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public synchronized void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	/** A string attribute; the default when it is not set or was set as another type. */
	public synchronized String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value instanceof String ? (String) value : defaultValue;
	}
}
