/*
 * Tests the work order screens: the list by state, one order's detail, accepting and answering it,
 * and the search. The first test walks an order from new to accepted to answered. At each step it
 * checks both the detail screen and the chargeOrders record in the store kept from setUp. The
 * second test logs in as a housekeeper, reads an order finished by others, and follows the search
 * screen to its result list.
 */
package com.bm.guirui.so.property;

import static com.bm.guirui.so.property.ChargeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.guirui.server.Store;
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

/**
 * 工单管理: the work orders by state, one's detail, accepting and answering it, and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

	/**
	 * Kept from setUp so the tests can read the records that accepting and answering an order
	 * change.
	 */
	private Store db;

	@Before
	public void setUp() throws Exception {
		db = StandIn.fresh().store();
	}

	/**
	 * Every work order screen here keeps its orders in a pull-to-refresh list under the same id;
	 * the inner ListView is returned so rows can be read and tapped.
	 */
	private static ListView orders(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_simple_list)).getRefreshableView();
	}

	@Test
	public void aNewOrderIsAcceptedThenAnswered() throws Exception {
		WorkOrderActivity list = (WorkOrderActivity) ManageSteps.open("13800000000", "gr000000", "工单管理");
		StandIn.idleUntil(() -> !ManageSteps.texts(orders(list), R.id.tv_service_no).isEmpty());
		// The default tab shows the two orders that are still new.
		assertEquals(Arrays.asList("工单号: GD0003", "工单号: GD0010"), ManageSteps.texts(orders(list), R.id.tv_service_no));

		WorkOrderDetailActivity detail = (WorkOrderDetailActivity) StandIn.launch(ManageSteps.tap(list, orders(list),
				R.id.tv_service_no, "工单号: GD0003"));
		StandIn.idleUntil(() -> text(detail, R.id.tv_order_code).equals("GD0003"));
		assertEquals(Arrays.asList("待受理", "受理", "李华"), Arrays.asList(text(detail, R.id.tv_order_status),
				text(detail, R.id.btn_workorder_option), text(detail, R.id.tv_project_name)));
		// A new order has no housekeeper yet, so the housekeeper section is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_keeper_info).getVisibility());

		detail.findViewById(R.id.btn_workorder_option).performClick();
		// Accepting moves the order to in progress, and its record's state becomes 1.
		StandIn.idleUntil(() -> text(detail, R.id.tv_order_status).equals("处理中"));
		// Work orders are stored under chargeOrders, keyed by repairBillId; order GD0003 is record
		// 3.
		assertEquals("1", Store.str(db.find("chargeOrders", "repairBillId", "3"), "state"));
		assertEquals("回复", text(detail, R.id.btn_workorder_option));

		detail.findViewById(R.id.btn_workorder_option).performClick();
		ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
		WorkOrderReplyActivity reply = (WorkOrderReplyActivity) StandIn.launch(open.intent);
		reply.findViewById(R.id.btn_workorder_reply).performClick();
		// An empty reply is refused with a toast before anything is sent.
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		reply.findEditTextById(R.id.et_reply_content).setText("已联系快递公司查找");
		reply.findViewById(R.id.btn_workorder_reply).performClick();
		StandIn.idleUntil(reply::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		JsonObject answered = db.find("chargeOrders", "repairBillId", "3");
		// The saved reply sets isReply to 1, stores the text and records employee 1 as the one who
		// answered.
		assertEquals(Arrays.asList("1", "已联系快递公司查找", "1"), Arrays.asList(Store.str(answered, "isReply"),
				Store.str(answered, "replyComment"), Store.str(answered, "replyEmployee")));

		// The reply screen's OK result is handed back by hand so the detail reloads and shows the
		// answer.
		shadowOf(detail).receiveResult(open.intent, Activity.RESULT_OK, null);
		StandIn.idleUntil(() -> detail.findViewById(R.id.ll_project_reply).getVisibility() == View.VISIBLE);
		assertEquals("已联系快递公司查找", text(detail, R.id.tv_project_reply));
		// Once an order is answered, the option button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_workorder_option).getVisibility());

		// The answered order now appears under the second state tab, as that tab's only order.
		list.findViewById(R.id.rb_order_type2).performClick();
		StandIn.idleUntil(() -> ManageSteps.texts(orders(list), R.id.tv_service_no).size() == 1);
		assertEquals(Arrays.asList("工单号: GD0003"), ManageSteps.texts(orders(list), R.id.tv_service_no));
	}

	@Test
	public void aHousekeeperSeesHerProjectsOrdersAndSearchesThem() throws Exception {
		WorkOrderActivity list = (WorkOrderActivity) ManageSteps.open("13800000003", "gr333333", "工单管理");
		list.findViewById(R.id.rb_order_type3).performClick();
		// The third tab loads four orders, so the wait asks for more than one row before reading
		// them.
		StandIn.idleUntil(() -> ManageSteps.texts(orders(list), R.id.tv_service_no).size() > 1);
		assertEquals(Arrays.asList("工单号: GD0007", "工单号: GD0006", "工单号: GD0005", "工单号: GD0004"), ManageSteps.texts(
				orders(list), R.id.tv_service_no));

		WorkOrderDetailActivity detail = (WorkOrderDetailActivity) StandIn.launch(ManageSteps.tap(list, orders(list),
				R.id.tv_service_no, "工单号: GD0004"));
		StandIn.idleUntil(() -> text(detail, R.id.tv_order_code).equals("GD0004"));
		assertEquals(Arrays.asList("已完成", "赵强", "已安排保洁重新清扫"), Arrays.asList(text(detail, R.id.tv_order_status),
				text(detail, R.id.tv_manager_name), text(detail, R.id.tv_manager_reply)));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_workorder_option).getVisibility());
		View steward = ((LinearLayout) detail.findViewById(R.id.ll_keeper_list)).getChildAt(0);
		// The first row of the housekeeper list shows her name, the urging note, the urge count as
		// x2, a down-vote and her comment.
		assertEquals(Arrays.asList("张敏", "请尽快处理", "x2", "踩", "处理太慢"), Arrays.asList(rowText(steward, R.id.tv_keeper_name),
				rowText(steward, R.id.tv_order_urge), rowText(steward, R.id.tv_urge_count), rowText(steward, R.id.tv_zan_text),
				rowText(steward, R.id.tv_comment_content_urge_order)));

		list.findViewById(R.id.ib_right).performClick();
		KeeperSearchActivity search = (KeeperSearchActivity) StandIn.launch(shadowOf(list).getNextStartedActivity());
		search.findEditTextById(R.id.et_search_input).setText("电梯");
		search.findViewById(R.id.btn_project_search).performClick();
		Intent found = shadowOf(search).getNextStartedActivity();
		// The search intent carries type 3, the tab chosen before, with the text typed.
		assertEquals(Arrays.asList("3", "电梯"), Arrays.asList(found.getStringExtra("type"), found.getStringExtra("searchText")));
		// The search screen finishes itself after starting the result screen.
		assertTrue(search.isFinishing());
		WorkOrderSearchActivity result = (WorkOrderSearchActivity) StandIn.launch(found);
		StandIn.idleUntil(() -> !ManageSteps.texts(orders(result), R.id.tv_service_no).isEmpty());
		assertEquals(Arrays.asList("工单号: GD0005"), ManageSteps.texts(orders(result), R.id.tv_service_no));
	}

	/**
	 * Reads a text from a row view that is not in a list adapter, such as the inflated housekeeper
	 * rows.
	 */
	private static String rowText(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
