/*
 * Drives the owner-order screens under Robolectric, from the search form through the order list to
 * an order's detail and its comment form. The search helper opens the search form through
 * KeeperTab, fills it and launches the intent its button starts, so every test reaches the list
 * the same way; list and numbers then read the rows of that list. Each test starts from
 * StandIn.fresh, and results are checked on screen and in the server's store, where hurrying and
 * evaluating must leave their marks.
 */
package com.bm.guirui.so.ohousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * 业主订单: the search by room, dates and words, the order list and its tabs, hurrying an order
 * and evaluating one.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerOrdersTest {

	/**
	 * Set before each test so a test can read back from the store what the screens sent.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/** Searches May 2024, for a room if one is named; the order list it opens. */
	private static OrderListActivity search(String room, String keyword) throws InterruptedException {
		SearchOwnerOrderActivity search = (SearchOwnerOrderActivity) StandIn.launch(KeeperTab.open("业主订单"));
		// A null room skips the address picker, so the search covers every room the account
		// reaches; the second test relies on this to see all orders.
		if (room != null) {
			search.findViewById(R.id.tv_address_soo).performClick();
			KeeperTab.pickAddress(search, room);
			// The picker must have written the chosen room into the field before the search, or
			// the list would not be limited to that room.
			assertEquals(room, ((TextView) search.findViewById(R.id.tv_address_soo)).getText().toString());
		}
		// Start is picked before end; an end earlier than the start is refused with a toast and
		// starts no list, as the second test shows.
		KeeperTab.pickDate(search, R.id.rl_start_time_soo, search.dp_pop_date, 2024, 5, 1);
		KeeperTab.pickDate(search, R.id.rl_end_time_soo, search.dp_pop_date, 2024, 5, 31);
		((TextView) search.findViewById(R.id.et_search_soo)).setText(keyword);
		search.findViewById(R.id.btn_search_soo).performClick();
		// The search button only starts an intent, and launching that intent yields the list the
		// caller inspects.
		return (OrderListActivity) StandIn.launch(shadowOf(search).getNextStartedActivity());
	}

	private static AdapterView<?> list(Activity orders) {
		// The pull-to-refresh wrapper holds the real AdapterView, so row reads and item clicks
		// must go to that inner view.
		return ((PullToRefreshListView) orders.findViewById(R.id.list_ol)).getRefreshableView();
	}

	private static List<String> numbers(Activity orders) {
		// Reads the order numbers of the rows shown right now; while a tab reloads, callers poll
		// it with StandIn.idleUntil.
		return KeeperTab.texts(list(orders), R.id.tv_order_number_item_list_osol);
	}

	@Test
	public void theSearchListsTheRoomsOrdersOfThoseDaysAndHurryingOneIsKept() throws Exception {
		OrderListActivity orders = search("1栋1单元101", "");
		// The room goes on to the list as an address id in the extras, not as its name.
		assertEquals("201", orders.getIntent().getStringExtra("addressid"));
		assertEquals(Arrays.asList("DD20240510002", "DD20240503001"), KeeperTab.rows(list(orders), R.id.tv_order_number_item_list_osol));
		orders.findViewById(R.id.rb_pending_ol).performClick();
		// a row still shown while the tab reloads opens its own order
		list(orders).performItemClick(null, 1, 0);
		assertEquals("2", shadowOf(orders).getNextStartedActivity().getStringExtra("id"));
		// The pending tab reloads without blocking, so the check waits until only one row is left.
		StandIn.idleUntil(() -> numbers(orders).size() == 1);
		assertEquals(Arrays.asList("DD20240503001"), numbers(orders));

		OrderDetailActivity detail = (OrderDetailActivity) StandIn.launch(StandIn.clickItem(orders, list(orders), "DD20240503001"));
		assertEquals("总价：￥56.00", ((TextView) detail.findViewById(R.id.tv_amount_order_detail)).getText().toString());
		String page = shadowOf(detail.wv_od).getLastLoadedUrl();
		// The detail's web view loads a page keyed by the order id and the employee id.
		assertTrue(page, page.endsWith("resources/wuye/P134.html?orderId=1&employeeId=4"));
		assertTrue(KeeperTab.fetch(page).contains("<td>矿泉水</td><td>￥2.00</td><td>*10</td>"));
		detail.findViewById(R.id.btn_order_detail).performClick();
		KeeperTab.toast("已催促商家尽快处理");
		// A hurry is counted on the stored order, and the detail page then reports that count.
		assertEquals(1, server.store().find("orders", "orderId", "1").get("pushCount").getAsInt());
		assertTrue(KeeperTab.fetch(page).contains("已催促 1 次"));

		// a tab left before its orders came does not show them under the next
		orders.findViewById(R.id.rb_all_ol).performClick();
		orders.findViewById(R.id.rb_comment_ol).performClick();
		// The wait ends once the pending tab's single row is gone, so the next check sees only
		// what the comment tab's own request brought.
		StandIn.idleUntil(() -> !numbers(orders).equals(Arrays.asList("DD20240503001")));
		assertEquals(Arrays.asList("DD20240510002"), numbers(orders));
	}

	@Test
	public void theSearchChecksTheDatesAndMatchesWordsOverAllRooms() throws Exception {
		// The bad range is set up by hand, since the search helper always picks the start before
		// the end.
		SearchOwnerOrderActivity search = (SearchOwnerOrderActivity) StandIn.launch(KeeperTab.open("业主订单"));
		KeeperTab.pickDate(search, R.id.rl_start_time_soo, search.dp_pop_date, 2024, 5, 31);
		KeeperTab.pickDate(search, R.id.rl_end_time_soo, search.dp_pop_date, 2024, 5, 1);
		search.findViewById(R.id.btn_search_soo).performClick();
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		// A refused search starts no activity at all.
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		// With no room and no keyword, all orders of the range come back, in descending order
		// number.
		OrderListActivity all = search(null, "");
		assertEquals(Arrays.asList("DD20240512004", "DD20240510002", "DD20240503001"),
				KeeperTab.rows(list(all), R.id.tv_order_number_item_list_osol));
		// A keyword narrows the same range to one order across all rooms.
		OrderListActivity byName = search(null, "王芳");
		assertEquals(Arrays.asList("DD20240510002"), KeeperTab.rows(list(byName), R.id.tv_order_number_item_list_osol));
	}

	@Test
	public void anOrderToEvaluateNeedsAReasonForABadMarkAndAGoodMarkClosesIt() throws Exception {
		// The keyword alone finds the order that is still to be evaluated.
		OrderListActivity orders = search(null, "保洁");
		OrderDetailActivity detail = (OrderDetailActivity) StandIn.launch(
				StandIn.clickItem(orders, list(orders), "DD20240510002"));
		View button = detail.findViewById(R.id.btn_order_detail);
		// For this order the detail's single button reads 评价, so a click opens the comment form
		// for a result instead of hurrying.
		assertEquals("评价", ((TextView) button).getText().toString());
		button.performClick();
		ShadowActivity.IntentForResult comment = shadowOf(detail).getNextStartedActivityForResult();
		OrderCommentActivity form = (OrderCommentActivity) StandIn.launch(comment.intent);
		// The form fills its count field once its data arrives; reading it earlier would see empty
		// views.
		StandIn.idleUntil(() -> ((TextView) form.findViewById(R.id.tv_count_oc)).length() > 0);
		assertEquals("订单号：DD20240510002", ((TextView) form.findViewById(R.id.tv_order_number_oc)).getText().toString());
		assertEquals(Arrays.asList("家政保洁"), KeeperTab.texts((AdapterView<?>) form.findViewById(R.id.lv_oc), R.id.tv_name_item_list_oc));

		// The first submit keeps the default bad mark without a reason, so it is refused with a
		// toast and the form stays open.
		form.findViewById(R.id.btn_commit_oc).performClick();
		assertEquals("请填写差评原因！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.rb_comment_good_oc).performClick();
		form.findViewById(R.id.btn_commit_oc).performClick();
		// With a good mark the submit is sent, and the form finishes only after the reply.
		StandIn.idleUntil(form::isFinishing);

		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JsonObject order = server.store().find("orders", "orderId", "2");
		// A good mark leaves the order with status 3 and evaluateResult 0 in the store.
		assertEquals("3", order.get("status").getAsString());
		assertEquals("0", order.get("evaluateResult").getAsString());
		// Handing the form's result code back to the detail is what hides its button.
		shadowOf(detail).receiveResult(comment.intent, shadowOf(form).getResultCode(), null);
		assertEquals(View.GONE, button.getVisibility());
	}
}
