package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.utils.DateUtil;
import com.google.gson.JsonObject;
import com.zbar.lib.ZbarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * 人员巡更: the patrol points of a project, scanning a point, and the day's records of a point.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolStaffTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	private static boolean done(ListView points, int position) {
		return ((CheckBox) Screens.row(points, position).findViewById(R.id.cb_list_isdone)).isChecked();
	}

	/** Taps the scan button and hands back the code that the scanner read. */
	private static void scan(PatrolStaffActivity staff, String code) {
		staff.findViewById(R.id.ib_right).performClick();
		ShadowActivity.IntentForResult scanner = shadowOf(staff).getNextStartedActivityForResult();
		assertEquals(ZbarActivity.class.getName(), scanner.intent.getComponent().getClassName());
		assertEquals(23, scanner.requestCode);
		shadowOf(staff).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
	}

	@Test
	public void scanningAPointRecordsItAndTheDaysRecordsShow() throws Exception {
		PatrolStaffActivity staff = (PatrolStaffActivity) Screens.open("13800000001", "gr111111", "人员巡更");
		ListView points = staff.findListViewById(R.id.lv_listview1);
		assertEquals(Arrays.asList("东门岗", "地下车库"), Screens.loaded(points, R.id.tv_list_patrol_text));
		assertFalse(done(points, 0));

		Screens.locate();
		scan(staff, "w2");
		StandIn.idleUntil(() -> done(points, 1));

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertFalse(done(points, 0));
		JsonObject record = server.store().list("watchRecords").get(2).getAsJsonObject();
		assertEquals(Arrays.asList("w2", "2"), Arrays.asList(record.get("pointId").getAsString(), record.get("employeeId").getAsString()));
		Intent open = StandIn.clickItem(staff, points, "地下车库");
		PatrolStaffContentActivity content = (PatrolStaffContentActivity) StandIn.launch(open);
		assertEquals("地下车库", content.tv_center.getText().toString());
		ListView records = content.findListViewById(R.id.lv_list_patrol_room_content);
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
		assertEquals(24, pick.requestCode);
		ListTypeActivity projects = (ListTypeActivity) StandIn.launch(pick.intent);
		ListView list = projects.findListViewById(R.id.lv_repair_serch_type);
		assertEquals(Arrays.asList("全部", "东湖花园", "西山家园", "南湾小区"), Screens.loaded(list, R.id.tv_item_text));
		list.performItemClick(Screens.row(list, 2), 2, 0);
		shadowOf(staff).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(projects).getResultIntent());
		StandIn.idleUntil(() -> Screens.texts(points, R.id.tv_list_patrol_text).contains("北门岗"));

		assertEquals("西山家园", staff.findTextViewById(R.id.tv_patrol_room_xiaoqu).getText().toString());
		assertEquals(Arrays.asList("北门岗", "3栋楼顶"), Screens.texts(points, R.id.tv_list_patrol_text));
	}

	@Test
	public void aCodeThatIsNoPointIsRefusedAndAnUndonePointOpensNothing() throws Exception {
		PatrolStaffActivity staff = (PatrolStaffActivity) Screens.open("13800000001", "gr111111", "人员巡更");
		ListView points = staff.findListViewById(R.id.lv_listview1);
		Screens.loaded(points, R.id.tv_list_patrol_text);

		scan(staff, "w1");
		assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
		Screens.locate();
		scan(staff, "x9");
		StandIn.idleUntil(() -> "无效的巡更点：x9".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("无效的巡更点：x9", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store().list("watchRecords").size());
		shadowOf(staff).clearNextStartedActivities();
		points.performItemClick(Screens.row(points, 0), 0, 0);
		assertNull(shadowOf(staff).getNextStartedActivity());
	}
}
