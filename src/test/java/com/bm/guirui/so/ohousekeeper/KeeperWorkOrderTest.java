/*
 * Exercises the housekeeper's work-order screens through Robolectric: the list filtered by state,
 * the detail screen's hurry and confirm-and-rate actions, the rating screen's checks, and the
 * search with its type picker, date range and keyword. Each test starts from StandIn.fresh(), and
 * the actions' effects are checked in chargeOrders through steward(). detail() opens an order from
 * the list and waits until its code has loaded. results() taps 查找 and returns the list of the
 * result screen it starts.
 */
package com.bm.guirui.so.ohousekeeper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.server.Store;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;
import java.util.Arrays;

/**
 * 工单: the housekeeper's work orders by state, hurrying one, confirming a done one with his mark,
 * and the search by type, dates and words (also as a manager's good cleaning orders open it).
 */
@RunWith(RobolectricTestRunner.class)
public class KeeperWorkOrderTest {

	/**
	 * Set per test by setUp; its store() holds the chargeOrders records that urge and evaluation
	 * results land in.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private WorkOrderDetailHKActivity detail(WorkOrderListActivity orders, AdapterView<?> list, String code) throws Exception {
		// clickItem returns the intent of the tapped row. The wait is needed because the detail
		// fills its fields asynchronously, so reading before tv_code_wod shows the code would see
		// unloaded views.
		WorkOrderDetailHKActivity detail = (WorkOrderDetailHKActivity) StandIn.launch(StandIn.clickItem(orders, list, code));
		StandIn.idleUntil(() -> text(detail, R.id.tv_code_wod).equals(code));
		return detail;
	}

	private JsonObject steward(String id) {
		// Finds the chargeOrders entry whose repairBillId equals id and returns the first record
		// of its stewards array, where isUrge, urgeNum and the evaluation fields are kept.
		return server.store().find("chargeOrders", "repairBillId", id).getAsJsonArray("stewards").get(0).getAsJsonObject();
	}

	@Test
	public void theKeepersOrdersByStateAndAnUnfinishedOneIsHurried() throws Exception {
		WorkOrderListActivity orders = (WorkOrderListActivity) StandIn.launch(KeeperTab.open("工单"));
		AdapterView<?> list = OwnersRepairTest.list(orders, R.id.lv_wol);
		// The all-states list shows four orders, newest first, and the expected time is built with
		// the current year.
		assertEquals(Arrays.asList("GD0010", "GD0006", "GD0005", "GD0004"), KeeperTab.rows(list, R.id.tv_id_item_list_osrl));
		assertEquals(Year.now() + "-02-20 09:10", KeeperTab.texts(list, R.id.tv_time_item_list_osrl).get(0));
		orders.findViewById(R.id.rb_underrepair_wol).performClick();
		// Switching state reloads asynchronously; one remaining row shows the under-repair filter
		// has applied.
		StandIn.idleUntil(() -> OwnersRepairTest.codes(list).size() == 1);
		assertEquals(Arrays.asList("GD0010"), OwnersRepairTest.codes(list));

		WorkOrderDetailHKActivity detail = detail(orders, list, "GD0010");
		assertEquals(Arrays.asList("待受理", "楼道堆放杂物未清理", "赵强", "催促"), Arrays.asList(text(detail, R.id.tv_work_order_status),
				text(detail, R.id.tv_content_wod), text(detail, R.id.tv_name_wod), text(detail, R.id.btn_wod)));
		// An order not yet accepted offers 催促 on its action button and hides the message section.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_message_wod).getVisibility());
		detail.findViewById(R.id.btn_wod).performClick();
		KeeperTab.toast("催促成功");
		// One hurry sets both isUrge and urgeNum to 1 on the order's steward record.
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(Store.str(steward("10"), "isUrge"), Store.str(steward("10"), "urgeNum")));

		orders.findViewById(R.id.rb_completed_wol).performClick();
		StandIn.idleUntil(() -> OwnersRepairTest.codes(list).size() == 3);
		assertEquals(Arrays.asList("GD0006", "GD0005", "GD0004"), OwnersRepairTest.codes(list));
		WorkOrderDetailHKActivity good = detail(orders, list, "GD0005");
		assertEquals(Arrays.asList("已完成", "已清运", "张敏"), Arrays.asList(text(good, R.id.tv_work_order_status),
				text(good, R.id.tv_message_wod), text(good, R.id.tv_name1_wod)));
		// A completed order with a good mark shows the praise row and hides the action button.
		assertEquals(View.VISIBLE, good.findViewById(R.id.ll_zan_wod).getVisibility());
		assertEquals(View.GONE, good.findViewById(R.id.btn_wod).getVisibility());
	}

	@Test
	public void aDoneOrderIsConfirmedWithAMarkThatABadOneExplains() throws Exception {
		WorkOrderListActivity orders = (WorkOrderListActivity) StandIn.launch(KeeperTab.open("工单"));
		AdapterView<?> list = OwnersRepairTest.list(orders, R.id.lv_wol);
		KeeperTab.rows(list, R.id.tv_id_item_list_osrl);
		WorkOrderDetailHKActivity detail = detail(orders, list, "GD0006");
		// A done but unconfirmed order offers 确认完成并评价, which starts WorkOrderCommentActivity for a
		// result.
		assertEquals("确认完成并评价", text(detail, R.id.btn_wod));
		detail.findViewById(R.id.btn_wod).performClick();
		ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
		WorkOrderCommentActivity comment = (WorkOrderCommentActivity) StandIn.launch(open.intent);
		assertEquals("工单单号：GD0006", text(comment, R.id.tv_order_number_woc));
		comment.findViewById(R.id.rb_comment_nogood_woc).performClick();
		comment.findViewById(R.id.btn_commit_woc).performClick();
		// A bad mark needs written reasons; committing with empty text only toasts.
		assertEquals("差评请写明具体原因", ShadowToast.getTextOfLatestToast());
		comment.findEditTextById(R.id.et_content_woc).setText("巡逻后仍有车辆乱停");
		// The counter shows characters typed against a limit of 100, so this nine-character text
		// gives 9/100.
		assertEquals("9/100", text(comment, R.id.tv_length_woc));
		comment.findViewById(R.id.btn_commit_woc).performClick();
		StandIn.idleUntil(comment::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1", "巡逻后仍有车辆乱停"), Arrays.asList(Store.str(steward("6"), "evaluateResult"),
				Store.str(steward("6"), "evaluateContent")));

		// Handing the result back makes the detail reload. The wait ends when the action button is
		// gone, and after that the comment is shown.
		shadowOf(detail).receiveResult(open.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		StandIn.idleUntil(() -> detail.findViewById(R.id.btn_wod).getVisibility() == View.GONE);
		assertEquals("巡逻后仍有车辆乱停", text(detail, R.id.tv_message1_wod));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_message1_wod).getVisibility());
	}

	@Test
	public void theSearchNeedsATypeAndOrderedDatesAndFindsTheKeepersOrdersOfIt() throws Exception {
		WorkOrderListActivity orders = (WorkOrderListActivity) StandIn.launch(KeeperTab.open("工单"));
		orders.findViewById(R.id.ib_search_work_order_list).performClick();
		SearchWorkOrderActivity search = (SearchWorkOrderActivity) StandIn.launch(shadowOf(orders).getNextStartedActivity());
		search.findViewById(R.id.btn_search_swo).performClick();
		// Without a type, 查找 only toasts.
		assertEquals("请选择工单类型", ShadowToast.getTextOfLatestToast());

		search.findViewById(R.id.tv_work_order_type_swo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
		WorkOrderTypeActivity types = (WorkOrderTypeActivity) StandIn.launch(pick.intent);
		ListView typeList = types.findListViewById(R.id.lv_work_order_type);
		assertEquals(Arrays.asList("保安", "环境卫生"), KeeperTab.rows(typeList, R.id.tv_address_item_list_ha));
		KeeperTab.tap(typeList, "环境卫生");
		shadowOf(search).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("环境卫生", text(search, R.id.tv_work_order_type_swo));

		int year = Year.now().getValue();
		// pickDate takes 1-based months. A start of Dec 31 with an end of Jan 1 fails the order
		// check below.
		KeeperTab.pickDate(search, R.id.rl_start_time_swo, search.dp_pop_date, year, 12, 31);
		KeeperTab.pickDate(search, R.id.rl_end_time_swo, search.dp_pop_date, year, 1, 1);
		search.findViewById(R.id.btn_search_swo).performClick();
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		KeeperTab.pickDate(search, R.id.rl_start_time_swo, search.dp_pop_date, year, 2, 1);
		KeeperTab.pickDate(search, R.id.rl_end_time_swo, search.dp_pop_date, year, 12, 31);
		// With 环境卫生 and the range Feb 1 to Dec 31, the search returns two of the housekeeper's
		// orders.
		assertEquals(Arrays.asList("GD0010", "GD0005"), KeeperTab.rows(results(search), R.id.tv_id_item_list_osrl));

		((TextView) search.findViewById(R.id.et_search_swo)).setText("垃圾");
		// Typing the words does not search by itself; results() taps 查找 again, and only GD0005
		// matches 垃圾.
		assertEquals(Arrays.asList("GD0005"), KeeperTab.rows(results(search), R.id.tv_id_item_list_osrl));
	}

	@Test
	public void aManagersGoodCleaningOrdersSearchKeepsItsTypeAndMarkOverTheProject() throws Exception {
		StandIn.login("13800000000", "gr000000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWorkOrderActivity.class)
				.putExtra("flag", true).putExtra("type", "2").putExtra("sType", "1");
		SearchWorkOrderActivity search = (SearchWorkOrderActivity) StandIn.launch(intent);
		assertEquals("环境卫生", text(search, R.id.tv_work_order_type_swo));
		shadowOf(search).clearNextStartedActivities();
		search.findViewById(R.id.tv_work_order_type_swo).performClick();
		assertEquals(null, shadowOf(search).getNextStartedActivity());
		int year = Year.now().getValue();
		KeeperTab.pickDate(search, R.id.rl_start_time_swo, search.dp_pop_date, year, 1, 1);
		KeeperTab.pickDate(search, R.id.rl_end_time_swo, search.dp_pop_date, year, 12, 31);
		// Over the whole year the preset search returns GD0005 alone.
		assertEquals(Arrays.asList("GD0005"), KeeperTab.rows(results(search), R.id.tv_id_item_list_osrl));
	}

	/** Taps 查找; the list of the result screen it opens. */
	private static AdapterView<?> results(SearchWorkOrderActivity search) {
		// Clearing first makes getNextStartedActivity return the result screen this tap starts,
		// not an earlier start such as the type picker.
		shadowOf(search).clearNextStartedActivities();
		search.findViewById(R.id.btn_search_swo).performClick();
		return OwnersRepairTest.list(StandIn.launch(shadowOf(search).getNextStartedActivity()), R.id.lv_swor);
	}
}
