package com.bm.guirui.so;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.main.LoginActivity;
import com.bm.guirui.so.main.MainActivity;
import com.bm.volley.BaseService;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the server stand-in (stubs/server), started once in the test JVM on a free port,
 * with the app's server setting (guirui.server) pointed at it before the app reads Urls.
 */
public final class StandIn {

	private static StandInServer server;

	private StandIn() {
	}

	/**
	 * The running stand-in, its data back at the seed; the chat stand-in logged out, as on a fresh
	 * device, and nothing left running or waiting to be pushed from an earlier test.
	 */
	public static synchronized StandInServer fresh() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("guirui.server", "http://127.0.0.1:" + server.port() + "/");
		}
		server.store().reset();
		EMClient.getInstance().logout(true, null);
		ImageLoader.getInstance().stop(); // pictures an earlier test still loads
		forgetUnansweredRequests();
		forgetWaitingPushes();
		return server;
	}

	/** The push stand-in keeps pushes for the process: those that an earlier test sent and no login took go. */
	private static void forgetWaitingPushes() throws ReflectiveOperationException {
		Field field = JPushInterface.class.getDeclaredField("waiting");
		field.setAccessible(true);
		Map<?, ?> waiting = (Map<?, ?>) field.get(null);
		synchronized (waiting) {
			waiting.clear();
		}
	}

	/**
	 * A test starts like a fresh app, but the request queue lives on between tests: an answer that
	 * a previous test left on the main looper was dropped with it, and Volley would hold back every
	 * later request to the same address behind it. So the queue forgets those requests.
	 */
	private static void forgetUnansweredRequests() throws ReflectiveOperationException {
		Field queueField = BaseService.class.getDeclaredField("requestQueue");
		queueField.setAccessible(true);
		RequestQueue queue = (RequestQueue) queueField.get(null);
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		for (String name : new String[] { "mWaitingRequests", "mCurrentRequests" }) {
			Field field = RequestQueue.class.getDeclaredField(name);
			field.setAccessible(true);
			synchronized (field.get(queue)) {
				Object pending = field.get(queue);
				if (pending instanceof Map) {
					((Map<?, ?>) pending).clear();
				} else {
					((Set<?>) pending).clear();
				}
			}
		}
	}

	/**
	 * Runs the main looper, where Volley answers, until the condition holds (10 s at most); the
	 * clock moves on 100 ms a step, so the app's delayed work runs too.
	 */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that the given one started, once it has (null if none within 10 s). */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs in through the app's login screen and opens the main screen it starts. */
	public static MainActivity mainAs(String phone, String password) throws InterruptedException {
		return (MainActivity) launch(login(phone, password));
	}

	/** Creates, starts and shows the activity an intent names, as the system would. */
	public static Activity launch(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Taps the item of a list or grid whose text reads label; returns what the activity started. */
	public static Intent clickItem(Activity activity, AdapterView<?> list, String label) throws InterruptedException {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			ArrayList<View> found = new ArrayList<View>();
			item.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				list.performItemClick(item, i, list.getAdapter().getItemId(i));
				return nextStarted(activity);
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** Logs in through the app's login screen; returns the intent of the main screen it opens. */
	public static Intent login(String phone, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).clearNextStartedActivities();
		login.findEditTextById(R.id.ed_user).setText(phone);
		login.findEditTextById(R.id.ed_password).setText(password);
		login.findButtonById(R.id.bt_login).performClick();
		return nextStarted(login);
	}
}
