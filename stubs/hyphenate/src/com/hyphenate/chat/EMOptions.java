/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The client's options; the in-memory stand-in lives for one process, where a login lasts
 * until logout whatever auto-login says, so the flag is only recorded.
 */
package com.hyphenate.chat;

public class EMOptions {

	private boolean autoLogin = true;

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
