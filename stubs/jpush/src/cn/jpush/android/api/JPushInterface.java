/*
 * Stand-in for the push service's client API (push SDK, not served by the registry) and for the
 * push service itself, which can't be had: the pushes a server sends to an alias are kept in
 * memory for the life of the process, for this one device. setAlias keeps the alias this device
 * answers to (in the "jpush" preferences, key "alias") and answers 0 (success) on the main
 * thread; what was pushed to that alias meanwhile then reaches the app. push, the service's side
 * (plain Java, for a server; with no app running the pushes just wait), reaches the app at once
 * when its alias is the push's, else at the next setAlias to it. clearNotificationById removes
 * a shown notification. deliver hands a push to the app as the service's receiver does on a
 * device: shows it as a notification under a new id, then sends ACTION_MESSAGE_RECEIVED, to this
 * app only, with the push's title, message, extras (JSON) and that notification id.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.api.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.NOTIFICATION_ID";

	private static final String CHANNEL = "push";
	private static final AtomicInteger lastId = new AtomicInteger();
	/** alias → the pushes to it that this device has not received yet: {title, message, extras} */
	private static final Map<String, List<String[]>> waiting = new HashMap<String, List<String[]>>();
	/** The app that started the client on this device (none while only a server runs). */
	private static volatile Context app;

	/** No push connection to open here: pushes reach the app that called it. */
	public static void init(Context context) {
		app = context.getApplicationContext();
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		final Context application = context.getApplicationContext();
		application.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
				received(application, alias);
			}
		});
	}

	/** Sends a push to the device whose alias is alias (see the class comment). */
	public static void push(String alias, String title, String message, String extras) {
		synchronized (waiting) {
			List<String[]> pushes = waiting.get(alias);
			if (pushes == null) {
				pushes = new ArrayList<String[]>();
				waiting.put(alias, pushes);
			}
			pushes.add(new String[] { title, message, extras });
		}
		Context application = app;
		if (application != null && alias.equals(alias(application))) {
			received(application, alias);
		}
	}

	private static String alias(Context application) {
		return application.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", "");
	}

	/**
	 * Delivers what waits for the alias, in the order sent, on the main thread half a second on (the
	 * way over the network: after what the app does on the alias' answer), if it is still the app's.
	 */
	private static void received(final Context application, final String alias) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				List<String[]> pushes = null;
				synchronized (waiting) {
					if (alias.equals(alias(application))) {
						pushes = waiting.remove(alias);
					}
				}
				for (String[] p : pushes == null ? new ArrayList<String[]>() : pushes) {
					deliver(application, p[0], p[1], p[2]);
				}
			}
		}, 500);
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
