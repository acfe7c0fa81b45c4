/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The error codes that the in-memory stand-in reports through EMCallBack.onError,
 * EMConnectionListener.onDisconnected and HyphenateException.
 */
package com.hyphenate;

public class EMError {

	public static final int EM_NO_ERROR = 0;
	public static final int INVALID_USER_NAME = 1;
	public static final int INVALID_PASSWORD = 2;
	public static final int USER_NOT_LOGIN = 3;
	public static final int USER_ALREADY_LOGIN = 4;
	public static final int USER_LOGIN_ANOTHER_DEVICE = 5;
	public static final int USER_REMOVED = 6;
	public static final int FILE_NOT_FOUND = 7;
	public static final int GROUP_INVALID_ID = 8;
	public static final int GROUP_MEMBERS_FULL = 9;
	public static final int CALL_BUSY = 10;
	public static final int CALL_NO_INCOMING = 11;
}
