/*
 * Tests the repair data screen of a project through its counts, chart marks, filter and bill
 * screens. repairData logs in, opens the screen and waits until both the counts and the chart have
 * arrived. The helpers counts, chart and shown then read the screen back, pulling the progress
 * ring and chart data from private fields by reflection. tap and bills follow a tapped view to the
 * screen it opens and collect the bill codes shown there. Some tests also read the server's store
 * to check what a dispatch or a remark wrote.
 */
package com.bm.guirui.so.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.server.Store;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.DialogActivity;
import com.bm.guirui.so.model.LineChartData;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.property.work.RepairActivity;
import com.bm.guirui.so.property.work.RepairContentActivity;
import com.bm.guirui.so.property.work.Repairs;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 维修数据: the project's bill counts, completion and marks; the bills behind each count; the
 * filter by project and day; a bill's dispatch and reassignment; the project manager's remark.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairDataTest {

	/**
	 * Kept from setUp so tests can look up, in its store, the records that a dispatch or a remark
	 * changed.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	static RepairDataActivity repairData(String phone, String password) throws InterruptedException {
		RepairDataActivity data = (RepairDataActivity) ManageSteps.open(phone, password, "维修数据");
		// The counts and the chart are filled separately, so waiting on only one of them could
		// leave the other unset when it is read.
		StandIn.idleUntil(() -> !text(data, R.id.tv_grab_order).isEmpty() && chart(data) != null);
		return data;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The counts of waiting, grabbed, in repair, unfinished today and unfinished, and the completion. */
	private static List<String> counts(RepairDataActivity data) {
		List<String> counts = new ArrayList<String>();
		for (int id : new int[] { R.id.tv_grab_order, R.id.tv_order_finish, R.id.tv_order_repair, R.id.tv_today_undo,
				R.id.tv_total_undo, R.id.tv_data_circle_info }) {
			counts.add(text(data, id));
		}
		// The ring's value comes from its field named progress by reflection, and a percent sign
		// is added so the whole list compares as text; for example 25 becomes "25%".
		counts.add(ReflectionHelpers.getField(data.findViewById(R.id.rp_data_progress), "progress") + "%");
		return counts;
	}

	/** Taps the view and shows the screen it opened. */
	static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// A click only records the intent it started. StandIn.launch turns that intent into the
		// screen it names.
		return StandIn.launch(shadowOf(a).getNextStartedActivity());
	}

	/** The codes of the bills a list screen shows, once it shows some. */
	static List<String> bills(Activity a) throws InterruptedException {
		// Rows arrive after the screen opens, so this waits for the first row. That makes it fit
		// only lists that are expected to hold at least one bill.
		StandIn.idleUntil(() -> shown(a).size() > 0);
		return shown(a);
	}

	private static List<String> shown(Activity a) {
		// The today's-unfinished screen has a list id of its own; the other list screens read here
		// use lv_simple_list.
		ListView list = ((PullToRefreshListView) a.findViewById(a instanceof TodayUnfinishActivity ? R.id.lv_today_unfinish
				: R.id.lv_simple_list)).getRefreshableView();
		List<String> codes = new ArrayList<String>();
		// The header and footer rows that the pull-to-refresh list adds are skipped, so only bill
		// rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row shows a label before the code, and removing it leaves the bare code; for
			// example "维修单号: WX101" becomes "WX101".
			codes.add(((TextView) row.findViewById(R.id.tv_service_no)).getText().toString().replace("维修单号: ", ""));
		}
		return codes;
	}

	/** The marks the chart was last given. */
	private static List<LineChartData> chart(RepairDataActivity data) {
		return ReflectionHelpers.getField(data.findViewById(R.id.rp_data_chart), "dataList");
	}

	/** Hands the filter's answer back and waits for both of the screen's reloads. */
	private static void filtered(RepairDataActivity data, ShadowActivity.IntentForResult asked, Activity sort, String undone)
			throws InterruptedException {
		// The old list object is kept so the wait can spot a new chart by identity. A new chart
		// could be equal in content to the old one.
		List<LineChartData> before = chart(data);
		// The filter screen's result is handed back to the data screen by hand, with the code and
		// data the filter set on finishing.
		shadowOf(data).receiveResult(asked.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
		// The screen reloads the chart and the counts separately, so both conditions must hold
		// before the counts are read.
		StandIn.idleUntil(() -> chart(data) != before && text(data, R.id.tv_total_undo).equals(undone));
	}

	@Test
	public void theProjectsCountsAndMarksShowAndTodaysUnfinishedBillsOpen() throws Exception {
		RepairDataActivity data = repairData("13800000000", "gr000000");
		assertEquals("东湖花园", text(data, R.id.tv_xiangmu_rd));
		// The order follows counts(): waiting 3, grabbed 2, in repair 3, unfinished today 2,
		// unfinished 3, then completion 4/16. That completion shows as 25% on the ring, since 4 ÷
		// 16 = 0.25.
		assertEquals(Arrays.asList("3", "2", "3", "2", "3", "4/16", "25%"), counts(data));
		List<String> marks = new ArrayList<String>();
		for (LineChartData m : chart(data)) {
			marks.add(m.getGoodComment() + "/" + m.getBadComment());
		}
		// Each chart point is read as good marks, then bad marks.
		assertEquals(Arrays.asList("2/1", "3/0", "2/1", "3/0", "1/1"), marks);

		Activity unfinished = tap(data, R.id.ll_today_undo);
		assertEquals("当日未完成", text(unfinished, R.id.tv_center));
		assertEquals(Arrays.asList("WX104"), bills(unfinished));
		// Switching to the all-unfinished tab reloads the list, so the test waits until the new
		// bill appears before reading it.
		unfinished.findViewById(R.id.rb_unfinish_work).performClick();
		StandIn.idleUntil(() -> shown(unfinished).contains("WX105"));
		assertEquals(Arrays.asList("WX105"), bills(unfinished));
	}

	@Test
	public void eachCountAndMarkOpensTheBillsItCounts() throws Exception {
		RepairDataActivity data = repairData("13800000000", "gr000000");
		// Each list holds the bills behind the number it was opened from; the three waiting bills
		// match the waiting count of 3.
		assertEquals(Arrays.asList("WX101", "WX20240305002", "WX20240301001"), bills(tap(data, R.id.ll_grab_order)));
		assertEquals(Arrays.asList("WX102", "WX20240308003"), bills(tap(data, R.id.ll_order_finish)));
		assertEquals(Arrays.asList("WX103", "WX20240315006", "WX20240310004"), bills(tap(data, R.id.ll_order_repair)));
		assertEquals(Arrays.asList("WX104", "WX109"), bills(tap(data, R.id.ll_total_undo)));
		assertEquals(Arrays.asList("WX107"), bills(tap(data, R.id.tv_bad_repair)));
		assertEquals(Arrays.asList("WX106", "WX20240312005"), bills(tap(data, R.id.tv_good_repair)));
		assertEquals(Arrays.asList("WX108"), bills(tap(data, R.id.tv_no_comment)));
	}

	@Test
	public void theFilterChoosesAProjectAndADay() throws Exception {
		RepairDataActivity data = repairData("13800000000", "gr000000");
		data.ib_right.performClick();
		// The filter is started for a result, so the same request is kept to hand its answer back
		// to the data screen later.
		ShadowActivity.IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
		Activity sort = StandIn.launch(asked.intent);
		assertEquals("东湖花园", text(sort, R.id.tv_search_project));
		sort.findViewById(R.id.tv_search_project).performClick();
		ManageSteps.choose(sort, R.id.lv_simple_list, "全部");
		((RepairDataSortActivity) sort).tv_right.performClick();
		// Confirming with "all projects" chosen is refused with a toast, and no result is returned
		// for that attempt.
		assertEquals("请选择项目！", ShadowToast.getTextOfLatestToast());

		sort.findViewById(R.id.tv_search_project).performClick();
		ManageSteps.choose(sort, R.id.lv_simple_list, "西山家园");
		((RepairDataSortActivity) sort).tv_right.performClick();
		// The new project has no unfinished bills, so an unfinished count of "0" marks the
		// finished reload.
		filtered(data, asked, sort, "0");
		assertEquals("西山家园", text(data, R.id.tv_xiangmu_rd));
		// A completion of 3/5 shows as 60%, since 3 ÷ 5 = 0.6.
		assertEquals(Arrays.asList("2", "0", "0", "0", "0", "3/5", "60%"), counts(data));
		Activity waiting = tap(data, R.id.ll_grab_order);
		// When no other day has been chosen, the list opened from a count gets today's date in ISO
		// form as its time extra.
		assertEquals(LocalDate.now().toString(), waiting.getIntent().getStringExtra("time"));
		assertEquals(Arrays.asList("WX110", "WX20240322009"), bills(waiting));

		// a day long past, of the first project
		data.ib_right.performClick();
		asked = shadowOf(data).getNextStartedActivityForResult();
		Activity again = StandIn.launch(asked.intent);
		again.findViewById(R.id.tv_search_project).performClick();
		ManageSteps.choose(again, R.id.lv_simple_list, "东湖花园");
		again.findViewById(R.id.tv_sort_date).performClick();
		View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		LocalDate past = LocalDate.now().minusDays(500);
		DatePicker picker = (DatePicker) dates.findViewById(R.id.dp_pop_date);
		// The day is set to 1 first and to its real value last. That way the year and month are
		// changed while the day is one that every month has.
		picker.setDay(1);
		picker.setYear(past.getYear());
		// The picker takes months counted from 0, so the 1-based month from LocalDate is lowered
		// by one.
		picker.setMonth(past.getMonthValue() - 1);
		picker.setDay(past.getDayOfMonth());
		dates.findViewById(R.id.ok_pop_date).performClick();
		((RepairDataSortActivity) again).tv_right.performClick();
		filtered(data, asked, again, "1");
		// A completion of 1/2 shows as 50%. The one unfinished bill is also counted as unfinished
		// for that day.
		assertEquals(Arrays.asList("0", "0", "0", "1", "1", "1/2", "50%"), counts(data));
	}

	@Test
	public void aWaitingBillIsDispatchedThenReassigned() throws Exception {
		RepairDataActivity data = repairData("13800000000", "gr000000");
		Activity waiting = tap(data, R.id.ll_grab_order);
		ListView list = ((PullToRefreshListView) waiting.findViewById(R.id.lv_simple_list)).getRefreshableView();
		assertEquals(Arrays.asList("WX101", "WX20240305002", "WX20240301001"), bills(waiting));
		// Position 1 opens the first bill, WX101, because the list's header takes position 0.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(waiting).getNextStartedActivity();
		assertEquals("101", open.getStringExtra("orderId"));
		RepairOrderDetailActivity bill = (RepairOrderDetailActivity) StandIn.launch(open);
		StandIn.idleUntil(() -> text(bill, R.id.tv_order_code).equals("WX101"));
		assertEquals("派单", bill.tv_right.getText().toString());
		assertEquals("待抢单", text(bill, R.id.tv_order_status));
		assertEquals("刘先生", text(bill, R.id.tv_yezhu_name_rod));
		// While a bill waits to be grabbed, the right button offers dispatch and the option button
		// stays hidden.
		assertEquals(View.GONE, bill.findViewById(R.id.btn_repair_option).getVisibility());

		bill.tv_right.performClick();
		Activity workers = ManageSteps.choose(bill, R.id.lv_simple_list, "陈师傅");
		// Both workers are offered for the first dispatch, and the first one is chosen.
		assertEquals(Arrays.asList("陈师傅", "黄师傅"), ManageSteps.rows((ListView) workers.findViewById(R.id.lv_simple_list)));
		StandIn.idleUntil(() -> bill.tv_right.getText().toString().equals("改派"));
		assertEquals("派单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已接单", text(bill, R.id.tv_order_status));
		// After dispatch, the button turns to reassign, the status turns to accepted, and the
		// chosen worker is listed with his phone.
		assertEquals(Arrays.asList("陈师傅 13800000021"), ManageSteps.rows((ListView) bill.findViewById(R.id.lv_repair_worker)));
		JsonObject held = server.store().find("repairBills", "repairBillId", "101");
		// The store record now holds worker 21 and status 1, for bill id 101.
		assertEquals("21 1", Store.str(held, "employeeId") + " " + Store.str(held, "status"));

		bill.tv_right.performClick();
		workers = ManageSteps.choose(bill, R.id.lv_simple_list, "黄师傅");
		// On reassignment only the worker who does not yet hold the bill is offered.
		assertEquals(Arrays.asList("黄师傅"), ManageSteps.rows((ListView) workers.findViewById(R.id.lv_simple_list)));
		StandIn.idleUntil(() -> ManageSteps.rows((ListView) bill.findViewById(R.id.lv_repair_worker)).contains("黄师傅 13800000022"));
		assertEquals("改派成功", ShadowToast.getTextOfLatestToast());
		// After the reassignment, the service list on the bill has two rows.
		assertEquals(2, ManageSteps.rows((ListView) bill.findViewById(R.id.lv_keeper_service)).size());
		assertEquals("22", Store.str(held, "employeeId"));

		// the worker it went to is told at his login, and has it among his bills in hand
		DialogActivity told = (DialogActivity) StandIn.launch(StandIn.nextStarted(StandIn.mainAs("13800000022", "gr222222")));
		assertEquals("您有新的维修单：东湖花园3栋502", ((TextView) ShadowDialog.getLatestDialog().findViewById(
				R.id.message_xinxi_error)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton_xinxi_error).performClick();
		Intent opened = shadowOf(told).getNextStartedActivity();
		assertEquals(RepairContentActivity.class.getName() + " 101", opened.getComponent().getClassName() + " "
				+ opened.getStringExtra("id"));
		RepairActivity repair = Repairs.open("13800000022", "gr222222");
		// The middle tab of the worker's repairs screen is the one that lists bills in hand; the
		// list at index 1 is read once its adapter is set.
		repair.findViewById(R.id.rb_center).performClick();
		StandIn.idleUntil(() -> Repairs.list(repair, 1).getAdapter() != null);
		assertTrue(Repairs.texts(Repairs.list(repair, 1), R.id.tv_repair_item_title).contains("维修单号:WX101"));
	}

	@Test
	public void theProjectManagersRemarkIsKeptAndShownOnTheBill() throws Exception {
		RepairDataActivity data = repairData("13800000001", "gr111111");
		Activity bad = tap(data, R.id.tv_bad_repair);
		assertEquals(Arrays.asList("WX107"), bills(bad));
		((PullToRefreshListView) bad.findViewById(R.id.lv_simple_list)).getRefreshableView().performItemClick(null, 1, 0);
		RepairOrderDetailActivity bill = (RepairOrderDetailActivity) StandIn.launch(shadowOf(bad).getNextStartedActivity());
		StandIn.idleUntil(() -> text(bill, R.id.tv_order_code).equals("WX107"));
		assertEquals(Arrays.asList("差评", "好评", "差评", "修完又堵了", "差评"), Arrays.asList(text(bill, R.id.tv_repair_comment_quality),
				text(bill, R.id.tv_repair_comment_attitude), text(bill, R.id.tv_repair_comment_intime),
				text(bill, R.id.tv_repair_service_reason), text(bill, R.id.tv_to_manager_service)));
		// The manager-remark section stays hidden until a remark exists.
		assertEquals(View.GONE, bill.findViewById(R.id.ll_repair_charge_remarks).getVisibility());

		bill.findViewById(R.id.btn_repair_option).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(bill).getNextStartedActivityForResult();
		RepairNotesActivity notes = (RepairNotesActivity) StandIn.launch(asked.intent);
		notes.findViewById(R.id.btn_note_option).performClick();
		// A note submitted empty is refused with a toast and nothing is sent.
		assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
		notes.findEditTextById(R.id.et_note_input).setText("已约业主明天复修");
		notes.findViewById(R.id.btn_note_option).performClick();
		StandIn.idleUntil(notes::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
		// The notes screen's OK result is handed back to the bill screen, which then reloads and
		// shows the remark.
		shadowOf(bill).receiveResult(asked.intent, Activity.RESULT_OK, null);
		StandIn.idleUntil(() -> text(bill, R.id.tv_charge_remarks_content).equals("已约业主明天复修"));
		assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_repair_charge_remarks).getVisibility());
		// The stored remark is the first entry of the bill's remarks array. It carries state 1 and
		// the id of the employee logged in for this test, 2.
		JsonObject remark = server.store().find("repairBills", "repairBillId", "107").getAsJsonArray("remarks").get(0).getAsJsonObject();
		assertEquals("1", remark.get("state").getAsString());
		assertEquals("2", remark.get("employeeId").getAsString());
	}
}
