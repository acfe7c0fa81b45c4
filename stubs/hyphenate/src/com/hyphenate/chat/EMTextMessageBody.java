/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The text of a text message.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

	private final String message;

	EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
