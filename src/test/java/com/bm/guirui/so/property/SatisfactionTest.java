/*
 * Tests the satisfaction screen, which lists for each kind of order the share of bad marks or, on
 * the good tab, of good marks. satisfaction() opens it and waits for its list to fill. Each test
 * then switches the mark, project or kind and follows a tapped row to the screen it opens. Those
 * screens are the repair list, the housekeepers with their comments and search, and the cleaning
 * orders with their detail.
 */
package com.bm.guirui.so.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 满意度: the shares of bad and good marks by kind of work order and of housekeepers; the housekeepers
 * marked and their owners' comments; the cleaning and security orders marked.
 */
@RunWith(RobolectricTestRunner.class)
public class SatisfactionTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	private static SatisfactionActivity satisfaction() throws Exception {
		SatisfactionActivity s = (SatisfactionActivity) ManageSteps.open("13800000000", "gr000000", "满意度");
		// The rates load asynchronously, so the first read waits for rows.
		StandIn.idleUntil(() -> s.chargeLv.getAdapter().getCount() > 0);
		return s;
	}

	@Test
	public void theSharesOfBadAndGoodMarksByKind() throws Exception {
		SatisfactionActivity s = satisfaction();
		assertEquals(Arrays.asList("维修工单", "管家服务", "保洁工单", "安保工单"), ManageSteps.texts(s.chargeLv, R.id.tv_item_name));
		// every project's rated repairs: 4 of 8 have a bad mark
		assertEquals(Arrays.asList("50.00%", "33.33%", "50.00%", "50.00%"), ManageSteps.texts(s.chargeLv, R.id.tv_item_count));

		// Both the mark tab and the project are changed before the wait. The first rate turning to
		// 66.67% shows that the list for good marks in the chosen project has loaded.
		s.findViewById(R.id.rb_satisfaction_good).performClick();
		s.findViewById(R.id.ll_search_item).performClick();
		ManageSteps.choose(s, SelectInfoActivity.TYPE_PROJECT, "2", "西山家园");
		StandIn.idleUntil(() -> ManageSteps.texts(s.chargeLv, R.id.tv_item_count).get(0).equals("66.67%"));
		assertEquals(Arrays.asList("66.67%", "66.67%", "50.00%", "50.00%"), ManageSteps.texts(s.chargeLv, R.id.tv_item_count));

		// the rate's good repairs are the ones the list behind it shows
		Intent repairs = ManageSteps.tap(s, s.chargeLv, R.id.tv_item_name, "维修工单");
		assertEquals(RepairingActivity.class.getName(), repairs.getComponent().getClassName());
		// Type 5 and project id 2 tell the repair list to show that project's good-marked repairs;
		// its two bills match the 2 of 3 behind 66.67%.
		assertEquals(5, repairs.getIntExtra("type", 0));
		assertEquals("2", repairs.getStringExtra("pId"));
		assertEquals(Arrays.asList("WX111", "WX20240407012"), RepairDataTest.bills(StandIn.launch(repairs)));
	}

	@Test
	public void theHousekeepersMarkedBadAndTheirComments() throws Exception {
		SatisfactionActivity s = satisfaction();
		KeeperEvaluationActivity keepers = (KeeperEvaluationActivity) StandIn.launch(ManageSteps.tap(s, s.chargeLv,
				R.id.tv_item_name, "管家服务"));
		ListView list = keepers.findListViewById(R.id.lv_simple_list);
		StandIn.idleUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("差评管家", keepers.tv_center.getText().toString());
		assertEquals(Arrays.asList("张敏", "周丽"), ManageSteps.texts(list, R.id.tv_item_name));
		// The counts are read as text from the view id given, one per housekeeper, in list order.
		assertEquals(Arrays.asList("1", "1"), ManageSteps.texts(list, R.id.iv_item_count));

		KeeperCommentActivity comments = (KeeperCommentActivity) StandIn.launch(ManageSteps.tap(keepers, list,
				R.id.tv_item_name, "张敏"));
		ListView rows = comments.findListViewById(R.id.lv_simple_list);
		StandIn.idleUntil(() -> rows.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("陈女士"), ManageSteps.texts(rows, R.id.tv_keeper_name));
		assertEquals(Arrays.asList("快递代收不及时。"), ManageSteps.texts(rows, R.id.tv_comment_content));
		// The expected year is taken from the clock when the test runs, so only the month, day and
		// time are fixed.
		assertEquals(Arrays.asList(Calendar.getInstance().get(Calendar.YEAR) + "年02月14日 18:05"), ManageSteps.texts(rows,
				R.id.tv_comment_time));

		keepers.ib_right.performClick();
		ShadowActivity.IntentForResult open = shadowOf(keepers).getNextStartedActivityForResult();
		KeeperSearchActivity search = (KeeperSearchActivity) StandIn.launch(open.intent);
		search.findViewById(R.id.btn_project_search).performClick();
		// A search with an empty box is refused with a toast and returns no result.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search.findEditTextById(R.id.et_search_input).setText("李");
		search.findViewById(R.id.btn_project_search).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// The search result is handed back by hand; the text searched for matches none of the
		// bad-marked housekeepers, so the list empties.
		shadowOf(keepers).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		StandIn.idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void theCleaningOrdersMarkedGoodOpenTheirDetail() throws Exception {
		SatisfactionActivity s = satisfaction();
		s.findViewById(R.id.rb_satisfaction_good).performClick();
		// Only the mark tab changes here, so the project stays the default one; the wait ends once
		// the good-mark rates replace the bad ones.
		StandIn.idleUntil(() -> ManageSteps.texts(s.chargeLv, R.id.tv_item_count).get(0).equals("66.67%"));
		GoodCleanOrderActivity orders = (GoodCleanOrderActivity) StandIn.launch(ManageSteps.tap(s, s.chargeLv,
				R.id.tv_item_name, "保洁工单"));
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lv_simple_list)).getRefreshableView();
		StandIn.idleUntil(() -> !ManageSteps.texts(list, R.id.tv_service_no).isEmpty());
		assertEquals("好评保洁工单", orders.tv_center.getText().toString());
		// The row label changes on the good-mark list, so the code is read with its full prefix.
		assertEquals(Arrays.asList("好评工单号: GD0005"), ManageSteps.texts(list, R.id.tv_service_no));
		assertEquals(Arrays.asList("西山家园B座电梯厅"), ManageSteps.texts(list, R.id.tv_service_address));

		Intent detail = ManageSteps.tap(orders, list, R.id.tv_service_no, "好评工单号: GD0005");
		assertEquals(WorkOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail is opened by the order's record id, 5, not by its code.
		assertEquals("5", detail.getStringExtra("id"));
	}
}
