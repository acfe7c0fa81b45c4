/*
 * Exercises 人员巡更: PatrolStaffActivity lists a project's patrol points with done checkboxes, and
 * its scan button starts ZbarActivity for a result whose code is posted as a watchRecords entry,
 * together with the position set by Screens.locate. A done point opens PatrolStaffContentActivity
 * with the day's records, the project can be switched through a ListTypeActivity, and the patrol
 * card in ChatAddCodeActivity shows a per-position completion that a scan raises.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.chat.ChatAddCodeActivity;
import com.bm.guirui.so.model.PatrolDataChildInfo;
import com.bm.guirui.so.utils.DateUtil;
import com.google.gson.JsonObject;
import com.zbar.lib.ZbarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * 人员巡更: the patrol points of a project, scanning a point, the day's records of a point, and
 * the chat patrol card counting the scan.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolStaffTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/**
	 * Reads the done checkbox of a point's row.
	 */
	private static boolean done(ListView points, int position) {
		return ((CheckBox) Screens.row(points, position).findViewById(R.id.cb_list_isdone)).isChecked();
	}

	/** Taps the scan button and hands back the code that the scanner read. */
	private static void scan(PatrolStaffActivity staff, String code) {
		staff.findViewById(R.id.ib_right).performClick();
		ShadowActivity.IntentForResult scanner = shadowOf(staff).getNextStartedActivityForResult();
		// Pins the scanner class and its request code 23, so a change to either fails here.
		assertEquals(ZbarActivity.class.getName(), scanner.intent.getComponent().getClassName());
		assertEquals(23, scanner.requestCode);
		// The scanned text is handed back under the extra key result.
		shadowOf(staff).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
	}

	@Test
	public void scanningAPointRecordsItAndTheDaysRecordsShow() throws Exception {
		PatrolStaffActivity staff = (PatrolStaffActivity) Screens.open("13800000001", "gr111111", "人员巡更");
		ListView points = staff.findListViewById(R.id.lv_listview1);
		assertEquals(Arrays.asList("东门岗亭", "东门车道", "地下车库入口", "地下车库B区", "西门岗亭", "西侧围墙"),
				Screens.loaded(points, R.id.tv_list_patrol_text));
		// Point 3 (地下车库B区, code w4) starts undone.
		assertFalse(done(points, 3));

		Screens.locate();
		scan(staff, "w4");
		StandIn.idleUntil(() -> done(points, 3));

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Only the scanned point changes; its neighbour stays undone.
		assertFalse(done(points, 4));
		// Seven records exist beforehand, so the new one is at index 7; employeeId 2 belongs to
		// the logged-in staff member.
		JsonObject record = server.store().list("watchRecords").get(7).getAsJsonObject();
		assertEquals(Arrays.asList("w4", "2"), Arrays.asList(record.get("pointId").getAsString(), record.get("employeeId").getAsString()));
		Intent open = StandIn.clickItem(staff, points, "地下车库B区");
		PatrolStaffContentActivity content = (PatrolStaffContentActivity) StandIn.launch(open);
		assertEquals("地下车库B区", content.tv_center.getText().toString());
		ListView records = content.findListViewById(R.id.lv_list_patrol_room_content);
		// The content screen lists exactly that record's time, and its title begins with today's
		// date.
		assertEquals(Arrays.asList(record.get("recordTime").getAsString()), Screens.loaded(records, R.id.tv_item_text));
		assertTrue(content.findTextViewById(R.id.tv_ps_title).getText().toString()
				.startsWith(DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd")));
	}

	@Test
	public void theProjectIsChosenFromTheListAndItsPointsShow() throws Exception {
		PatrolStaffActivity staff = (PatrolStaffActivity) Screens.open("13800000000", "gr000000", "人员巡更");
		ListView points = staff.findListViewById(R.id.lv_listview1);
		Screens.loaded(points, R.id.tv_list_patrol_text);

		staff.findViewById(R.id.rl_patrol_room_select_xiaoqu).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(staff).getNextStartedActivityForResult();
		// Project picking uses request code 24, distinct from the scanner's 23.
		assertEquals(24, pick.requestCode);
		ListTypeActivity projects = (ListTypeActivity) StandIn.launch(pick.intent);
		ListView list = projects.findListViewById(R.id.lv_repair_serch_type);
		// The list begins with 全部, so position 2 picked below is 西山家园.
		assertEquals(Arrays.asList("全部", "东湖花园", "西山家园", "南湾小区"), Screens.loaded(list, R.id.tv_item_text));
		list.performItemClick(Screens.row(list, 2), 2, 0);
		shadowOf(staff).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(projects).getResultIntent());
		// The points reload for the picked project; waiting for one of its point names avoids
		// reading the old list.
		StandIn.idleUntil(() -> Screens.texts(points, R.id.tv_list_patrol_text).contains("A座大堂"));

		assertEquals("西山家园", staff.findTextViewById(R.id.tv_patrol_room_xiaoqu).getText().toString());
		assertEquals(Arrays.asList("A座大堂", "3栋楼顶"), Screens.texts(points, R.id.tv_list_patrol_text));
	}

	@Test
	public void aCodeThatIsNoPointIsRefusedAndAnUndonePointOpensNothing() throws Exception {
		PatrolStaffActivity staff = (PatrolStaffActivity) Screens.open("13800000001", "gr111111", "人员巡更");
		ListView points = staff.findListViewById(R.id.lv_listview1);
		Screens.loaded(points, R.id.tv_list_patrol_text);

		scan(staff, "w1");
		// Without a position the scan is refused before the code is checked.
		assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
		Screens.locate();
		scan(staff, "x9");
		// An unknown code is answered with a toast that names it.
		StandIn.idleUntil(() -> "无效的巡更点：x9".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("无效的巡更点：x9", ShadowToast.getTextOfLatestToast());
		// Neither refused scan added a record; the count stays at seven.
		assertEquals(7, server.store().list("watchRecords").size());
		// Drops intents left queued by the scans, so the null check below sees only what the row
		// click starts.
		shadowOf(staff).clearNextStartedActivities();
		points.performItemClick(Screens.row(points, 3), 3, 0);
		// Point 3 is undone for this user, so tapping it starts nothing.
		assertNull(shadowOf(staff).getNextStartedActivity());
	}

	/** The completion of the day that the chat patrol card holds for a position. */
	private static String cardPercent(String position) throws InterruptedException {
		// Extra type 1 selects the patrol card.
		ChatAddCodeActivity card = (ChatAddCodeActivity) StandIn.launch(
				new Intent(RuntimeEnvironment.getApplication(), ChatAddCodeActivity.class).putExtra("type", 1));
		ExpandableListView lines = (ExpandableListView) card.findViewById(R.id.tlv_chat_code_list);
		// The adapter fills asynchronously; waiting for a group avoids reading an empty card.
		StandIn.idleUntil(() -> lines.getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListAdapter adapter = lines.getExpandableListAdapter();
		// Walks every group and child for the position name and returns its percent string, or
		// null when no child matches.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				PatrolDataChildInfo child = (PatrolDataChildInfo) adapter.getChild(g, c);
				if (child.getPositionName().equals(position)) {
					return child.getPercentOfcomplete();
				}
			}
		}
		return null;
	}

	@Test
	public void aScanChangesTheChatPatrolCardsCompletionOfTheDay() throws Exception {
		PatrolStaffActivity staff = (PatrolStaffActivity) Screens.open("13800000000", "gr000000", "人员巡更");
		ListView points = staff.findListViewById(R.id.lv_listview1);
		Screens.loaded(points, R.id.tv_list_patrol_text);
		assertEquals("0", cardPercent("西门岗"));

		Screens.locate();
		scan(staff, "w5");
		StandIn.idleUntil(() -> done(points, 4));

		// A single scan of w5 raised that position's completion from 0 to 50.
		assertEquals("50", cardPercent("西门岗"));
	}
}
