/*
 * Drives the repair screen through Robolectric as a logged-in worker would, using the Repairs
 * helper to open it from the home grid, find each pager page's list, read row texts and simulate
 * pulls. Tab switches and pulls are followed by StandIn.idleUntil, because the lists fill
 * asynchronously and an earlier read would see an empty or old adapter. The paging test edits the
 * server's repairBills array while the screen is open, so later fetches see the change.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * 维修: the three lists (waiting to be grabbed, in hand, finished), their paging and refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairListTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	@Test
	public void theTabsShowTheProjectsWaitingBillsAndTheEmployeesOwnAndARowOpensItsBill() throws Exception {
		RepairActivity repair = Repairs.open("13800000021", "gr212121");
		ListView waiting = Repairs.list(repair, 0);
		assertEquals(Arrays.asList("维修单号:WX20240301001", "维修单号:WX20240305002", "维修单号:WX101"),
				Repairs.texts(waiting, R.id.tv_repair_item_title));
		assertEquals(Arrays.asList("抢单", "抢单", "抢单"), Repairs.texts(waiting, R.id.btn_repair_item_action));

		// The centre tab's list is read only once its adapter is set.
		repair.findViewById(R.id.rb_center).performClick();
		StandIn.idleUntil(() -> Repairs.list(repair, 1).getAdapter() != null);
		assertEquals(Arrays.asList("维修单号:WX20240308003", "维修单号:WX20240310004", "维修单号:WX20240315006", "维修单号:WX102",
				"维修单号:WX104"), Repairs.texts(Repairs.list(repair, 1), R.id.tv_repair_item_title));
		assertEquals(Arrays.asList("已接单", "正在维修", "", "已接单", "未完待料"),
				Repairs.texts(Repairs.list(repair, 1), R.id.btn_repair_item_action));

		repair.findViewById(R.id.rb_right).performClick();
		StandIn.idleUntil(() -> Repairs.list(repair, 2).getAdapter() != null);
		ListView done = Repairs.list(repair, 2);
		assertEquals(Arrays.asList("维修单号:WX20240312005", "维修单号:WX20240325010", "维修单号:WX106", "维修单号:WX108"),
				Repairs.texts(done, R.id.tv_repair_item_title));
		// texts skips the header, so index 1 is the second finished bill, WX20240325010, labelled
		// 已关闭.
		assertEquals("已关闭", Repairs.texts(done, R.id.btn_repair_item_action).get(1));
		// The list's own adapter still counts the pull-to-refresh header, so index 1 here is the
		// first finished bill, WX20240312005; that row shows the state image and hides the action
		// button.
		View row = done.getAdapter().getView(1, null, done);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_repair_item_state).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btn_repair_item_action).getVisibility());

		// Position 1 is likewise that first bill, so its detail starts for a result with request
		// code 0 and id "5".
		done.performItemClick(row, 1, 0);
		ShadowActivity.IntentForResult detail = shadowOf(repair).getNextStartedActivityForResult();
		assertEquals(RepairContentActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals("5", detail.intent.getStringExtra("id"));
		assertEquals(0, detail.requestCode);
	}

	@Test
	public void pullingUpAddsTheNextPageOfTwentyAndPullingDownStartsAgain() throws Exception {
		Repairs.addCopies(server);
		JsonArray bills = server.store().list("repairBills");
		RepairActivity repair = Repairs.open("13800000021", "gr212121");
		ListView list = Repairs.list(repair, 0);
		// The 3 waiting bills plus 25 copies of the first make 28, and the first page shows 20 of
		// them.
		assertEquals(20, Repairs.texts(list, R.id.tv_repair_item_title).size());

		Repairs.pull(list, false);
		// Pulling up adds the remaining 8, ending with the last copy.
		StandIn.idleUntil(() -> Repairs.texts(list, R.id.tv_repair_item_title).size() == 28);
		assertEquals("维修单号:WX224", Repairs.texts(list, R.id.tv_repair_item_title).get(27));

		Repairs.pull(list, false);
		// One more pull up finds nothing, toasts 没有数据 and keeps the 28 rows.
		StandIn.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(28, Repairs.texts(list, R.id.tv_repair_item_title).size());

		// With the first bill gone from the store, pulling down reloads from page one: 20 rows
		// headed by the former second bill.
		bills.remove(0);
		Repairs.pull(list, true);
		StandIn.idleUntil(() -> Repairs.texts(list, R.id.tv_repair_item_title).size() == 20);
		assertEquals("维修单号:WX20240305002", Repairs.texts(list, R.id.tv_repair_item_title).get(0));
	}

}
