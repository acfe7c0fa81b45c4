/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The content of a message; subclasses hold text, a picture or a voice recording.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;

public abstract class EMMessageBody {

	/**
	 * Delivers the content to the in-memory chat server when its message is sent.
	 *
	 * @return an EMError code, EM_NO_ERROR when delivered
	 */
	int deliver() {
		return EMError.EM_NO_ERROR;
	}
}
