/*
 * Exercises the owner-payment screens: the search for one room's bills of one fee type, and the
 * list of one fee type's unpaid and paid rooms grouped by building. The search checks its fields
 * in order, takes the fee type from a separate list activity, and opens a web page whose URL
 * carries the room, the range and the fee's standard id. Expected months, URLs and tables are
 * built from the current year. The second test logs in, then opens the fee list straight from an
 * intent with the extras the housekeeper screen passes.
 */
package com.bm.guirui.so.ohousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 业主缴费: the search for a room's bills of one fee type, and one fee type's unpaid and paid
 * bills over the housekeeper's rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerPaymentsTest {

	/**
	 * Read once when the class loads; the picked months, the expected URLs and the page tables are
	 * all built from it.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	@Test
	public void theSearchNeedsARoomAndAFeeTypeThenOpensThatRoomsBills() throws Exception {
		// Built with an ActivityController rather than StandIn.launch so the test can pause and
		// resume the search after the fee-type list finishes.
		ActivityController<SearchPaymentActivity> controller = Robolectric.buildActivity(SearchPaymentActivity.class,
				KeeperTab.open("业主缴费")).setup();
		SearchPaymentActivity search = controller.get();
		// Fields are checked in a fixed order: an empty search asks for the address first, and
		// only then for the fee type.
		search.findViewById(R.id.btn_search_sp).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.tv_address_sp).performClick();
		KeeperTab.pickAddress(search, "1栋1单元101");
		search.findViewById(R.id.btn_search_sp).performClick();
		assertEquals("请选择费项", ShadowToast.getTextOfLatestToast());

		search.findViewById(R.id.tv_payment_type_sp).performClick();
		// The fee type is chosen in a list activity that the search starts.
		ExpenditureListActivity types = (ExpenditureListActivity) StandIn.launch(shadowOf(search).getNextStartedActivity());
		AdapterView<?> list = (AdapterView<?>) types.findViewById(R.id.lv_expenditure);
		assertEquals(Arrays.asList("物业费", "水费"), KeeperTab.rows(list, R.id.tv_type_item_list_expenditure));
		KeeperTab.tap(list, "水费");
		assertTrue(types.isFinishing());
		// The search field is read after a pause and resume, the cycle the search goes through
		// when the list finishes on top of it.
		controller.pause().resume();
		assertEquals("水费", ((TextView) search.findViewById(R.id.tv_payment_type_sp)).getText().toString());

		// Month 9 yields -09- in the URL, so these months count from 1.
		KeeperTab.pickDate(search, R.id.rl_start_time_sp, search.dp_pop_date, YEAR, 9, 1);
		KeeperTab.pickDate(search, R.id.rl_end_time_sp, search.dp_pop_date, YEAR, 10, 30);
		search.findViewById(R.id.btn_search_sp).performClick();
		Intent web = shadowOf(search).getNextStartedActivity();
		assertEquals("水费", web.getStringExtra("title"));
		String url = web.getStringExtra("url");
		// The URL holds the room id, the picked range and the fee's standard id; 水费 maps to
		// standard 2.
		assertTrue(url, url.endsWith("resources/wuye/P129.html?roomId=201&stime=" + YEAR + "-09-01&etime=" + YEAR
				+ "-10-30&standardId=2"));
		WebActivity page = (WebActivity) StandIn.launch(web);
		assertEquals(url, shadowOf(page.webview_web).getLastLoadedUrl());
		String html = KeeperTab.fetch(url);
		// The page lists each month of the range with its amount and its paid state, here one paid
		// and one unpaid.
		assertTrue(html, html.contains("<table><tr><td>" + YEAR + "-09</td><td>￥35.50</td><td>已缴</td></tr><tr><td>" + YEAR
				+ "-10</td><td>￥35.50</td><td>未缴</td></tr></table>"));
	}

	@Test
	public void oneFeeTypesUnpaidAndPaidRoomsByBuildingThenARoomsMonths() throws Exception {
		// The fee list is opened straight from an intent instead of through the tab, so the
		// session is set up by logging in first.
		StandIn.login("13800000003", "gr333333");
		// as HousekeeperPaymentDataActivity opens it for the housekeeper's own data (ChargeTest goes there)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RepairBillTypeActivity.class)
				.putExtra("type", "物业费").putExtra("typeId", "1").putExtra("flag", false).putExtra("userId", "4");
		RepairBillTypeActivity type = (RepairBillTypeActivity) StandIn.launch(open);
		ExpandableListView rooms = (ExpandableListView) type.findViewById(R.id.elv_rbt);
		KeeperTab.rows(rooms, R.id.tv_name_item_child_list_rbt); // the first tab's answer

		type.findViewById(R.id.rb_notpaid_rbt).performClick();
		// The unpaid tab reloads without blocking; the wait ends when exactly one room is listed.
		StandIn.idleUntil(() -> KeeperTab.texts(rooms, R.id.tv_name_item_child_list_rbt).size() == 1);
		assertEquals(Arrays.asList("1栋"), KeeperTab.texts(rooms, R.id.tv_number_item_group_list_sa));
		assertEquals(Arrays.asList("1栋1单元102"), KeeperTab.texts(rooms, R.id.tv_name_item_child_list_rbt));
		// The total under the list belongs to the tab shown.
		assertEquals("￥1350.00", ((TextView) type.findViewById(R.id.tv_total_rbt)).getText().toString());

		type.findViewById(R.id.rb_payment_rbt).performClick();
		StandIn.idleUntil(() -> KeeperTab.texts(rooms, R.id.tv_name_item_child_list_rbt).size() == 3);
		assertEquals(Arrays.asList("￥1440.00元", "￥450.00元", "￥1200.00元"), KeeperTab.texts(rooms, R.id.tv_price_item_child_list_rbt));
		// On the paid tab the total is the sum of the rows: 1440 + 450 + 1200 = 3090.
		assertEquals("￥3090.00", ((TextView) type.findViewById(R.id.tv_total_rbt)).getText().toString());

		// The child view of group 0 at position 1 is built and clicked directly; the click is
		// handled by the row view itself, not through the list.
		rooms.getExpandableListAdapter().getChildView(0, 1, true, null, rooms).performClick();
		Intent web = shadowOf(type).getNextStartedActivity();
		String html = KeeperTab.fetch(web.getStringExtra("url"));
		// The room's page shows each month with its amount and paid state.
		assertTrue(html, html.contains("<td>" + YEAR + "-03</td><td>￥150.00</td><td>已缴</td></tr><tr><td>" + YEAR
				+ "-04</td><td>￥150.00</td><td>未缴</td>"));
	}
}
