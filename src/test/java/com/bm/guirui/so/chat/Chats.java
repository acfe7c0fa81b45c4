package com.bm.guirui.so.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.guirui.so.Constant;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the chat tab: opens its screens the way a user does and reads what they show.
 */
final class Chats {

	private Chats() {
	}

	/** A fresh start: the stand-in at its seed, chat logged out, no chat window open. */
	static void fresh() throws Exception {
		StandIn.fresh();
		Constant.isWindowShow = false;
	}

	/**
	 * Drops the image loads still queued: the image loader outlives the test's application, and
	 * the avatars of the rows read (a seeded employee has none, so each load is refused) would
	 * hold up the images of the tests that follow.
	 */
	static void stopImageLoads() {
		ImageLoader.getInstance().stop();
	}

	/** Taps the 交流 tab; returns its fragment once the conversation list is shown. */
	static ChatFragment tab(MainActivity main) throws InterruptedException {
		((LinearLayout) main.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
		StandIn.idleUntil(() -> main.findViewById(R.id.smlv_message) != null
				&& ((ListView) main.findViewById(R.id.smlv_message)).getAdapter() != null);
		return (ChatFragment) main.getSupportFragmentManager().findFragmentByTag("交流");
	}

	/**
	 * Creates a group of the named contacts through the tab's + (ChatCreatGroupActivity); returns
	 * the controller of the group's chat window that it opens.
	 */
	static ActivityController<ChatWindowActivity> newGroup(MainActivity main, String name, String... members)
			throws InterruptedException {
		main.findViewById(R.id.ib_top_right).performClick();
		ChatCreatGroupActivity create = (ChatCreatGroupActivity) StandIn.launch(shadowOf(main).getNextStartedActivity());
		ExpandableListView contacts = (ExpandableListView) create.findViewById(R.id.tlv_mail_list);
		StandIn.idleUntil(() -> contacts.getExpandableListAdapter().getGroupCount() > 0);
		for (String member : members) {
			tap(contacts, member);
		}
		create.clickRight();
		type(ShadowDialog.getLatestDialog(), name);
		return window(StandIn.nextStarted(create));
	}

	/** Opens the chat window an intent names, its history shown. */
	static ActivityController<ChatWindowActivity> window(Intent intent) throws InterruptedException {
		ActivityController<ChatWindowActivity> window = Robolectric.buildActivity(ChatWindowActivity.class, intent).setup();
		StandIn.idleUntil(() -> true);
		return window;
	}

	/** The popup window the app showed last, once it has shown one (null if none within 10 s). */
	static PopupWindow popup() throws InterruptedException {
		StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types text into the name box of an ErrorXinXiDialog and taps its confirm button. */
	static void type(Dialog dialog, String text) {
		LinearLayout box = (LinearLayout) dialog.findViewById(R.id.ll_message_xinxi_error);
		((EditText) box.getChildAt(0)).setText(text);
		dialog.findViewById(R.id.positiveButton_xinxi_error).performClick();
	}

	/** Taps the row of a list (an expandable one too) that shows label. */
	static void tap(AdapterView<?> list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(label)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + label + " in " + rows(list));
	}

	/** The texts each row of a list shows, a row's texts joined by "|". */
	static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/** The texts of the visible text views in a view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Checks that an intent starts the given screen. */
	static void assertOpens(Class<? extends Activity> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}
}
