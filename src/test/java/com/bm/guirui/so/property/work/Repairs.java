package com.bm.guirui.so.property.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the repair screens opened as the app opens them, and what their lists show.
 */
public final class Repairs {

	private Repairs() {
	}

	/** Logs in, taps 维修 on the home grid and shows the repair lists once the first one arrived. */
	public static RepairActivity open(String phone, String password) throws InterruptedException {
		MainActivity main = StandIn.mainAs(phone, password);
		Intent i = StandIn.clickItem(main, (GridView) main.findViewById(R.id.gv_mian_work), "维修");
		RepairActivity repair = (RepairActivity) StandIn.launch(i);
		StandIn.idleUntil(() -> list(repair, 0).getAdapter() != null);
		return repair;
	}

	/** The list of a page of the repair screen's pager (laid out side by side). */
	public static ListView list(RepairActivity repair, int page) {
		ViewPager pager = (ViewPager) repair.findViewById(R.id.vp_repair);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == page * pager.getWidth()) {
				return ((PullToRefreshListView) child.findViewById(R.id.lv_list)).getRefreshableView();
			}
		}
		throw new AssertionError("no page " + page);
	}

	/** The texts of one view of each row of a list (the header and footer left out). */
	public static List<String> texts(ListView list, int viewId) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(viewId)).getText().toString());
		}
		return texts;
	}

	/** Logs in and opens a bill's detail with the extra a list row passes; shows it once it arrived. */
	static RepairContentActivity bill(String phone, String password, String id) throws InterruptedException {
		StandIn.login(phone, password);
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RepairContentActivity.class);
		i.putExtra("id", id);
		return shown((RepairContentActivity) StandIn.launch(i));
	}

	/** The detail once its answer has filled it. */
	static RepairContentActivity shown(RepairContentActivity bill) throws InterruptedException {
		StandIn.idleUntil(() -> bill.findViewById(R.id.sl_repair_content).getVisibility() == View.VISIBLE);
		return bill;
	}

	/** The bill as the server now holds it. */
	static JsonObject stored(StandInServer server, String id) {
		return server.store().find("repairBills", "repairBillId", id);
	}

	/** Adds 25 copies of the first bill, WX200 to WX224. */
	static void addCopies(StandInServer server) {
		JsonArray bills = server.store().list("repairBills");
		for (int i = 0; i < 25; i++) {
			JsonObject b = bills.get(0).getAsJsonObject().deepCopy();
			b.addProperty("repairBillId", 200 + i);
			b.addProperty("repairBillCode", "WX" + (200 + i));
			bills.add(b);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands the finished activity's result back to the one that started it with the request code. */
	static void answer(Activity caller, int requestCode, Activity callee) {
		shadowOf(caller).callOnActivityResult(requestCode, shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	/** Drags the list down from its top or up from its bottom, as a finger would. */
	static void pull(ListView list, boolean down) throws InterruptedException {
		int row = down ? 1 : list.getCount() - 2; // the first or last row between header and footer
		list.setSelection(row);
		StandIn.idleUntil(() -> down ? list.getFirstVisiblePosition() <= row : list.getLastVisiblePosition() >= row);
		PullToRefreshListView widget = (PullToRefreshListView) list.getParent();
		float from = down ? 10 : widget.getHeight() - 10;
		float to = down ? from + 300 : from - 300;
		long t = SystemClock.uptimeMillis();
		widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
		widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
	}
}
