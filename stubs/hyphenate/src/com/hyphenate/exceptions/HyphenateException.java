/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * Thrown by the blocking chat calls (group creation and look-up, calls) with an EMError code.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	private final int errorCode;

	public HyphenateException(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
