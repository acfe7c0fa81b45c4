/*
 * Tests the repair-bill screens a housekeeper sees: the list of all bills with its state tabs and
 * room filter, a room's own list, the bill detail, and the two evaluation forms that take a bill
 * to finished. The helpers list, codes and row are package-visible; they read a pull-to-refresh
 * list's inner view and build a bill's row from its code, so buttons inside a row can be clicked
 * directly. Each test starts from a fresh server and checks what reached the store as well as what
 * is shown: hurry messages added to a bill's serves, evaluations, status and the delete flag.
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
import com.bm.guirui.server.Store;
import com.bm.guirui.so.MineHelp;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.readilytake.DisplayPhotoActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * 业主报修: the housekeeper's bills and an owner's, their buttons (hurry, evaluate, delete), a
 * bill's detail and its two evaluations.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnersRepairTest {

	/**
	 * Kept so the tests can look up bills in the store after acting on the screens.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	static AdapterView<?> list(Activity a, int id) {
		// Both repair lists are pull-to-refresh lists with the same row layout, so one helper
		// serves both.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static List<String> codes(AdapterView<?> list) {
		// Reads the code field of each row shown right now; callers wait with StandIn.idleUntil
		// while a tab or filter reloads.
		return KeeperTab.texts(list, R.id.tv_id_item_list_osrl);
	}

	/** The row of the bill, as the list shows it. */
	static View row(AdapterView<?> list, String code) {
		// The adapter counts one row before the first bill, so a code at index 0 is built at
		// position 1; an unknown code gives -1 and thus position 0, which is not a bill row.
		int at = codes(list).indexOf(code);
		// A new view is built from the adapter's current data, so its visibility and clicks follow
		// that data rather than whatever is on screen.
		return list.getAdapter().getView(at + 1, null, list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theKeepersBillsShowTheirButtonsByStateRoomAndAHurryIsKept() throws Exception {
		OwnersRepairListActivity repairs = (OwnersRepairListActivity) StandIn.launch(KeeperTab.open("业主报修"));
		AdapterView<?> list = list(repairs, R.id.lv_osrl);
		// Bills are listed in descending code order.
		assertEquals(Arrays.asList("WX20240413013", "WX20240407012", "WX20240402011"), KeeperTab.rows(list, R.id.tv_id_item_list_osrl));
		// subList(1, 3) leaves out the first row's button text and checks the second and third
		// rows: the bill waiting for evaluation offers 评价, the one under repair 催促.
		assertEquals(Arrays.asList("评价", "催促"), KeeperTab.texts(list, R.id.btn_item_list_osrl).subList(1, 3));
		// The first bill shows its second button, the one the room list uses to delete a finished
		// bill.
		assertEquals(View.VISIBLE, row(list, "WX20240413013").findViewById(R.id.btn1_item_list_osrl).getVisibility());
		// The time is shown as a date only, and the bill dates from 400 days before today.
		assertEquals(LocalDate.now().minusDays(400).toString(), ((TextView) row(list, "WX20240402011").findViewById(R.id.tv_time_item_list_osrl)).getText());

		// On the bill under repair the row's main button hurries it, and the store gains a service
		// entry with the keeper's message.
		row(list, "WX20240402011").findViewById(R.id.btn_item_list_osrl).performClick();
		KeeperTab.toast("已催促维修人员");
		// Index 1 is read because the hurry is added after the bill's existing entry.
		assertEquals("管家已催促维修", Store.str(serves(server, "11").get(1).getAsJsonObject(), "msg"));
		// The same button on the bill waiting for evaluation opens the evaluation form with the
		// bill's code instead of hurrying.
		row(list, "WX20240407012").findViewById(R.id.btn_item_list_osrl).performClick();
		Intent evaluate = shadowOf(repairs).getNextStartedActivity();
		assertEquals(RepairCommentActivity.class.getName(), evaluate.getComponent().getClassName());
		assertEquals("WX20240407012", evaluate.getStringExtra("code"));

		repairs.findViewById(R.id.rb_underrepair_osrl).performClick();
		// Tabs reload without blocking, so each switch waits on the rows before checking the
		// codes.
		StandIn.idleUntil(() -> codes(list).size() == 1);
		assertEquals(Arrays.asList("WX20240402011"), codes(list));
		repairs.findViewById(R.id.rb_comment_osrl).performClick();
		StandIn.idleUntil(() -> codes(list).contains("WX20240407012"));
		assertEquals(Arrays.asList("WX20240407012"), codes(list));

		repairs.findViewById(R.id.rb_all_osrl).performClick();
		// The room filter is set through the address picker while the all tab is selected.
		repairs.findViewById(R.id.tv_house_keeper_osrl).performClick();
		KeeperTab.pickAddress(repairs, "1栋1单元102");
		assertEquals("1栋1单元102", text(repairs, R.id.tv_house_keeper_osrl));
		// Picking a room reloads the list; the wait ends when only that room's bill remains.
		StandIn.idleUntil(() -> codes(list).equals(Arrays.asList("WX20240413013")));
		assertEquals(Arrays.asList("WX20240413013"), codes(list));
	}

	private static com.google.gson.JsonArray serves(StandInServer server, String id) {
		// A bill's serves array holds its service log; each hurry adds one entry to it.
		return server.store().find("repairBills", "repairBillId", id).getAsJsonArray("serves");
	}

	@Test
	public void aBillIsEvaluatedByTheKeeperThenTheSupervisorAndOnceFinishedDeletedFromTheRoomsList() throws Exception {
		OwnersRepairListActivity repairs = (OwnersRepairListActivity) StandIn.launch(KeeperTab.open("业主报修"));
		AdapterView<?> list = list(repairs, R.id.lv_osrl);
		// The result is ignored; the call only makes sure the rows are loaded before one is built.
		KeeperTab.rows(list, R.id.tv_id_item_list_osrl);
		// The row body opens the detail, while the buttons act on the bill in place.
		row(list, "WX20240407012").findViewById(R.id.rl_item_list_osrl).performClick();
		OwnerRepairDetailActivity detail = (OwnerRepairDetailActivity) StandIn.launch(shadowOf(repairs).getNextStartedActivity());
		// The detail fills its fields once the bill arrives, and the code field serves as the sign
		// of that.
		StandIn.idleUntil(() -> text(detail, R.id.tv_code_repair_detail).length() > 0);
		// The detail shows today's date followed by a time.
		assertTrue(text(detail, R.id.tv_time_repair_detail).startsWith(LocalDate.now() + " "));
		assertEquals(Arrays.asList("待评价", "西山家园2栋2单元201", "0", "锁芯螺丝松脱", "维修质量：好评", "管家服务：好评"),
				Arrays.asList(text(detail, R.id.tv_state_repair_detail), text(detail, R.id.tv_address_repair_detail),
						text(detail, R.id.tv_amount_repair_detail),
						text(detail, R.id.tv_content1_repair_detail), text(detail, R.id.tv_quality_repair_detail),
						text(detail, R.id.tv_service_repair_detail)));
		assertEquals(Arrays.asList("门锁损坏"), KeeperTab.texts((AdapterView<?>) detail.findViewById(R.id.repair_form_detail_type_new),
				R.id.tv_name_item_list_repair_type));
		assertEquals(Arrays.asList("吴师傅"), KeeperTab.texts((AdapterView<?>) detail.findViewById(R.id.list_work_repair_detail),
				R.id.tv_name_item_list_rw));
		// The keeper's evaluation section stays hidden until the keeper has evaluated.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_guanjia_comment_repair_detail).getVisibility());
		detail.findViewById(R.id.iv1_other_repair_detail).performClick();
		Intent photo = shadowOf(detail).getNextStartedActivity();
		assertEquals(DisplayPhotoActivity.class.getName(), photo.getComponent().getClassName());
		// The second photo opens the photo screen at position 1.
		assertEquals(1, photo.getIntExtra("position", 0));

		// the keeper's three marks: each is asked for, and a bad one needs its reason
		detail.findViewById(R.id.btn_comment_repai_detail).performClick();
		// The form is started for a result, which the test hands back to the detail later.
		ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
		RepairCommentActivity marks = (RepairCommentActivity) StandIn.launch(open.intent);
		assertEquals("维修单号：WX20240407012", text(marks, R.id.tv_number_rc));
		marks.findViewById(R.id.btn_commit_rc).performClick();
		// Marks are demanded in a fixed order: quality first, then timeliness, then a reason,
		// which is required because the manner mark is bad.
		assertEquals("请评论维修质量！", ShadowToast.getTextOfLatestToast());
		marks.findViewById(R.id.rb_zhiliang_good_rc).performClick();
		marks.findViewById(R.id.rb_attitude_nogood_rc).performClick();
		marks.findViewById(R.id.btn_commit_rc).performClick();
		assertEquals("请评论及时率！", ShadowToast.getTextOfLatestToast());
		marks.findViewById(R.id.rb_timely_rate_good_rc).performClick();
		marks.findViewById(R.id.btn_commit_rc).performClick();
		assertEquals("请填写差评原因！", ShadowToast.getTextOfLatestToast());
		marks.findEditTextById(R.id.et_contnet_comment_rc).setText("师傅迟到");
		marks.findViewById(R.id.btn_commit_rc).performClick();
		// The form finishes only after the server accepts the evaluation.
		StandIn.idleUntil(marks::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JsonObject bill = server.store().find("repairBills", "repairBillId", "12");
		// Each mark is stored as a string, 0 for good and 1 for bad, with the reason next to them:
		// quality good gives 0, manner bad gives 1.
		assertEquals("{\"qualityAccess\":\"0\",\"mannerAccess\":\"1\",\"timelyAccess\":\"0\",\"evaluateComment\":\"师傅迟到\"}",
				bill.get("stewardEvaluation").toString());
		// Returning the form's result makes the detail reload and show the keeper's evaluation
		// section.
		shadowOf(detail).receiveResult(open.intent, shadowOf(marks).getResultCode(), null);
		StandIn.idleUntil(() -> detail.findViewById(R.id.ll_guanjia_comment_repair_detail).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("师傅态度：差评", "差评原因：师傅迟到"), Arrays.asList(text(detail, R.id.tv_manner1_repair_detail),
				text(detail, R.id.tv_comment1_repair_detail)));

		// then the supervisor's mark finishes the bill
		detail.findViewById(R.id.btn_comment_repai_detail).performClick();
		// Once the keeper's marks are stored, the same button opens the supervisor's form instead.
		open = shadowOf(detail).getNextStartedActivityForResult();
		RepairSupervisorCommentActivity supervisor = (RepairSupervisorCommentActivity) StandIn.launch(open.intent);
		// A submit with no supervisor mark is refused.
		supervisor.findViewById(R.id.btn_commit_rsc).performClick();
		assertEquals("请评论维修主管！", ShadowToast.getTextOfLatestToast());
		supervisor.findViewById(R.id.rb_supervisor_good_rsc).performClick();
		supervisor.findViewById(R.id.btn_commit_rsc).performClick();
		StandIn.idleUntil(supervisor::isFinishing);
		// The supervisor's mark moves the bill to status 4, and the bill read earlier already
		// shows it without another lookup.
		assertEquals("4", Store.str(bill, "status"));
		// RESULT_OK is passed by hand here rather than read from the form.
		shadowOf(detail).receiveResult(open.intent, Activity.RESULT_OK, null);
		StandIn.idleUntil(() -> text(detail, R.id.tv_state_repair_detail).equals("已完成"));
		// A finished bill shows no action buttons on the detail.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_btn_repai_detail).getVisibility());

		// the owner's room list (from 我的业主) shows it finished, and deleting it takes it off
		OwnerRepairListActivity room = (OwnerRepairListActivity) StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
				OwnerRepairListActivity.class).putExtra("id", "2").putExtra("addressid", "203"));
		AdapterView<?> rows = list(room, R.id.lv_orl);
		assertEquals(Arrays.asList("WX20240407012"), KeeperTab.rows(rows, R.id.tv_id_item_list_osrl));
		// On a finished bill the second button deletes; a confirmation popup follows, and its left
		// button confirms.
		row(rows, "WX20240407012").findViewById(R.id.btn1_item_list_osrl).performClick();
		MineHelp.tapInPopup(R.id.pop_tip_left);
		StandIn.idleUntil(() -> codes(rows).isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting from this list sets keeperDeleted on the stored bill, which stays in the store.
		assertTrue(bill.get("keeperDeleted").getAsBoolean());
	}

	@Test
	public void theRoomsListOffersNoDeleteOfAnUnfinishedBillAndItAndTheDetailHurryIt() throws Exception {
		// This room list is opened straight from an intent, so the session is set up by logging in
		// first.
		StandIn.login("13800000003", "gr333333");
		OwnerRepairListActivity room = (OwnerRepairListActivity) StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
				OwnerRepairListActivity.class).putExtra("id", "1").putExtra("addressid", "201"));
		AdapterView<?> rows = list(room, R.id.lv_orl);
		assertEquals(Arrays.asList("WX20240402011"), KeeperTab.rows(rows, R.id.tv_id_item_list_osrl));
		// An unfinished bill offers no delete button.
		assertEquals(View.GONE, row(rows, "WX20240402011").findViewById(R.id.btn1_item_list_osrl).getVisibility());
		row(rows, "WX20240402011").findViewById(R.id.btn_item_list_osrl).performClick();
		KeeperTab.toast("已催促维修人员");
		// The log grows by one entry per hurry: one at the start, two after this hurry and three
		// after the detail's.
		assertEquals(2, serves(server, "11").size());
		// Cleared so that the toast checked after the detail's hurry is the new one.
		ShadowToast.reset();

		row(rows, "WX20240402011").findViewById(R.id.rl_item_list_osrl).performClick();
		OwnerRepairDetailActivity detail = (OwnerRepairDetailActivity) StandIn.launch(shadowOf(room).getNextStartedActivity());
		// The title bar's right button reads 催促 once the unfinished bill has loaded, and that
		// label is the sign waited for.
		StandIn.idleUntil(() -> "催促".equals(detail.tv_right.getText().toString()));
		assertEquals("正在维修", text(detail, R.id.tv_state_repair_detail));
		assertEquals(Arrays.asList("管家已联系维修师傅上门", "管家已催促维修"), KeeperTab.texts(
				(AdapterView<?>) detail.findViewById(R.id.list_service_repai_detail), R.id.tv_content_item_list_srd));
		// An unfinished bill offers no evaluate button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_comment_repai_detail).getVisibility());
		detail.tv_right.performClick();
		KeeperTab.toast("已催促维修人员");
		assertEquals(3, serves(server, "11").size());

		detail.findViewById(R.id.btn_checkprogress_repai_detail).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		String url = page.getStringExtra("url");
		// The progress page is the repair progress URL with the bill id as a query parameter.
		assertEquals(Urls.API_REPAIR_PROSS + "?repairBillId=11", url);
		assertTrue(KeeperTab.fetch(url).contains("管家已催促维修"));
	}
}
