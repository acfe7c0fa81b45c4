package com.bm.guirui.so;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: the host's part of running the app, here in Robolectric. Starts the server stand-in,
 * launches the manifest's launcher activity, runs the main looper in step with the clock, follows
 * every activity the app starts (results go back to the caller), and for each screen it settles on
 * prints its visible text and saves a PNG under target/screens (with native graphics,
 * -Drobolectric.graphicsMode=NATIVE, which this Robolectric has for x86_64). Then it reads what the user does from standard input, one line each:
 * {@code click N}, {@code type N text}, {@code back}, {@code wait S}, {@code quit}; N is the number
 * printed before a view. It fills in nothing itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** An activity on the back stack, with the intent and request code it was started with. */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private final Deque<Screen> stack = new ArrayDeque<Screen>();
	private final List<View> numbered = new ArrayList<View>();
	private final File shots = new File("target/screens");
	private int shot;

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start(Integer.getInteger("guirui.port", 8686));
		System.setProperty("guirui.server", "http://127.0.0.1:" + server.port() + "/");
		System.out.println("server stand-in: http://127.0.0.1:" + server.port() + "/");
		shots.mkdirs();
		// the device's GPS has a fix, as a phone outdoors would
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(114.31);
		here.setLatitude(30.52);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		open(launch, -1);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line = "";
		while (line != null && !stack.isEmpty()) {
			settle(10000, false);
			show();
			System.out.print("> ");
			System.out.flush();
			line = in.readLine();
			try {
				if (line != null && !act(line.trim())) {
					break;
				}
			} catch (RuntimeException e) {
				System.out.println("(" + e + ")");
			}
		}
		server.stop();
	}

	/** Starts the activity an intent names, as the system would, on top of the stack. */
	private void open(Intent intent, int requestCode) throws Exception {
		if (intent.getComponent() == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			stack.peek().controller.pause().stop();
		}
		System.out.println("== " + type.getSimpleName());
		stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
	}

	/**
	 * Runs the looper with the clock in step with real time, for at most max ms: until the app has
	 * been quiet for a moment with nothing due within three seconds, or, when the user waits, for
	 * the whole time.
	 */
	private void settle(long max, boolean whole) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long quiet = 0;
		for (long t = 0; t < max; t += 50) {
			Thread.sleep(50);
			looper.idleFor(Duration.ofMillis(50));
			quiet = follow() ? 0 : quiet + 50;
			long next = looper.getNextScheduledTaskTime().toMillis();
			boolean due = next > 0 && next - SystemClock.uptimeMillis() < 3000;
			if (!whole && quiet >= 700 && !due) {
				return;
			}
		}
	}

	/** Opens what the top activity started and closes what finished; true when the stack changed. */
	private boolean follow() throws Exception {
		boolean changed = false;
		Screen top = stack.peek();
		if (top == null) {
			return false;
		}
		ShadowActivity.IntentForResult next = shadowOf(top.controller.get()).getNextStartedActivityForResult();
		if (next != null) {
			open(next.intent, next.requestCode);
			changed = true;
		}
		for (Screen s : new ArrayList<Screen>(stack)) {
			if (s.controller.get().isFinishing()) {
				close(s);
				changed = true;
			}
		}
		return changed;
	}

	private void close(Screen s) {
		boolean wasTop = stack.peek() == s;
		Activity done = s.controller.get();
		stack.remove(s);
		s.controller.pause().stop().destroy();
		System.out.println("== " + done.getClass().getSimpleName() + " finished");
		Screen below = stack.peek();
		if (wasTop && below != null) {
			if (s.requestCode >= 0) {
				ShadowActivity shadow = shadowOf(done);
				shadowOf(below.controller.get()).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
			}
			below.controller.restart().resume();
		}
	}

	/** Prints the screen's visible text, numbering what the user can touch or type into, and saves it. */
	private void show() {
		Screen top = stack.peek();
		if (top == null) {
			return;
		}
		numbered.clear();
		System.out.println("---- " + top.controller.get().getClass().getSimpleName() + " ----");
		for (View root : roots(top.controller.get())) {
			print(root, "");
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("(toast) " + toast);
			ShadowToast.reset();
		}
		save(top.controller.get().getWindow().getDecorView(), top.controller.get().getClass().getSimpleName());
	}

	private void print(View v, String indent) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		if (v.getVisibility() != View.VISIBLE || v.getWidth() > 0
				&& (at[0] + v.getWidth() <= 0 || at[0] >= v.getResources().getDisplayMetrics().widthPixels)) {
			return; // hidden, or scrolled off the screen sideways (the closed side menu)
		}
		String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
		boolean touch = v.isClickable() && !(v instanceof AdapterView) || v instanceof EditText
				|| v.getParent() instanceof ExpandableListView
				|| (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null);
		if (touch) {
			numbered.add(v);
			String hint = v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null
					? "(" + ((EditText) v).getHint() + ")" : "";
			System.out.println(indent + "[" + numbered.size() + "] " + (v instanceof EditText ? "edit " : "")
					+ text + hint + (text.isEmpty() && hint.isEmpty() ? label(v) : ""));
		} else if (!text.isEmpty()) {
			System.out.println(indent + text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), touch ? indent + "  " : indent);
			}
		}
	}

	/** A name for a view without text: its id, or the text of its first labelled child. */
	private static String label(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String inner = label(g.getChildAt(i));
				if (!inner.startsWith("<")) {
					return inner;
				}
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		return "<" + (v.getId() > 0 && (v.getId() >>> 24) == 0x7f
				? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName()) + ">";
	}

	/** The activity's window and, above it, the dialogs and popups it shows. */
	private static List<View> roots(Activity activity) {
		List<View> roots = new ArrayList<View>();
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			for (Object v : new ArrayList<Object>((List<?>) views.get(instance))) {
				View root = (View) v;
				if (root.getContext() == activity || root.getContext() instanceof android.view.ContextThemeWrapper
						&& ((android.view.ContextThemeWrapper) root.getContext()).getBaseContext() == activity
						|| root == activity.getWindow().getDecorView()) {
					roots.add(root);
				}
			}
		} catch (ReflectiveOperationException e) {
			roots.clear();
		}
		if (roots.isEmpty()) {
			roots.add(activity.getWindow().getDecorView());
		}
		return roots;
	}

	/** A PNG of the view, where this machine's Robolectric draws for real (native graphics). */
	private void save(View view, String name) {
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE || view.getWidth() == 0) {
			return;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File file = new File(shots, String.format("%02d-%s.png", ++shot, name));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("(saved " + file + ")");
		} catch (Throwable e) {
			System.out.println("(no picture: " + e + ")");
		}
	}

	/** Does what the user typed; false to stop. */
	private boolean act(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		Activity activity = stack.peek().controller.get();
		switch (w[0]) {
		case "click":
			View v = numbered.get(Integer.parseInt(w[1]) - 1);
			if (v.isClickable() || !(v.getParent() instanceof AdapterView)) {
				v.performClick();
			} else {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
			}
			return true;
		case "type":
			((EditText) numbered.get(Integer.parseInt(w[1]) - 1)).setText(w.length > 2 ? w[2] : "");
			return true;
		case "back":
			activity.onBackPressed();
			return true;
		case "wait":
			settle(Long.parseLong(w[1]) * 1000, true);
			return true;
		case "quit":
			return false;
		case "":
			return true;
		default:
			System.out.println("click N | type N text | back | wait S | quit");
			return true;
		}
	}
}
