/*
 * Exercises the 反馈数据 screen, opened from the work grid through Screens.open. The tests check its
 * four counts for a project, the list behind a count, and the employee inspection list reached
 * from it. A project choice runs the real SelectInfoActivity, and its result is handed back with
 * receiveResult. The solution, result and search screens return to the inspection list the same
 * way. Assertions on opinions read the server's store directly, and every check on a list first
 * waits through StandIn.idleUntil because the rows load asynchronously.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.property.SelectInfoActivity;
import com.bm.guirui.so.utils.DateUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * 反馈数据: the counts of a project, the feedback lists, employees' inspections with a solution
 * and a result replied to them, and searching the inspections.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/**
	 * Kept from setUp so the tests can read the opinion records that the forms change.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	private static List<String> counts(FeedbackInfoActivity info) {
		// Read in the order complaint, check, suggest, praise, which is the order of the expected
		// lists below.
		return Arrays.asList(info.findTextViewById(R.id.tv_complaint_count).getText().toString(),
				info.findTextViewById(R.id.tv_check_count).getText().toString(),
				info.findTextViewById(R.id.tv_suggest_count).getText().toString(),
				info.findTextViewById(R.id.tv_praise_count).getText().toString());
	}

	/** Picks a project on the SelectInfoActivity that the caller started, and hands it back. */
	private static void pickProject(Activity caller, int position) throws Exception {
		// Must follow a tap that started the project picker for a result.
		ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
		// The 0 fallback makes a missing type extra fail the check.
		assertEquals(SelectInfoActivity.TYPE_PROJECT, pick.intent.getIntExtra("type", 0));
		SelectInfoActivity select = (SelectInfoActivity) StandIn.launch(pick.intent);
		ListView list = select.findListViewById(R.id.lv_simple_list);
		// 全部 comes first, so position 0 means every project and position 1 means 东湖花园.
		assertEquals(Arrays.asList("全部", "东湖花园", "西山家园", "南湾小区"), Screens.loaded(list, R.id.tv_keeper_name));
		list.performItemClick(Screens.row(list, position), position, 0);
		// Passes the picker's own result intent back to the caller.
		shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	private static WorkCheckActivity workCheck() throws Exception {
		FeedbackInfoActivity info = (FeedbackInfoActivity) Screens.open("13800000000", "gr000000", "反馈数据");
		// The worker-check row opens the inspection list.
		info.findViewById(R.id.ll_worker_check).performClick();
		return (WorkCheckActivity) StandIn.launch(shadowOf(info).getNextStartedActivity());
	}

	private static ListView list(Activity activity) {
		// The pull-to-refresh wrapper holds the actual ListView the rows are read from.
		return ((PullToRefreshListView) activity.findViewById(R.id.lv_simple_list)).getRefreshableView();
	}

	private static PopupWindow popup() {
		// Popups are not among the activity's views, so the latest one is read from the
		// application shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void theCountsFollowTheChosenProjectAndOpenTheirLists() throws Exception {
		FeedbackInfoActivity info = (FeedbackInfoActivity) Screens.open("13800000000", "gr000000", "反馈数据");
		// Counts arrive asynchronously, and the first one turning non-empty signals that they
		// loaded.
		StandIn.idleUntil(() -> !counts(info).get(0).isEmpty());
		assertEquals("东湖花园", info.findTextViewById(R.id.tv_project_name).getText().toString());
		// The default project 东湖花园 counts 2 complaints, 3 checks, 2 suggestions and 2 praises.
		assertEquals(Arrays.asList("2", "3", "2", "2"), counts(info));

		info.findViewById(R.id.ll_feedback_praise).performClick();
		Intent praise = shadowOf(info).getNextStartedActivity();
		// The praise list is started with type 1 and pId 1, the id of the project shown.
		assertEquals(Arrays.asList(1, "1"), Arrays.asList(praise.getIntExtra("type", -1), praise.getStringExtra("pId")));
		FeedbackSuggestActivity praises = (FeedbackSuggestActivity) StandIn.launch(praise);
		assertEquals("表扬", praises.tv_center.getText().toString());
		assertEquals(Arrays.asList("楼道打扫得很干净", "东门保安师傅帮忙搬运行李，非常负责"),
				Screens.loaded(list(praises), R.id.tv_work_content));

		info.findViewById(R.id.tv_project_name).performClick();
		pickProject(info, 0);
		// The check count going from 3 to 5 marks the reload under 全部, where suggestions and
		// praises also grow by one each.
		StandIn.idleUntil(() -> counts(info).get(1).equals("5"));
		assertEquals("全部", info.findTextViewById(R.id.tv_project_name).getText().toString());
		assertEquals(Arrays.asList("2", "5", "3", "3"), counts(info));
	}

	@Test
	public void anInspectionGetsASolutionThenAResultWithAPicture() throws Exception {
		WorkCheckActivity check = workCheck();
		ListView list = list(check);
		// Five inspections; the third one, 3栋消防通道堆放杂物, is opinion 1.
		assertEquals(Arrays.asList("北门垃圾桶破损", "地下车库照明灯损坏两处", "3栋消防通道堆放杂物", "东门道闸抬杆缓慢",
				"5栋单元门禁失灵"), Screens.loaded(list, R.id.tv_work_content));

		// The chat icon on a row without a solution opens the solution form.
		Screens.row(list, 2).findViewById(R.id.iv_work_chat).performClick();
		ShadowActivity.IntentForResult solve = shadowOf(check).getNextStartedActivityForResult();
		assertEquals("1", solve.intent.getStringExtra("id"));
		RepairSolutionActivity solution = (RepairSolutionActivity) StandIn.launch(solve.intent);
		solution.tv_right.performClick();
		// An empty solution is refused with a toast, and the form stays open.
		assertEquals("方案内容不能为空", ShadowToast.getTextOfLatestToast());
		solution.findEditTextById(R.id.et_solve_content).setText("清理杂物并张贴警示");
		solution.tv_right.performClick();
		StandIn.idleUntil(solution::isFinishing);
		// Opinion 1 now has state 1, the solution text, and today's date as requireSolveTime.
		JsonObject opinion = server.store().find("opinions", "publicOpinionId", "1");
		assertEquals(Arrays.asList("1", "清理杂物并张贴警示", DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd")),
				Arrays.asList(opinion.get("state").getAsString(), opinion.get("replyContent1").getAsString(),
						opinion.get("requireSolveTime").getAsString()));
		// Only the result code is passed back, which is enough to make the list reload; no data
		// intent is needed.
		shadowOf(check).receiveResult(solve.intent, shadowOf(solution).getResultCode(), null);
		StandIn.idleUntil(() -> Screens.texts(list, R.id.tv_solution_content).get(2).equals("清理杂物并张贴警示"));
		assertEquals(View.VISIBLE, Screens.row(list, 2).findViewById(R.id.ll_check_solution).getVisibility());

		// The same icon now opens the result form, because the opinion already has a solution.
		Screens.row(list, 2).findViewById(R.id.iv_work_chat).performClick();
		ShadowActivity.IntentForResult reply = shadowOf(check).getNextStartedActivityForResult();
		ReplyResultActivity result = (ReplyResultActivity) StandIn.launch(reply.intent);
		GridView pictures = (GridView) result.findViewById(R.id.gv_result_image);
		// Cell 0 opens the picture menu, and its item 0 takes a photo.
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		ListView menu = (ListView) popup().getContentView().findViewById(R.id.lv_pop_listview);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Screens.takePhoto(result);
		// One taken photo plus the add cell.
		assertEquals(2, pictures.getAdapter().getCount());
		result.findEditTextById(R.id.et_result_content).setText("杂物已清空");
		result.tv_right.performClick();
		StandIn.idleUntil(result::isFinishing);

		// The result moves the opinion to state 2 and uploads the photo as solutionUrl1.
		assertEquals("2", opinion.get("state").getAsString());
		assertTrue(opinion.get("solutionUrl1").getAsString().startsWith("/upload/"));
		shadowOf(check).receiveResult(reply.intent, shadowOf(result).getResultCode(), null);
		StandIn.idleUntil(() -> Screens.texts(list, R.id.tv_reply_content).get(2).equals("杂物已清空"));
		// Once the result is given, the row hides its chat icon.
		assertEquals(View.GONE, Screens.row(list, 2).findViewById(R.id.iv_work_chat).getVisibility());
	}

	@Test
	public void theSearchFiltersByProjectAndDates() throws Exception {
		WorkCheckActivity check = workCheck();
		ListView list = list(check);
		// Waits for the first load, so the empty list checked later can't come from a load that
		// never finished.
		Screens.loaded(list, R.id.tv_work_content);

		check.findViewById(R.id.ib_right).performClick();
		ShadowActivity.IntentForResult search = shadowOf(check).getNextStartedActivityForResult();
		CheckSearchActivity form = (CheckSearchActivity) StandIn.launch(search.intent);
		// Submitting the form without choosing anything empties the list.
		form.findViewById(R.id.btn_project_search).performClick();
		shadowOf(check).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		StandIn.idleUntil(() -> Screens.texts(list, R.id.tv_work_content).isEmpty());
		assertEquals(0, Screens.adapter(list).getCount());

		check.findViewById(R.id.ib_right).performClick();
		search = shadowOf(check).getNextStartedActivityForResult();
		form = (CheckSearchActivity) StandIn.launch(search.intent);
		form.findViewById(R.id.ll_search_item).performClick();
		// Position 1 is 东湖花园.
		pickProject(form, 1);
		assertEquals("东湖花园", form.findTextViewById(R.id.tv_search_item).getText().toString());
		form.findViewById(R.id.rl_search_start).performClick();
		DatePicker date = (DatePicker) popup().getContentView().findViewById(R.id.dp_pop_date);
		date.setYear(2026);
		// setMonth(11) shows as 12月, so this picker counts months from zero.
		date.setMonth(11);
		date.setDay(8);
		popup().getContentView().findViewById(R.id.ok_pop_date).performClick();
		assertEquals("2026年12月08日", form.findTextViewById(R.id.tv_search_start).getText().toString());
		form.findViewById(R.id.btn_project_search).performClick();
		shadowOf(check).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		StandIn.idleUntil(() -> Screens.texts(list, R.id.tv_work_content).size() == 2);

		// Within 东湖花园 and from the chosen start date, only these two inspections remain.
		assertEquals(Arrays.asList("地下车库照明灯损坏两处", "3栋消防通道堆放杂物"), Screens.texts(list, R.id.tv_work_content));
	}
}
