/*
 * Stand-in for the push service's client API (push SDK, not served by the registry).
 * There is no push server here: setAlias keeps the alias this device answers to (in the
 * "jpush" preferences, key "alias") and answers 0 (success) on the main thread;
 * clearNotificationById removes a shown notification.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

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
}
