/*
 * Stand-in for the push service's client API (push SDK, not served by the registry).
 * There is no push server here: setAlias keeps the alias this device answers to (in the
 * "jpush" preferences, key "alias") and answers 0 (success) on the main thread;
 * clearNotificationById removes a shown notification. deliver hands a push to the app as the
 * service's receiver does on a device: shows it as a notification under a new id, then sends
 * ACTION_MESSAGE_RECEIVED, to this app only, with the push's title, message, extras (JSON) and
 * that notification id.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.api.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.NOTIFICATION_ID";

	private static final String CHANNEL = "push";
	private static final AtomicInteger lastId = new AtomicInteger();

	/** No push connection to open here. */
	public static void init(Context context) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void clearNotificationById(Context context, int notificationId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);
	}

	/** Delivers one push to the app; returns the id of its notification. */
	public static int deliver(Context context, String title, String message, String extras) {
		int id = lastId.incrementAndGet();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
		nm.notify(id, new Notification.Builder(context, CHANNEL).setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title).setContentText(message).build());
		context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
				.putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extras)
				.putExtra(EXTRA_NOTIFICATION_ID, id));
		return id;
	}
}
