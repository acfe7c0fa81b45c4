/*
 * Covers 机房巡视: PatrolRoomActivity lists the user's machine-room points with a done checkbox per
 * row, and a point opens PatrolRoomQuestionActivity with its check items, each answered by one of
 * two option checkboxes plus an optional description. A submit goes through only when every item
 * is answered and a position is set with Screens.locate; it then stores one roomResults entry per
 * item. Afterwards the point list and the day's tour card in ChatAddCodeActivity reflect the new
 * results.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.chat.ChatAddCodeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * 机房巡视: the points of the user's project, a point's check items, submitting the results, and
 * the chat tour card showing them.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolRoomTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/**
	 * A point counts as done when the checkbox in its row is checked.
	 */
	private static boolean done(ListView points, int position) {
		return ((CheckBox) Screens.row(points, position).findViewById(R.id.cb_list_isdone)).isChecked();
	}

	/**
	 * Clicks one option of an item row; choosing option1 is stored as isNormal 0 and option2 as
	 * isNormal 1, as the first test shows.
	 */
	private static void choose(View item, int option) {
		((CheckBox) item.findViewById(option)).performClick();
	}

	@Test
	public void answeringAPointsItemsStoresThemAndShowsThePointDone() throws Exception {
		PatrolRoomActivity room = (PatrolRoomActivity) Screens.open("13800000000", "gr000000", "机房巡视");
		ListView points = room.findListViewById(R.id.lv_listview1);
		assertEquals(Arrays.asList("1号配电房", "水泵房"), Screens.loaded(points, R.id.tv_list_patrol_text));
		assertFalse(done(points, 0));
		// Before anything is submitted, the second point is already done and the first is not.
		assertTrue(done(points, 1));

		Intent open = StandIn.clickItem(room, points, "1号配电房");
		PatrolRoomQuestionActivity question = (PatrolRoomQuestionActivity) StandIn.launch(open);
		ListView items = question.findListViewById(R.id.lv_list_patrol_room_question);
		assertEquals(Arrays.asList("1、配电柜指示灯是否正常", "2、室内温度是否在35度以下"),
				Screens.loaded(items, R.id.tv_list_patrol_question));
		choose(Screens.row(items, 0), R.id.cb_item_option1);
		View second = Screens.row(items, 1);
		choose(second, R.id.cb_item_option2);
		((EditText) second.findViewById(R.id.et_item_describe)).setText("室温38度");
		// Without a position the submit is refused, so one is set before pressing it.
		Screens.locate();
		question.findViewById(R.id.bt_patrol_room_question).performClick();
		StandIn.idleUntil(question::isFinishing);

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Six results exist before the test, so the two new ones sit at indexes 6 and 7, in item
		// order.
		JsonObject normal = server.store().list("roomResults").get(6).getAsJsonObject();
		JsonObject abnormal = server.store().list("roomResults").get(7).getAsJsonObject();
		// c1 was answered with option1 and is stored as isNormal 0; employeeId comes from the
		// login, not from the form.
		assertEquals(Arrays.asList("c1", "0", "1"), Arrays.asList(normal.get("checkId").getAsString(),
				normal.get("isNormal").getAsString(), normal.get("employeeId").getAsString()));
		assertEquals(Arrays.asList("c2", "1", "室温38度"), Arrays.asList(abnormal.get("checkId").getAsString(),
				abnormal.get("isNormal").getAsString(), abnormal.get("statusDesc").getAsString()));
		// The list refreshes when the question screen returns, even with RESULT_CANCELED, and
		// point 0 then shows done.
		shadowOf(room).receiveResult(open, Activity.RESULT_CANCELED, null);
		StandIn.idleUntil(() -> done(points, 0));
		assertTrue(done(points, 0));
	}

	@Test
	public void submittingNeedsEveryItemAnsweredAndALocation() throws Exception {
		// Opened directly by point id r2, without going through the point list.
		PatrolRoomQuestionActivity question = (PatrolRoomQuestionActivity) StandIn.launch(
				new Intent(RuntimeEnvironment.getApplication(), PatrolRoomQuestionActivity.class).putExtra("id", "r2"));
		ListView items = question.findListViewById(R.id.lv_list_patrol_room_question);
		Screens.loaded(items, R.id.tv_list_patrol_question);
		View submit = question.findViewById(R.id.bt_patrol_room_question);

		choose(Screens.row(items, 0), R.id.cb_item_option2);
		submit.performClick();
		// Only one of the two items is answered, so the submit is refused.
		assertEquals("有未选择选项", ShadowToast.getTextOfLatestToast());

		View second = Screens.row(items, 1);
		choose(second, R.id.cb_item_option1);
		choose(second, R.id.cb_item_option2);
		// switching to the other option keeps the item answered
		submit.performClick();
		// Every item is answered but no position is set, so the refusal now concerns the position.
		assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
		// Clicking the checked option again unchecks it and leaves the item unanswered.
		choose(second, R.id.cb_item_option2);
		submit.performClick();
		assertEquals("有未选择选项", ShadowToast.getTextOfLatestToast());

		choose(second, R.id.cb_item_option1);
		submit.performClick();
		assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
		assertFalse(question.isFinishing());
		// None of the refused submits stored anything; the count stays at the initial six.
		assertEquals(6, server.store().list("roomResults").size());
	}

	@Test
	public void aSubmittedResultShowsInTheChatTourCardOfTheDay() throws Exception {
		// The home screen is opened only to log in; the question screen is then launched by id r1.
		StandIn.mainAs("13800000000", "gr000000");
		PatrolRoomQuestionActivity question = (PatrolRoomQuestionActivity) StandIn.launch(
				new Intent(RuntimeEnvironment.getApplication(), PatrolRoomQuestionActivity.class).putExtra("id", "r1"));
		ListView items = question.findListViewById(R.id.lv_list_patrol_room_question);
		Screens.loaded(items, R.id.tv_list_patrol_question);
		choose(Screens.row(items, 0), R.id.cb_item_option1);
		choose(Screens.row(items, 1), R.id.cb_item_option1);
		Screens.locate();
		question.findViewById(R.id.bt_patrol_room_question).performClick();
		StandIn.idleUntil(question::isFinishing);

		ChatAddCodeActivity card = (ChatAddCodeActivity) StandIn.launch(
				new Intent(RuntimeEnvironment.getApplication(), ChatAddCodeActivity.class).putExtra("type", 0));
		// Card type 0 is the tour card; the point just submitted, 1号配电房, now shows in it.
		assertEquals(Arrays.asList("水泵房", "2号配电房", "1号配电房"),
				Screens.loaded(card.findListViewById(R.id.lv_chat_code_list), R.id.tv_item_text));
	}
}
