/*
 * Exercises the chat window of a new group. It sends text, a picked photo and a held voice note,
 * then opens the photo. It also checks the paged history: reopening shows the newest messages
 * under a time row, and each pull on the refresh layout loads older ones until none are left. send
 * fills the input and taps send, touch feeds a single press or release, and pull drags the
 * SwipeRefreshLayout and then calls its listener.
 */
package com.bm.guirui.so.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.myview.EaseVoiceRecorderView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The chat window: sending text, pictures and voice; the time row over the newest messages and
 * older ones on a pull.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWindowTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Chats.fresh();
		main = StandIn.mainAs("13800000000", "gr000000");
		Chats.tab(main);
	}

	@After
	public void tearDown() {
		Chats.stopImageLoads();
	}

	private static void send(ChatWindowActivity window, String text) throws InterruptedException {
		((EditText) window.findViewById(R.id.et_chat_send)).setText(text);
		window.findViewById(R.id.ib_chat_send).performClick();
		// Waits on a condition already met, only to let work posted by the send run before rows
		// are read.
		StandIn.idleUntil(() -> true);
	}

	private static void touch(View view, int action) {
		// Both the down time and the event time are now, at a point inside the view; calls differ
		// only in the action.
		view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	@Test
	public void textPicturesAndVoiceAreSentAndListed() throws Exception {
		ChatWindowActivity window = Chats.newGroup(main, "工程部", "李华").get();
		ListView messages = (ListView) window.findViewById(R.id.lv_chat_message);
		String group = window.getIntent().getStringExtra("id");

		send(window, "明天上午检查电梯");
		// An empty text is not sent: the rows stay at the time row, the creation notice and the
		// one text.
		send(window, "");
		List<String> rows = Chats.rows(messages);
		assertEquals(3, rows.size());
		assertEquals("明天上午检查电梯", rows.get(2));

		window.findViewById(R.id.ib_chat_enclosure).performClick();
		GridView enclosure = (GridView) window.findViewById(R.id.gv_chat_enclosure);
		StandIn.idleUntil(() -> enclosure.getVisibility() == View.VISIBLE);
		Chats.tap(enclosure, "照片");
		Intent pick = shadowOf(window).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = File.createTempFile("photo", ".png");
		// Returns a local file as the picked photo, which the window sends as an image message.
		shadowOf(window).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// Holding down starts a voice recording, and the release below ends it.
		touch(enclosure, MotionEvent.ACTION_DOWN);
		// The host has no microphone: the test writes what it would have recorded.
		Field recorder = EaseVoiceRecorderView.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		MediaRecorder mic = (MediaRecorder) recorder.get(window.findViewById(R.id.voice_recorder));
		// Creates an empty file at the recorder's output path so that the release finds a
		// recording to send.
		new FileOutputStream(shadowOf(mic).getOutputPath()).close();
		// Two seconds pass on the main looper between press and release, which the voice row later
		// shows as its length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(enclosure, MotionEvent.ACTION_UP);
		StandIn.idleUntil(() -> true);

		List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(group).getAllMessages();
		// The four messages are, in order, the creation notice, the text, the image and the voice.
		assertEquals(4, sent.size());
		assertEquals(EMMessage.Type.IMAGE, sent.get(2).getType());
		assertEquals(EMMessage.Type.VOICE, sent.get(3).getType());
		for (EMMessage message : sent) {
			assertEquals(EMMessage.Status.SUCCESS, message.status());
		}
		rows = Chats.rows(messages);
		// There is one row more than there are messages because of the time row on top, so the
		// voice is row 4 and shows 2 '' for two seconds.
		assertEquals(5, rows.size());
		assertTrue(rows.get(4), rows.get(4).contains("2 ''"));

		// Row 3 is the image this user sent, so its picture sits in the right-hand view.
		messages.getAdapter().getView(3, null, messages).findViewById(R.id.fiv_message_img_right).performClick();
		Intent show = shadowOf(window).getNextStartedActivity();
		Chats.assertOpens(ImgShowActivity.class, show);
		assertEquals(picture.getAbsolutePath(), show.getStringExtra("path"));
	}

	@Test
	public void theNewestMessagesShowUnderATimeRowAndAPullLoadsOlderOnes() throws Exception {
		ChatWindowActivity window = Chats.newGroup(main, "秩序部", "李华").get();
		// Twenty-one texts plus the creation notice make twenty-two messages, more than the
		// twenty-row first page below.
		for (int i = 1; i <= 21; i++) {
			send(window, "第" + i + "条");
		}

		// Reopens the window from the same intent with the crete extra cleared, so it shows the
		// stored history.
		ChatWindowActivity again = Chats.window(window.getIntent().putExtra("crete", (String) null)).get();
		ListView messages = (ListView) again.findViewById(R.id.lv_chat_message);
		List<String> rows = Chats.rows(messages);
		// The first page has one time row and twenty messages, texts 2 to 21. Text 1 and the
		// creation notice are left for a pull.
		assertEquals(21, rows.size());
		assertEquals("刚刚", rows.get(0));
		assertEquals("第2条", rows.get(1));
		assertEquals("第21条", rows.get(20));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) again.findViewById(R.id.chat_swipe_layout);
		pull(swipe);
		rows = Chats.rows(messages);
		// The pull adds the creation notice and text 1 with their own time row, plus a second time
		// row before text 2: 21 + 3 = 24 rows.
		assertEquals(24, rows.size());
		assertEquals(Arrays.asList("刚刚", "创建讨论组成功", "第1条", "刚刚", "第2条"), rows.subList(0, 5));

		// The list is moved to its top so the layout accepts a pull; the short idle lets the
		// selection settle first.
		messages.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(swipe);
		// With nothing older left, a second pull only shows a toast and adds no rows.
		assertEquals("已经加载完毕。", ShadowToast.getTextOfLatestToast());
		assertEquals(24, Chats.rows(messages).size());

		// a chat without messages pulled: nothing older
		ShadowToast.reset();
		// A chat id with no conversation at all gives the same toast on a pull.
		ChatWindowActivity empty = Chats.window(new Intent(again, ChatWindowActivity.class).putExtra("id", "nobody")
				.putExtra("type", 1)).get();
		pull((SwipeRefreshLayout) empty.findViewById(R.id.chat_swipe_layout));
		assertEquals("已经加载完毕。", ShadowToast.getTextOfLatestToast());
	}

	/** Drags the list down from its top, as a finger pulls to refresh. */
	private static void pull(SwipeRefreshLayout layout) throws Exception {
		long t = SystemClock.uptimeMillis();
		// A press near the top, then moves of 100 pixels each down to 650, which the assert below
		// shows is enough to start a refresh.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 650; y += 100) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
		assertTrue(layout.isRefreshing());
		// The spinner then animates and tells the listener at the animation's end; the host plays
		// no view animations, so the test tells it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
		StandIn.idleUntil(() -> true);
	}
}
