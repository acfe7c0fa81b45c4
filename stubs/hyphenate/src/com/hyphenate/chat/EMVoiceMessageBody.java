/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * A voice recording: its local file and its length in seconds. Sending it needs the file.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {

	private final String localUrl;
	private final int length;

	EMVoiceMessageBody(String localUrl, int length) {
		this.localUrl = localUrl;
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}

	@Override
	int deliver() {
		return localUrl != null && new File(localUrl).isFile() ? EMError.EM_NO_ERROR : EMError.FILE_NOT_FOUND;
	}
}
