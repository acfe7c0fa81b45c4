/*
 * Drives the 巡视检查 screens: PatrolInspectActivity lists inspections, its top-right button starts a
 * ListTypeActivity to pick a category, and the pick leads on to PatrolInspectAddActivity, whose
 * submit files the inspection with the server. Activity results are handed back by hand with
 * receiveResult, since Robolectric does not deliver them itself. The tests check what was filed or
 * confirmed by reading the server store through the StandInServer that setUp keeps.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.google.gson.JsonArray;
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

/**
 * 巡视检查: the user's inspections and all of the user's projects, filing a new one with its
 * type, and confirming one whose result came back.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolInspectTest {

	/**
	 * Replaced before each test; its store() exposes collections such as opinions.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/**
	 * The list sits inside a PullToRefreshListView, so rows are read from its inner refreshable
	 * ListView.
	 */
	private static ListView list(PatrolInspectActivity inspect) {
		return ((PullToRefreshListView) inspect.findViewById(R.id.lv_pi)).getRefreshableView();
	}

	/** Picks the row of a ListTypeActivity that the caller started, and hands the pick back. */
	private static void pickType(Activity caller, ShadowActivity.IntentForResult pick, int position) throws Exception {
		// Runs the picker as its own activity from the intent the caller started; its result
		// intent is forwarded to the caller at the end.
		ListTypeActivity types = (ListTypeActivity) StandIn.launch(pick.intent);
		ListView list = types.findListViewById(R.id.lv_repair_serch_type);
		// The three categories are fixed, so position 0 picks the first and position 1 the second
		// (环境卫生).
		assertEquals(Arrays.asList("安全隐患", "环境卫生", "设施设备"), Screens.loaded(list, R.id.tv_item_text));
		list.performItemClick(Screens.row(list, position), position, 0);
		// Delivers the picker's result to the caller under the same request intent, which
		// completes the round trip.
		shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
	}

	@Test
	public void aNewInspectionOfAChosenTypeIsFiledAndListed() throws Exception {
		PatrolInspectActivity inspect = (PatrolInspectActivity) Screens.open("13800000000", "gr000000", "巡视检查");
		ListView list = list(inspect);
		assertEquals(Arrays.asList("3栋消防通道堆放杂物", "东门道闸抬杆缓慢"), Screens.loaded(list, R.id.tv_content_item_list_pi));

		// The button opens the type picker first, and the add page is started only after the pick,
		// so the next started-for-result is the add page with request code 1.
		inspect.findViewById(R.id.ib_top_right).performClick();
		pickType(inspect, shadowOf(inspect).getNextStartedActivityForResult(), 1);
		ShadowActivity.IntentForResult add = shadowOf(inspect).getNextStartedActivityForResult();
		assertEquals(1, add.requestCode);
		PatrolInspectAddActivity page = (PatrolInspectAddActivity) StandIn.launch(add.intent);
		// The category picked at position 1 is carried into the add page.
		assertEquals("环境卫生", page.findTextViewById(R.id.tv_type_piadd).getText().toString());
		page.tv_right.performClick();
		// Submitting with empty content is refused with a toast and the page stays open.
		assertEquals("巡查内容不能为空！", ShadowToast.getTextOfLatestToast());
		page.findEditTextById(R.id.et_content_piadd).setText("5栋电梯厅地面湿滑");
		page.tv_right.performClick();
		// Submission is asynchronous; idleUntil waits until the page finishes after the server
		// answers.
		StandIn.idleUntil(page::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		JsonArray opinions = server.store().list("opinions");
		// The newest opinion is the last element; its userId and address are not typed into the
		// form, so they come from the logged-in account.
		JsonObject filed = opinions.get(opinions.size() - 1).getAsJsonObject();
		assertEquals(Arrays.asList("环境卫生", "1", "东湖花园"), Arrays.asList(filed.get("opinionObject").getAsString(),
				filed.get("userId").getAsString(), filed.get("address").getAsString()));
		// Returning RESULT_OK to the list makes it reload, after which the new inspection heads
		// the list as the third row.
		shadowOf(inspect).receiveResult(add.intent, Activity.RESULT_OK, null);
		StandIn.idleUntil(() -> Screens.texts(list, R.id.tv_content_item_list_pi).size() == 3);
		assertEquals("5栋电梯厅地面湿滑", Screens.texts(list, R.id.tv_content_item_list_pi).get(0));
		assertEquals("环境卫生", Screens.texts(list, R.id.tv_type_item_list_pi).get(0));
	}

	@Test
	public void onlyTheFilersFinishedInspectionIsConfirmedAndTheOtherTabShowsAll() throws Exception {
		PatrolInspectActivity inspect = (PatrolInspectActivity) Screens.open("13800000000", "gr000000", "巡视检查");
		ListView list = list(inspect);
		Screens.loaded(list, R.id.tv_content_item_list_pi);
		// The first row has no confirm button, while the second row, which carries a handling
		// comment, does.
		assertEquals(View.GONE, Screens.row(list, 0).findViewById(R.id.bt_queren_item_list_pi).getVisibility());
		View finished = Screens.row(list, 1);
		assertEquals("已更换电机", ((TextView) finished.findViewById(R.id.tv_comment1_item_list_pi)).getText().toString());

		finished.findViewById(R.id.bt_queren_item_list_pi).performClick();
		// Confirming goes to the server; this toast marks its answer.
		StandIn.idleUntil(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));

		// The store row with publicOpinionId 3 is the one confirmed, and its confirmFinished flag
		// is now 1.
		assertEquals("1", server.store().find("opinions", "publicOpinionId", "3").get("confirmFinished").getAsString());
		// After the confirmation the row is redrawn without its button.
		StandIn.idleUntil(() -> Screens.row(list, 1).findViewById(R.id.bt_queren_item_list_pi).getVisibility() == View.GONE);
		assertEquals(View.GONE, Screens.row(list, 1).findViewById(R.id.bt_queren_item_list_pi).getVisibility());

		// The other tab lists every inspection of the user's projects, five here in this order,
		// with a resolution date line where one is set.
		inspect.rbTopRight.performClick();
		StandIn.idleUntil(() -> Screens.texts(list, R.id.tv_content_item_list_pi).size() == 5);
		assertEquals(Arrays.asList("北门垃圾桶破损", "地下车库照明灯损坏两处", "3栋消防通道堆放杂物", "东门道闸抬杆缓慢", "5栋单元门禁失灵"),
				Screens.texts(list, R.id.tv_content_item_list_pi));
		assertEquals("解决时间：2026-12-15", Screens.texts(list, R.id.tv_endtime_item_list_pi).get(1));
		// Even in that tab the last row offers no confirmation.
		assertEquals(View.GONE, Screens.row(list, 4).findViewById(R.id.bt_queren_item_list_pi).getVisibility());
	}

	@Test
	public void anInspectionOpenedWithoutATypeAsksForOne() throws Exception {
		// Logs in as another account and starts the add page directly, with no type extra.
		StandIn.login("13800000002", "gr222222");
		PatrolInspectAddActivity page = (PatrolInspectAddActivity) StandIn.launch(
				new Intent(RuntimeEnvironment.getApplication(), PatrolInspectAddActivity.class));
		page.findEditTextById(R.id.et_content_piadd).setText("2栋外墙瓷砖脱落");
		page.tv_right.performClick();
		// Content alone is not enough: without a category the submit is refused.
		assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());

		// The type row starts the same picker the list screen uses.
		page.findViewById(R.id.rl_type_pia).performClick();
		pickType(page, shadowOf(page).getNextStartedActivityForResult(), 0);
		page.tv_right.performClick();
		StandIn.idleUntil(page::isFinishing);

		JsonArray opinions = server.store().list("opinions");
		JsonObject filed = opinions.get(opinions.size() - 1).getAsJsonObject();
		// userId 3 follows the second login, which shows the filer is taken from the session.
		assertEquals(Arrays.asList("安全隐患", "3", "2栋外墙瓷砖脱落"), Arrays.asList(filed.get("opinionObject").getAsString(),
				filed.get("userId").getAsString(), filed.get("opinionBody").getAsString()));
	}
}
