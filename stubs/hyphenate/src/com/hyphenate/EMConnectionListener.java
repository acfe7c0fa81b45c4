/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * Told when this device's chat connection comes up (a login) or goes down.
 */
package com.hyphenate;

public interface EMConnectionListener {

	void onConnected();

	/** @param error an {@link EMError} code saying why */
	void onDisconnected(int error);
}
