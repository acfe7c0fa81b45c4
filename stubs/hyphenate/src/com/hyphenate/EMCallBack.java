/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * The outcome of an asynchronous chat call: a login, a logout, or the sending of a message.
 */
package com.hyphenate;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
