package com.bm.guirui.so;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The start: the host's part of running the app, here in Robolectric. Starts the server stand-in,
 * launches the manifest's launcher activity, runs the main looper in step with the clock, follows
 * every activity the app starts (results go back to the caller), and for each screen it settles on
 * prints its visible text and saves a PNG under target/screens (with native graphics,
 * -Drobolectric.graphicsMode=NATIVE, which this Robolectric has for x86_64). Then it reads what the user does from standard input, one line each:
 * {@code click N}, {@code hold N} (a long press), {@code hold N S} (the finger down S seconds),
 * {@code drag N dx dy} (a finger drag by dx, dy pixels), {@code type N text}, {@code back},
 * {@code wait S}, {@code quit}; N is the number printed before a view. It fills in nothing itself.
 * As the device, it draws the screen's frames as the clock moves (view animations run to their
 * end), runs the services the app starts, has a GPS fix, a microphone, a camera and a gallery: the
 * photo store holds the pictures of stubs/device/photos, the camera takes the first of them, the
 * gallery hands back the newest in the store; an intent that nothing on the device answers is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.Microphone.class)
public class AppStart {

	/** The device's microphone: a recording is written where the app's recorder says (silence, in AMR). */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			super.start();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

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
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final File photos = new File("stubs/device/photos");
	private final List<View> numbered = new ArrayList<View>();
	private final File shots = new File("target/screens");
	private int shot;

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start(Integer.getInteger("guirui.port", 8686));
		System.setProperty("guirui.server", "http://127.0.0.1:" + server.port() + "/");
		System.out.println("server stand-in: http://127.0.0.1:" + server.port() + "/");
		shots.mkdirs();
		// view animations move as the frames are drawn and end by telling their view, as on a device
		// (Robolectric's own runner tells no view, so a listener waiting on the end is never called)
		ShadowView.setUseRealViewAnimations(true);
		// the device's GPS has a fix, as a phone outdoors would
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(114.31);
		here.setLatitude(30.52);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		// its storage is mounted, and its photo store holds a few pictures
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File[] pictures = photos.listFiles();
		Arrays.sort(pictures);
		for (File picture : pictures) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
			try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				c.moveToFirst();
				File file = new File(c.getString(0));
				file.getParentFile().mkdirs();
				Files.copy(picture.toPath(), file.toPath());
			}
		}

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
			pass(50);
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
			if (!device(top, next)) {
				open(next.intent, next.requestCode);
			}
			changed = true;
		}
		changed |= services();
		for (Screen s : new ArrayList<Screen>(stack)) {
			if (s.controller.get().isFinishing()) {
				close(s);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * What the device's own apps do with an intent that none of the app's activities answers: the
	 * camera writes its picture where the extra output says (or hands it back as "data"), the
	 * gallery hands back the newest picture of the photo store; anything else is printed. False
	 * when the intent is the app's.
	 */
	private boolean device(Screen top, ShadowActivity.IntentForResult asked) throws Exception {
		Intent intent = asked.intent;
		Context app = RuntimeEnvironment.getApplication();
		if (intent.getComponent() != null || app.getPackageManager().resolveActivity(intent, 0) != null) {
			return false;
		}
		ContentResolver resolver = app.getContentResolver();
		Intent result = new Intent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
			File picture = new File(photos, "photo1.png");
			Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out == null) {
				result.putExtra("data", BitmapFactory.decodeFile(picture.getPath()));
			} else {
				try (OutputStream o = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
						: resolver.openOutputStream(out)) {
					Files.copy(picture.toPath(), o);
				}
			}
			System.out.println("(camera: took " + picture.getName() + ")");
		} else if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
			try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID }, null, null, null)) {
				c.moveToLast();
				result.setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0)));
			}
			System.out.println("(gallery: picked " + result.getData() + ")");
		} else {
			System.out.println("(nothing on the device answers " + intent + ")");
			return true;
		}
		top.controller.pause().stop(); // the camera or gallery app in front, then back
		if (asked.requestCode >= 0) {
			shadowOf(top.controller.get()).receiveResult(intent, Activity.RESULT_OK, result);
		}
		top.controller.restart().resume();
		return true;
	}

	/** Runs the services the app starts and stops those it stops, or that stop themselves, as the system would. */
	private boolean services() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		boolean changed = false;
		for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
			String name = i.getComponent().getClassName();
			if (!services.containsKey(name)) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
				services.put(name, Robolectric.buildService(type, i).create());
				System.out.println("== service " + type.getSimpleName());
			}
			services.get(name).withIntent(i).startCommand(0, 1);
			changed = true;
		}
		for (Intent i = app.getNextStoppedService(); i != null; i = app.getNextStoppedService()) {
			changed |= stopService(i.getComponent().getClassName());
		}
		for (Map.Entry<String, ServiceController<? extends Service>> s : new ArrayList<>(services.entrySet())) {
			if (shadowOf(s.getValue().get()).isStoppedBySelf()) {
				changed |= stopService(s.getKey());
			}
		}
		return changed;
	}

	private boolean stopService(String name) {
		ServiceController<? extends Service> s = services.remove(name);
		if (s != null) {
			s.destroy();
			System.out.println("== service " + s.get().getClass().getSimpleName() + " stopped");
		}
		return s != null;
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
		pass(50);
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

	/**
	 * The clock moves on by ms, a frame every 50 ms: the top screen is drawn at the frame's time, so
	 * that what moves as it is drawn (a pager's scroll, a view animation) moves on, then the looper runs.
	 */
	private void pass(long ms) {
		for (long t = 0; t < ms; t += 50) {
			for (View root : stack.isEmpty() ? new ArrayList<View>() : roots(stack.peek().controller.get())) {
				if (root.getWidth() > 0 && root.isAttachedToWindow()) {
					// the time a device's window sets before it draws a frame
					ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
					root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
		}
	}

	private void print(View v, String indent) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		if (v.getVisibility() != View.VISIBLE || v.getWidth() > 0
				&& (at[0] + v.getWidth() <= 0 || at[0] >= v.getResources().getDisplayMetrics().widthPixels)) {
			return; // hidden, or scrolled off the screen sideways (the closed side menu)
		}
		String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
		// what takes a tap or a long press; or else what takes touches itself (a wheel, a pager) with
		// nothing inside it to touch
		boolean touch = touchable(v) || handlesTouches(v) && !inside(v, AppStart::touchable);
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

	private static boolean touchable(View v) {
		AdapterView<?> list = v.getParent() instanceof AdapterView ? (AdapterView<?>) v.getParent() : null;
		return (v.isClickable() || v.isLongClickable()) && !(v instanceof AdapterView) || v instanceof EditText
				|| list instanceof ExpandableListView
				|| list != null && (list.getOnItemClickListener() != null || list.getOnItemLongClickListener() != null);
	}

	/** Whether a view shown inside v passes. */
	private static boolean inside(View v, Predicate<View> test) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View child = g.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && (test.test(child) || inside(child, test))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the view's own class takes touches (a wheel, a pager), not the platform's. */
	private static boolean handlesTouches(View v) {
		try {
			String owner = v.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass().getName();
			return !owner.startsWith("android.") || owner.startsWith("android.support.");
		} catch (NoSuchMethodException e) {
			return false;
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

	/**
	 * A finger on the middle of what shows of the view, as touch events to its window: held there
	 * for ms (0: a long press), or moved by dx, dy over a third of a second, stopped and lifted.
	 */
	private void touch(View v, int dx, int dy, long ms) {
		View root = v.getRootView();
		Rect shown = new Rect();
		v.getGlobalVisibleRect(shown);
		float x = shown.exactCenterX();
		float y = shown.exactCenterY();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx == 0 && dy == 0) {
			pass(ms > 0 ? ms : ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		} else {
			for (int i = 1; i <= 10; i++) {
				pass(30);
				root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
						x + dx * i / 10f, y + dy * i / 10f, 0));
			}
			pass(100);
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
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
		case "hold":
			touch(numbered.get(Integer.parseInt(w[1]) - 1), 0, 0, w.length > 2 ? Math.round(Double.parseDouble(w[2]) * 1000) : 0);
			return true;
		case "drag":
			String[] by = w[2].split("\\s+");
			touch(numbered.get(Integer.parseInt(w[1]) - 1), Integer.parseInt(by[0]), Integer.parseInt(by[1]), 0);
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
			System.out.println("click N | hold N [S] | drag N dx dy | type N text | back | wait S | quit");
			return true;
		}
	}
}
