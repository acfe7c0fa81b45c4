/*
 * Exercises the repair search as a worker meets it: the search form started from the repair
 * screen, its type picker answered through onActivityResult, date popups set through their
 * DatePicker, and the result screen that lists matching bills and pages on pull. The private date
 * helper sets a day in the popup and confirms it, while drag feeds a finger's touch sequence to a
 * view and draws the window between moves so the wheel reacts as on a screen. Tests that start the
 * form directly log in first and pass the same flag 2 the repair screen sets.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.myview.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

/**
 * Searching the project's bills by type, report dates and code.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairSearchTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	@Test
	public void theSearchFindsTheProjectsBillsOfATypeReportedBetweenTheDates() throws Exception {
		RepairActivity repair = Repairs.open("13800000021", "gr212121");
		// The title bar's right button starts the search form with flag 2; Robolectric only
		// records the start, so the test launches that intent itself.
		repair.ib_right.performClick();
		Intent i = shadowOf(repair).getNextStartedActivity();
		assertEquals(2, i.getIntExtra("flag", 0));
		RepairSerchActivity search = (RepairSerchActivity) StandIn.launch(i);

		search.findViewById(R.id.rl_serch_select_repair).performClick();
		// The type row starts the type list for a result; the pick reaches the form only when the
		// list's result is passed back under the recorded request code.
		ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
		ListTypeActivity types = (ListTypeActivity) StandIn.launch(pick.intent);
		ListView list = (ListView) types.findViewById(R.id.lv_repair_serch_type);
		StandIn.idleUntil(() -> list.getAdapter() != null);
		assertEquals("维修类别", types.tv_center.getText().toString());
		assertEquals("水管漏水", Repairs.texts(list, R.id.tv_item_text).get(0));
		// Tapping row 0 picks 水管漏水, which the form then shows in its type field.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Repairs.answer(search, pick.requestCode, types);
		assertEquals("水管漏水", Repairs.text(search, R.id.tv_type_repair));

		// Start and end are both today, and the start field shows the date as year年, then month月
		// and day日, each padded to two digits.
		LocalDate reported = LocalDate.now();
		date(search, R.id.rl_serch_repair_time_start, reported);
		date(search, R.id.rl_serch_repair_time_end, reported);
		assertEquals(String.format("%d年%02d月%02d日", reported.getYear(), reported.getMonthValue(), reported.getDayOfMonth()),
				Repairs.text(search, R.id.serch_start_time_repair));
		search.findViewById(R.id.bt_repair_serch).performClick();
		// The search button starts the result screen; its list sits inside a
		// PullToRefreshListView, so rows are read from getRefreshableView.
		RepairSerchDoenActivity found = (RepairSerchDoenActivity) StandIn.launch(shadowOf(search).getNextStartedActivity());
		ListView bills = ((com.handmark.pulltorefresh.library.PullToRefreshListView) found.findViewById(R.id.lv_list))
				.getRefreshableView();
		StandIn.idleUntil(() -> Repairs.texts(bills, R.id.tv_repair_item_title).size() > 0);
		assertEquals(Arrays.asList("维修单号:WX20240301001", "维修单号:WX101", "维修单号:WX104", "维修单号:WX107"),
				Repairs.texts(bills, R.id.tv_repair_item_title));

		// Here the adapter counts the header, so index and position 1 are the first result,
		// WX20240301001, whose detail request carries id "1".
		bills.performItemClick(bills.getAdapter().getView(1, null, bills), 1, 0);
		assertEquals("1", shadowOf(found).getNextStartedActivityForResult().intent.getStringExtra("id"));
	}

	@Test
	public void anEndBeforeTheStartIsRefusedAndTheCodeNarrowsTheSearch() throws Exception {
		StandIn.login("13800000021", "gr212121");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RepairSerchActivity.class).putExtra("flag", 2);
		RepairSerchActivity search = (RepairSerchActivity) StandIn.launch(i);
		// Only the end moves, to 30 days ago, so it falls before the form's start; the search is
		// refused with a toast and starts nothing.
		date(search, R.id.rl_serch_repair_time_end, LocalDate.now().minusDays(30));
		search.findViewById(R.id.bt_repair_serch).performClick();
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		date(search, R.id.rl_serch_repair_time_start, LocalDate.now().minusDays(30));
		date(search, R.id.rl_serch_repair_time_end, LocalDate.now());
		// With the code 0305 typed, only WX20240305002 is expected back.
		search.findEditTextById(R.id.et_serch_repair).setText("0305");
		search.findViewById(R.id.bt_repair_serch).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		// No type was picked in this test, and the form sends repair_id "0".
		assertEquals("0", next.getStringExtra("repair_id"));
		RepairSerchDoenActivity found = (RepairSerchDoenActivity) StandIn.launch(next);
		ListView bills = ((com.handmark.pulltorefresh.library.PullToRefreshListView) found.findViewById(R.id.lv_list))
				.getRefreshableView();
		StandIn.idleUntil(() -> Repairs.texts(bills, R.id.tv_repair_item_title).size() > 0);
		assertEquals(Arrays.asList("维修单号:WX20240305002"), Repairs.texts(bills, R.id.tv_repair_item_title));
	}

	@Test
	public void aPagePulledWithoutNetworkComesOnTheNextPull() throws Exception {
		// The copies give the result list more than one page of 20.
		Repairs.addCopies(server);
		StandIn.login("13800000021", "gr212121");
		RepairSerchDoenActivity found = (RepairSerchDoenActivity) StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
				RepairSerchDoenActivity.class));
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) found.findViewById(R.id.lv_list))
				.getRefreshableView();
		StandIn.idleUntil(() -> Repairs.texts(list, R.id.tv_repair_item_title).size() == 20);

		// Keeps the active network info so it can be restored after the shadow reports none.
		ConnectivityManager net = (ConnectivityManager) found.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// Without a network the pull only toasts; the list still holds its first 20 rows.
		Repairs.pull(list, false);
		assertEquals("无网络连接或连接不稳定。", ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(on);
		// With the network back, one more pull brings the list to 40 rows ending with WX223, the
		// page the offline pull had asked for.
		Repairs.pull(list, false);
		StandIn.idleUntil(() -> Repairs.texts(list, R.id.tv_repair_item_title).size() == 40);
		assertEquals("维修单号:WX223", Repairs.texts(list, R.id.tv_repair_item_title).get(39));
	}

	@Test
	public void aFingerTurnsTheYearWheelBack() throws Exception {
		StandIn.login("13800000021", "gr212121");
		RepairSerchActivity search = (RepairSerchActivity) StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
				RepairSerchActivity.class).putExtra("flag", 2));
		search.findViewById(R.id.rl_serch_repair_time_start).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The first child of the popup's DatePicker is taken as the year wheel.
		View year = ((DatePicker) popup.findViewById(R.id.dp_pop_date)).getChildAt(0);
		// The drag distance is derived from the wheel's height, which stays 0 until layout has
		// run.
		StandIn.idleUntil(() -> year.getHeight() > 0);
		// Dragging down turns the wheel back, so the confirmed start must begin with last year's
		// number.
		drag(year, year.getHeight() / 5); // one of the five rows the wheel shows
		popup.findViewById(R.id.ok_pop_date).performClick();
		String start = Repairs.text(search, R.id.serch_start_time_repair);
		assertTrue(start, start.startsWith((LocalDate.now().getYear() - 1) + "年"));
	}

	/** A finger drags the view down by dy, stops and lifts; the window is drawn as it moves, as on a screen. */
	private static void drag(View v, int dy) {
		View root = v.getRootView();
		// Drawing the root onto an off-screen bitmap after each move makes the views run their
		// draw code, as they would on a screen.
		Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The touch lands on the middle of the view in window coordinates, because the events are
		// dispatched from the root.
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves 30 ms apart each add a fifth of dy; e.g. dy 100 puts them at y+20, y+40 and
		// so on up to y+100.
		for (int i = 1; i <= 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
			root.draw(screen);
		}
		// The 200 ms pause is the finger stopping before it lifts at the end point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
		// A full second on the main looper lets the wheel settle before the last draw and the OK
		// tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		root.draw(screen);
	}

	/** Picks a date in the popup a date row opens. */
	private static void date(RepairSerchActivity search, int row, LocalDate day) {
		search.findViewById(row).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		DatePicker picker = (DatePicker) popup.findViewById(R.id.dp_pop_date);
		// Setting day 1 first keeps the held day valid while year and month change, e.g. a held 31
		// never meets a 30-day month; the wanted day is set last.
		picker.setDay(1);
		picker.setYear(day.getYear());
		// setMonth is given a zero-based month, so LocalDate's 1 to 12 value is lowered by one.
		picker.setMonth(day.getMonthValue() - 1);
		picker.setDay(day.getDayOfMonth());
		popup.findViewById(R.id.ok_pop_date).performClick();
	}
}
