package com.bm.guirui.so.ohousekeeper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.myview.DatePicker;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the seeded housekeeper's keeper tab, the rows of a screen's lists, the date popup
 * and the pages the stand-in serves.
 */
final class KeeperTab {

	private KeeperTab() {
	}

	/** Logs in as the seeded housekeeper, shows the keeper tab and taps its grid item label; the intent it starts. */
	static Intent open(String label) throws InterruptedException {
		return open(StandIn.mainAs("13800000003", "gr333333"), label);
	}

	/** Shows the main screen's keeper tab and taps its grid item label; the intent it starts. */
	static Intent open(MainActivity main, String label) throws InterruptedException {
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int grid = label.equals("我的消息") || label.equals("代理管家") ? R.id.nsgv_service_housekeeper_fragment
				: R.id.nsgv_work_housekeeper_fragment;
		return StandIn.clickItem(main, (AdapterView<?>) main.findViewById(grid), label);
	}

	/** The texts that the list's rows show in the view textId, once Volley's answer has filled it. */
	static List<String> rows(AdapterView<?> list, int textId) throws InterruptedException {
		StandIn.idleUntil(() -> !texts(list, textId).isEmpty());
		return texts(list, textId);
	}

	static List<String> texts(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View text = list.getAdapter().getView(i, null, list).findViewById(textId);
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/** Taps the row that shows label, as a finger on that row does (for a pick that only finishes). */
	static void tap(AdapterView<?> list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ArrayList<View> found = new ArrayList<View>();
			row.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** Waits for Volley's answer to show the toast text. */
	static void toast(String text) throws InterruptedException {
		StandIn.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Opens the date popup from its row, turns the wheels to the day and confirms. */
	static void pickDate(Activity screen, int rowId, DatePicker picker, int year, int month, int day) {
		screen.findViewById(rowId).performClick();
		picker.setYear(year);
		picker.setMonth(month - 1);
		picker.setDay(day);
		((View) picker.getParent()).findViewById(R.id.ok_pop_date).performClick();
	}

	/** Picks a room in SelectAddressActivity started by screen for a result, and hands the result back. */
	static void pickAddress(Activity screen, String room) throws InterruptedException {
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		SelectAddressActivity select = (SelectAddressActivity) StandIn.launch(pick);
		AdapterView<?> list = (AdapterView<?>) select.findViewById(R.id.list_select_address);
		rows(list, R.id.tv_item_child_list_sa);
		tap(list, room);
		shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** The page the stand-in serves at url, as the WebView would load it. */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
