/*
 * Stand-in for the chat SDK (not served by the registry; its chat server can't be had).
 * Told of what other users do to this user's groups (invitations, removals, applications);
 * the in-memory stand-in is one device with no other users, so listeners are kept as
 * registered and only this device's own actions change its groups.
 */
package com.hyphenate;

public interface EMGroupChangeListener {

	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	void onInvitationAccpted(String groupId, String inviter, String reason);

	void onInvitationDeclined(String groupId, String invitee, String reason);

	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroy(String groupId, String groupName);

	void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

	void onApplicationAccept(String groupId, String groupName, String accepter);

	void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

	void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);
}
