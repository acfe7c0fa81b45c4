/*
 * Turns each received JPush broadcast into a DialogActivity launch. It copies the title, message
 * and extras strings and the notification id into the intent.
 */
package com.bm.guirui.so.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.bm.guirui.so.main.DialogActivity;

/**
 * 推送广播（JPushInterface.ACTION_MESSAGE_RECEIVED）：打开 DialogActivity，按推送的类型弹框；
 * 带上标题、内容、附加数据和通知 id（处理后用来清除通知）
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
		// context.
		context.startActivity(new Intent(context, DialogActivity.class)
				.putExtra(DialogActivity.KEY_TITLE, intent.getStringExtra(JPushInterface.EXTRA_TITLE))
				.putExtra(DialogActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE))
				.putExtra(DialogActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA))
				.putExtra(DialogActivity.KEY_ID, String.valueOf(intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0)))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
