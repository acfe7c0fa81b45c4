/*
 * Drives the device list screen through Robolectric, opening it from the main screen's work grid
 * as a logged-in employee. Each category row is checked, followed by its devices, as
 * EquipmentSteps.rows flattens them. The tests then follow taps into a device's maintenance
 * records, a project choice and the search screen. A project choice is simulated by tapping the
 * project row and then answering the ListTypeActivity request it started, so the tap must come
 * before receiveResult. Lists fill only after the server answers, which is why every check first
 * waits through StandIn.idleUntil.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.ohousekeeper.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设备列表: the devices by category, a project chosen, the search, and a device's maintenance records.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentListTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test so each one starts from the same server data that the expected
		// rows below assume.
		StandIn.fresh();
	}

	private static EquipmentListActivity equipmentList() throws InterruptedException {
		// The default account, whose devices fill the three categories checked in the first test.
		return equipmentList("13800000000", "gr000000");
	}

	private static EquipmentListActivity equipmentList(String phone, String password) throws InterruptedException {
		// Logs in and lands on the main screen, whose work grid holds the entry labelled 设备列表.
		MainActivity main = StandIn.mainAs(phone, password);
		// clickItem gives back the Intent the tapped grid item started, and launch turns it into
		// the running activity.
		EquipmentListActivity list = (EquipmentListActivity) StandIn
				.launch(StandIn.clickItem(main, (GridView) main.findViewById(R.id.gv_mian_work), "设备列表"));
		// The list loads asynchronously, so returning before any row appears would make the
		// callers' assertions race the server.
		StandIn.idleUntil(() -> EquipmentSteps.rows(devices(list)).size() > 0);
		return list;
	}

	private static ExpandableListView devices(Activity a) {
		return (ExpandableListView) a.findViewById(R.id.lv_listoflist);
	}

	/** Answers the project list that the row opened, as ListTypeActivity does for a tapped project. */
	private static void chooseProject(Activity a, int row, String name, String id) {
		// The tap must start ListTypeActivity for a result; that request is read back and answered
		// directly instead of running the picker.
		a.findViewById(row).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ListTypeActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The -1 fallback makes a missing typeid extra fail the check rather than match by
		// accident.
		assertEquals(2, pick.intent.getIntExtra("typeid", -1));
		// The reply carries the project name under result and its id under resultId; the tests
		// pass an empty id together with 全部.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", name).putExtra("resultId", id));
	}

	private static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Builds each row through the adapter, so the result covers every item whatever the
		// ListView has laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_item_text)).getText().toString());
		}
		return rows;
	}

	@Test
	public void aDevicesRecordsOpenTheirWorkSheet() throws Exception {
		EquipmentListActivity list = equipmentList();
		// Each category header is followed by its devices: 电梯 with two, then 配电 and 消防 with one
		// each.
		assertEquals(Arrays.asList("电梯", "DT-001", "DT-002", "配电", "PD-001", "消防", "XF-001"), EquipmentSteps.rows(devices(list)));

		// Group 0, child 0 is DT-001, and tapping it opens that device's maintenance records.
		EquipmentMaintenanceRecordActivity records = (EquipmentMaintenanceRecordActivity) StandIn
				.launch(EquipmentSteps.clickChild(list, devices(list), 0, 0));
		StandIn.idleUntil(() -> EquipmentSteps.rows(devices(records)).size() > 0);
		// Records are grouped by month, newest first, so BY20240402003 is the second child of the
		// second group.
		assertEquals(Arrays.asList("2024年5月", "保养工作单号 BY20240520001", "2024年4月", "保养工作单号 BY20240418002",
				"保养工作单号 BY20240402003"), EquipmentSteps.rows(devices(records)));

		// Group 1, child 1 is BY20240402003, the sheet whose record_id 3 appears in the URL
		// checked next.
		Intent sheet = EquipmentSteps.clickChild(records, devices(records), 1, 1);
		assertEquals(WebActivity.class.getName(), sheet.getComponent().getClassName());
		assertEquals(Urls.API_WORK_CODE + "?record_id=3", sheet.getStringExtra("url"));
		// Fetches the page the WebView would load and checks that it carries the sheet number, the
		// device, a check item and the staff name.
		String page = EquipmentSteps.page(sheet.getStringExtra("url"));
		assertTrue(page, page.contains("BY20240402003") && page.contains("DT-001 1号楼客梯") && page.contains("检查限速器")
				&& page.contains("李华"));
	}

	@Test
	public void aChosenProjectReloadsTheListWithItsDevices() throws Exception {
		EquipmentListActivity list = equipmentList();

		// Choosing project id 2 replaces the whole list with that project's devices only.
		chooseProject(list, R.id.rl_maintenance_select_xiaoqu, "西山家园", "2");
		StandIn.idleUntil(() -> EquipmentSteps.rows(devices(list)).contains("DT-101"));
		assertEquals("西山家园", list.findTextViewById(R.id.tv_maintenance_xiaoqu).getText().toString());
		assertEquals(Arrays.asList("电梯", "DT-101", "供水", "GS-101"), EquipmentSteps.rows(devices(list)));

		// Choosing 全部 with an empty id brings back several projects' devices, with DT-101 and
		// DT-201 now under 电梯 as well; subList is used because more rows follow the first five.
		chooseProject(list, R.id.rl_maintenance_select_xiaoqu, "全部", "");
		StandIn.idleUntil(() -> EquipmentSteps.rows(devices(list)).contains("DT-201"));
		assertEquals(Arrays.asList("电梯", "DT-001", "DT-002", "DT-101", "DT-201"), EquipmentSteps.rows(devices(list)).subList(0, 5));
	}

	@Test
	public void allProjectsBelowTheCompanyLevelAreTheEmployeesOwn() throws Exception {
		// This account's list is narrower than the default one.
		EquipmentListActivity list = equipmentList("13800000002", "gr222222");
		// The current adapter is kept because row content can't be relied on to signal the reload;
		// only a new adapter instance shows that it finished.
		Object before = devices(list).getExpandableListAdapter();

		chooseProject(list, R.id.rl_maintenance_select_xiaoqu, "全部", "");
		StandIn.idleUntil(() -> devices(list).getExpandableListAdapter() != before);
		// Even under 全部, this employee gets the same rows that choosing 西山家园 gave in the previous
		// test.
		assertEquals(Arrays.asList("电梯", "DT-101", "供水", "GS-101"), EquipmentSteps.rows(devices(list)));
	}

	@Test
	public void theSearchFindsDevicesByNumberAndOpensTheirRecords() throws Exception {
		EquipmentListActivity list = equipmentList();
		// The title bar's right button starts the search screen.
		list.ib_right.performClick();
		EquipmentSerchActivity search = (EquipmentSerchActivity) StandIn.launch(shadowOf(list).getNextStartedActivity());
		ListView found = search.findListViewById(R.id.lv_listview);

		// Lower-case dt still matches the DT- numbers, and with no project chosen the matches span
		// projects.
		search.findEditTextById(R.id.et_serch_repair).setText("dt");
		search.findButtonById(R.id.bt_equipment_serch).performClick();
		StandIn.idleUntil(() -> found.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("DT-001", "DT-002", "DT-101", "DT-201"), shown(found));

		// Position 2 is DT-101, and its records screen is started with that device's id, 5.
		found.performItemClick(null, 2, 0);
		Intent records = shadowOf(search).getNextStartedActivity();
		assertEquals(EquipmentMaintenanceRecordActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("5", records.getStringExtra("id"));
	}

	@Test
	public void aSearchWithinAProjectThatFindsNothingSaysSo() throws Exception {
		EquipmentListActivity list = equipmentList();
		list.ib_right.performClick();
		EquipmentSerchActivity search = (EquipmentSerchActivity) StandIn.launch(shadowOf(list).getNextStartedActivity());
		// The search screen's own project row is answered the same way as the list's, narrowing
		// later searches to 西山家园.
		chooseProject(search, R.id.rl_serch_select_equipment, "西山家园", "2");
		assertEquals("西山家园", search.findTextViewById(R.id.tv_type_equipment).getText().toString());

		// GS-101's number contains no 泵, so the search matches more than the number.
		search.findEditTextById(R.id.et_serch_repair).setText("泵");
		search.findButtonById(R.id.bt_equipment_serch).performClick();
		ListView found = search.findListViewById(R.id.lv_listview);
		StandIn.idleUntil(() -> found.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("GS-101"), shown(found));

		// DT-001 belongs to another project, so inside 西山家园 this search finds nothing.
		search.findEditTextById(R.id.et_serch_repair).setText("DT-001");
		search.findButtonById(R.id.bt_equipment_serch).performClick();
		// The empty answer arrives asynchronously, so the test waits for its toast before
		// checking.
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		// On an empty result, the not-found label is shown and the result area is hidden.
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_meizhaodao).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.ll_chazhaojieguo).getVisibility());
	}
}
