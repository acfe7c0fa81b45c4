/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * A picture: its local file, and once sent its remote and thumbnail addresses. The in-memory
 * chat server keeps the picture where it is on this device, so both are the file's URI.
 */
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMError;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {

	private final String localUrl;
	private volatile String remoteUrl;
	private volatile String thumbnailUrl;

	EMImageMessageBody(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	@Override
	int deliver() {
		File file = localUrl == null ? null : new File(localUrl);
		if (file == null || !file.isFile()) {
			return EMError.FILE_NOT_FOUND;
		}
		remoteUrl = Uri.fromFile(file).toString();
		thumbnailUrl = remoteUrl;
		return EMError.EM_NO_ERROR;
	}
}
