/*
 * Opens ChatShipinActivity as an incoming call when a call broadcast arrives, passing the caller's
 * name from the "from" extra. It does nothing until the chat client has logged in, or when the
 * broadcast names no caller.
 */
package com.bm.guirui.so.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bm.guirui.so.chat.ChatShipinActivity;
import com.hyphenate.chat.EMClient;

/**
 * 来电广播（EMCallManager.getIncomingCallBroadcastAction()）：打开视频通话页，对方是来电人（extra from）
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!EMClient.getInstance().isLoggedInBefore()) {
			return;
		}
		// 拨打方的 username
		String from = intent.getStringExtra("from");
		if (from == null) {
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an activity.
		context.startActivity(new Intent(context, ChatShipinActivity.class)
				.putExtra("username", from)
				.putExtra("isComingCall", true)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
