/*
 * Walks the charge-statistics screens for three kinds of account. ManageSteps.open, given an
 * account, opens the 收费统计 entry, which lands on the all-projects list, on one project, or on the
 * housekeeper's own data; tapping rows then drills into buildings, fee standards, housekeepers and
 * rooms. Searches go through ProjectSearchActivity, whose month pickers and item picker open the
 * same kinds of screen with a time range. Lists fill without blocking, so each read is preceded by
 * StandIn.idleUntil on a row count, a field or a dialog.
 */
package com.bm.guirui.so.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.ohousekeeper.HousekeeperPaymentDataActivity;
import com.bm.guirui.so.ohousekeeper.RepairBillAddressActivity;
import com.bm.guirui.so.ohousekeeper.RepairBillTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 收费统计: every project's charges (level 4), a project's (level 3) by building, fee standard or
 * housekeeper, a building's or a fee's, a housekeeper's own (level 2) with a fee's rooms and a room's fees,
 * and the searches over months.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	/**
	 * The current year as a string, since titles and search ranges carry it.
	 */
	private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> rows(ChargeBaseActivity a) {
		// Every charge screen exposes its list as chargeLv, so this reads the row names of any of
		// them.
		return ManageSteps.texts(a.chargeLv, R.id.tv_item_name);
	}

	/** A project's charges, opened as 收费统计 opens them. */
	private static ProjectChargeActivity projectCharge(String id, String name) throws InterruptedException {
		// Opened without a time extra, so the project's title carries the year.
		ProjectChargeActivity a = (ProjectChargeActivity) StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
				ProjectChargeActivity.class).putExtra("projectId", id).putExtra("projectName", name));
		StandIn.idleUntil(() -> rows(a).size() > 0);
		return a;
	}

	/** Picks a month (0 = January) of this year for the start or end field of the search. */
	private static void month(Activity search, int field, int month) {
		// Opens that field's date popup, taken as the latest popup window.
		search.findViewById(field).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) pop.getContentView().findViewById(R.id.dp_pop_date)).setMonth(month);
		// Confirming takes the month; month 0 shows as -01 and month 2 as -03 in the search
		// result.
		pop.getContentView().findViewById(R.id.ok_pop_date).performClick();
	}

	private static List<String> singleRows(SingleBuildingChargeActivity a, int id) throws InterruptedException {
		ListView list = a.findListViewById(R.id.lv_simple_list);
		// The list fills without blocking, so the read waits for its first rows.
		StandIn.idleUntil(() -> list.getAdapter().getCount() > 0);
		return ManageSteps.texts(list, id);
	}

	@Test
	public void everyProjectThenItsBuildingsThenABuildingsFees() throws Exception {
		ChargeStatisticsActivity all = (ChargeStatisticsActivity) ManageSteps.open("13800000000", "gr000000", "收费统计");
		StandIn.idleUntil(() -> rows(all).size() > 0);
		assertEquals(Arrays.asList("东湖花园", "西山家园", "南湾小区"), rows(all));
		assertEquals(YEAR + "年缴费工作完成率", text(all, R.id.tv_charge_title));
		// Due equals paid plus unpaid: 14649.50 + 4136.50 = 18786.00.
		assertEquals(Arrays.asList("应收￥18786.00", "实收￥14649.50", "欠收￥4136.50"),
				Arrays.asList(text(all, R.id.tv_charge_due), text(all, R.id.tv_charge_pay), text(all, R.id.tv_charge_unpay)));

		// ManageSteps.tap clicks the named row and returns the intent it starts, which is then
		// launched.
		ProjectChargeActivity project = (ProjectChargeActivity) StandIn.launch(ManageSteps.tap(all, all.chargeLv,
				R.id.tv_item_name, "东湖花园"));
		StandIn.idleUntil(() -> rows(project).size() > 0);
		assertEquals(Arrays.asList("A座", "B座"), rows(project));
		assertEquals(YEAR + "年东湖花园缴费工作完成率", text(project, R.id.tv_charge_title));
		assertEquals("实收￥9620.00", text(project, R.id.tv_charge_pay));

		SingleBuildingChargeActivity building = (SingleBuildingChargeActivity) StandIn.launch(ManageSteps.tap(project,
				project.chargeLv, R.id.tv_item_name, "A座"));
		assertEquals(Arrays.asList("物业费", "水费"), singleRows(building, R.id.tv_item_name));
		// Each row shows paid over due, for example 3600 of 4800 for the first fee.
		assertEquals(Arrays.asList("￥3600.00/￥4800.00", "￥500.00/￥600.00"), singleRows(building, R.id.tv_item_charge));
	}

	@Test
	public void theTabsGroupByFeeStandardAndByHousekeeper() throws Exception {
		ProjectChargeActivity project = projectCharge("2", "西山家园");
		assertEquals(Arrays.asList("1栋", "2栋"), rows(project));

		// The second tab groups the project by fee standard; its rows replace the building rows
		// once they arrive.
		project.findViewById(R.id.rb_charge_by2).performClick();
		StandIn.idleUntil(() -> rows(project).contains("水费"));
		assertEquals(Arrays.asList("物业费", "水费"), rows(project));
		SingleBuildingChargeActivity fee = (SingleBuildingChargeActivity) StandIn.launch(ManageSteps.tap(project,
				project.chargeLv, R.id.tv_item_name, "物业费"));
		assertEquals(Arrays.asList("1栋", "2栋"), singleRows(fee, R.id.tv_item_name));
		// For a fee, the rows are its buildings, each with paid over due.
		assertEquals(Arrays.asList("￥1890.00/￥3240.00", "￥1200.00/￥1200.00"), singleRows(fee, R.id.tv_item_charge));

		// The third tab groups the project by housekeeper.
		project.findViewById(R.id.rb_charge_by3).performClick();
		StandIn.idleUntil(() -> rows(project).contains("张敏"));
		assertEquals(Arrays.asList("张敏"), rows(project));
		Intent keeper = ManageSteps.tap(project, project.chargeLv, R.id.tv_item_name, "张敏");
		assertEquals(HousekeeperPaymentDataActivity.class.getName(), keeper.getComponent().getClassName());
		assertEquals("4", keeper.getStringExtra("employee_id"));
		// A housekeeper row opens that housekeeper's data with flag true and the employee id;
		// OwnerPaymentsTest opens the fee list with flag false for a housekeeper's own data.
		assertTrue(keeper.getBooleanExtra("flag", false));
	}

	@Test
	public void aRegionalManagerOpensHisOwnProject() throws Exception {
		// A regional account's entry opens its own project directly, without the all-projects
		// list.
		ProjectChargeActivity project = (ProjectChargeActivity) ManageSteps.open("13800000001", "gr111111", "收费统计");
		StandIn.idleUntil(() -> rows(project).size() > 0);
		assertEquals(YEAR + "年东湖花园缴费工作完成率", text(project, R.id.tv_charge_title));
		assertEquals(Arrays.asList("A座", "B座"), rows(project));
	}

	@Test
	public void aHousekeeperSeesHerChargesByFeeAndByAddressAndTheirRoomsAndFees() throws Exception {
		HousekeeperPaymentDataActivity mine = (HousekeeperPaymentDataActivity) ManageSteps.open("13800000003", "gr333333",
				"收费统计");
		// The by-fee list is the first tab of the housekeeper's own data.
		ListView byFee = mine.findListViewById(R.id.lv_hk_payment_data);
		StandIn.idleUntil(() -> byFee.getAdapter().getCount() > 0);
		assertEquals("缴费数据", mine.tv_center.getText().toString());
		assertEquals(Arrays.asList("物业费", "水费"), ManageSteps.texts(byFee, R.id.tv_type_item_list_type_pd));
		assertEquals("应收￥5466.00", text(mine, R.id.tv_yingshou_hk_pd));
		RepairBillTypeActivity fee = (RepairBillTypeActivity) StandIn.launch(ManageSteps.tap(mine, byFee,
				R.id.tv_type_item_list_type_pd, "水费"));
		ExpandableListView feeRooms = (ExpandableListView) fee.findViewById(R.id.elv_rbt);
		StandIn.idleUntil(() -> feeRooms.getExpandableListAdapter().getGroupCount() > 0);
		// expanded lists each group name followed by its children's name and price, so the total
		// is 426 + 240 + 360 = 1026.
		assertEquals(Arrays.asList("1栋", "1栋1单元101", "￥426.00元", "1栋1单元102", "￥240.00元", "2栋", "2栋2单元201",
				"￥360.00元"), expanded(feeRooms, R.id.tv_number_item_group_list_sa, R.id.tv_name_item_child_list_rbt,
				R.id.tv_price_item_child_list_rbt));
		assertEquals("￥1026.00", text(fee, R.id.tv_total_rbt));

		mine.findViewById(R.id.rb_hk_by2).performClick();
		// The by-address tab shows a second list, an expandable one grouped by building.
		ExpandableListView byAddress = (ExpandableListView) mine.findViewById(R.id.lv1_hk_payment_data);
		StandIn.idleUntil(() -> byAddress.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(Arrays.asList("1栋", "1单元101", "1单元102", "2栋", "2单元201"), expanded(byAddress,
				R.id.tv_number_item_group_list_sa, R.id.tv_address_item_list_address_pd));
		// The click goes through the list with the flat position of group 0, child 1, which opens
		// the second room of the first building.
		byAddress.performItemClick(null, byAddress.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		RepairBillAddressActivity room = (RepairBillAddressActivity) StandIn.launch(StandIn.nextStarted(mine));
		ListView roomFees = (ListView) room.findViewById(R.id.list_rba);
		StandIn.idleUntil(() -> roomFees.getAdapter().getCount() > 0);
		assertEquals("1栋1单元102", text(room, R.id.tv_address_rba));
		assertEquals(Arrays.asList("物业费", "水费"), ManageSteps.texts(roomFees, R.id.tv_name_item_list_rba));
		assertEquals(Arrays.asList("￥1800.00元", "￥240.00元"), ManageSteps.texts(roomFees, R.id.tv_price_item_list_rba));
		// The room's total is the sum of its fees: 1800 + 240 = 2040.
		assertEquals("￥2040.00", text(room, R.id.tv_total_rba));
	}

	/** The texts of an expandable list's groups, each followed by its children's, in the views given. */
	private static List<String> expanded(ExpandableListView list, int groupText, int... childTexts) {
		// Views are built fresh from the adapter, so children are read whether or not their group
		// is expanded on screen.
		List<String> texts = new ArrayList<String>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			texts.add(((TextView) list.getExpandableListAdapter().getGroupView(g, true, null, list).findViewById(groupText))
					.getText().toString());
			// For each child, every view id given adds one text, in the order given.
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				View child = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
				for (int id : childTexts) {
					texts.add(((TextView) child.findViewById(id)).getText().toString());
				}
			}
		}
		return texts;
	}

	@Test
	public void theProjectSearchNeedsAProjectAndShowsItOverTheMonths() throws Exception {
		ChargeStatisticsActivity all = (ChargeStatisticsActivity) ManageSteps.open("13800000000", "gr000000", "收费统计");
		// The right title-bar button opens the search.
		all.ib_right.performClick();
		ProjectSearchActivity search = (ProjectSearchActivity) StandIn.launch(shadowOf(all).getNextStartedActivity());
		// Until a project is picked, the item field shows a prompt and the search is refused.
		assertEquals("请选择项目", text(search, R.id.tv_search_item));
		search.findViewById(R.id.btn_project_search).performClick();
		assertEquals("请选择项目！", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		search.findViewById(R.id.ll_search_item).performClick();
		// ManageSteps.choose picks the project; the intent returned to the search carries flag
		// true.
		assertTrue(ManageSteps.choose(search, 2, "2", "西山家园").getBooleanExtra("flag", false));
		month(search, R.id.rl_project_start, 0);
		month(search, R.id.rl_project_end, 2);
		search.findViewById(R.id.btn_project_search).performClick();
		Intent found = shadowOf(search).getNextStartedActivity();
		// The time extra joins the picked start and end months with ——: months 0 and 2 give -01
		// and -03.
		assertEquals(YEAR + "-01——" + YEAR + "-03", found.getStringExtra("time"));
		// A successful search finishes itself after starting the result screen.
		assertTrue(search.isFinishing());

		ProjectChargeActivity project = (ProjectChargeActivity) StandIn.launch(found);
		StandIn.idleUntil(() -> rows(project).size() > 0);
		// With a time extra the title drops the year and the time field is shown.
		assertEquals("西山家园缴费工作完成率", text(project, R.id.tv_charge_title));
		assertEquals(View.VISIBLE, project.findViewById(R.id.tv_charge_time).getVisibility());
		// Due covers only the picked months.
		assertEquals("应收￥1366.50", text(project, R.id.tv_charge_due));
		SingleBuildingChargeActivity building = (SingleBuildingChargeActivity) StandIn.launch(ManageSteps.tap(project,
				project.chargeLv, R.id.tv_item_name, "1栋"));
		assertEquals(Arrays.asList("￥810.00/￥810.00", "￥166.50/￥166.50"), singleRows(building, R.id.tv_item_charge));
	}

	@Test
	public void theBuildingSearchRefusesAnEndBeforeTheStart() throws Exception {
		ProjectChargeActivity project = projectCharge("1", "东湖花园");
		project.ib_right.performClick();
		Intent open = shadowOf(project).getNextStartedActivity();
		// From a project the search opens in building mode.
		assertEquals(ProjectSearchActivity.SEARCH_BUILDING, open.getIntExtra("type", 0));
		ProjectSearchActivity search = (ProjectSearchActivity) StandIn.launch(open);
		// The item field starts with the project's first building once its buildings load.
		StandIn.idleUntil(() -> text(search, R.id.tv_search_item).equals("A座"));

		// Start month 2 with end month 0 puts the end before the start, which is refused.
		month(search, R.id.rl_project_start, 2);
		month(search, R.id.rl_project_end, 0);
		search.findViewById(R.id.btn_project_search).performClick();
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		month(search, R.id.rl_project_start, 0);
		month(search, R.id.rl_project_end, 2);
		search.findViewById(R.id.btn_project_search).performClick();
		SingleBuildingChargeActivity building = (SingleBuildingChargeActivity) StandIn.launch(shadowOf(search)
				.getNextStartedActivity());
		// The building screen's title shows the building picked in the search.
		assertEquals("A座", building.tv_center.getText().toString());
		assertEquals(Arrays.asList("物业费", "水费"), singleRows(building, R.id.tv_item_name));
		assertEquals(Arrays.asList("￥1200.00/￥1200.00", "￥150.00/￥150.00"), singleRows(building, R.id.tv_item_charge));
	}

	@Test
	public void theSearchPickersListTheProjectsBuildingsFeesAndHousekeepers() throws Exception {
		ProjectChargeActivity project = projectCharge("2", "西山家园");
		// Each case holds the options shown, the option picked and the id it returns, in tab
		// order: buildings, fee standards, housekeepers.
		String[][] cases = { { "1栋,2栋", "2栋", "22" }, { "物业费,水费", "水费", "2" }, { "张敏", "张敏", "4" } };
		int[] tabs = { R.id.rb_charge_by1, R.id.rb_charge_by2, R.id.rb_charge_by3 };
		for (int t = 0; t < tabs.length; t++) {
			project.findViewById(tabs[t]).performClick();
			// The search opens in the mode of the tab selected on the project.
			project.ib_right.performClick();
			ProjectSearchActivity search = (ProjectSearchActivity) StandIn.launch(shadowOf(project).getNextStartedActivity());
			// The wait ends once the search has filled its default item for that mode.
			StandIn.idleUntil(() -> !text(search, R.id.tv_search_item).isEmpty());
			search.findViewById(R.id.ll_search_item).performClick();
			// The item picker is started for a result that the test hands back below.
			org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
			SelectInfoActivity select = (SelectInfoActivity) StandIn.launch(pick.intent);
			ListView list = select.findListViewById(R.id.lv_simple_list);
			StandIn.idleUntil(() -> list.getAdapter() != null);
			List<String> names = ManageSteps.texts(list, R.id.tv_keeper_name);
			assertEquals(Arrays.asList(cases[t][0].split(",")), names);
			// The index of the name serves as the click position, since this list has no row
			// before the first name.
			list.performItemClick(null, names.indexOf(cases[t][1]), 0);
			assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
			Intent chosen = shadowOf(select).getResultIntent();
			assertEquals(cases[t][2], chosen.getStringExtra("id"));
			// Handing the picker's result back sets the search's item field to the chosen name.
			shadowOf(search).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
			assertEquals(cases[t][1], text(search, R.id.tv_search_item));
		}
	}

	/** The search of a project's charges by housekeeper (按业主管家, then the search button). */
	private static ProjectSearchActivity keeperSearch(String projectId, String name) throws Exception {
		// The third tab must be selected before the search opens, or it opens in another mode.
		ProjectChargeActivity project = projectCharge(projectId, name);
		project.findViewById(R.id.rb_charge_by3).performClick();
		project.ib_right.performClick();
		return (ProjectSearchActivity) StandIn.launch(shadowOf(project).getNextStartedActivity());
	}

	@Test
	public void theHousekeeperSearchOpensHerFiguresOverTheMonths() throws Exception {
		ProjectSearchActivity search = keeperSearch("2", "西山家园");
		// The search defaults to the project's only housekeeper.
		StandIn.idleUntil(() -> text(search, R.id.tv_search_item).equals("张敏"));
		month(search, R.id.rl_project_start, 0);
		month(search, R.id.rl_project_end, 2);
		search.findViewById(R.id.btn_project_search).performClick();

		ProjectKeeperActivity keeper = (ProjectKeeperActivity) StandIn.launch(shadowOf(search).getNextStartedActivity());
		ListView fees = keeper.findListViewById(R.id.lv_charge_list);
		StandIn.idleUntil(() -> fees.getAdapter().getCount() > 0);
		assertEquals("张敏", keeper.tv_center.getText().toString());
		// This screen joins the range with ~, unlike the time extra's ——.
		assertEquals(YEAR + "-01~" + YEAR + "-03", text(keeper, R.id.tv_pay_time));
		assertEquals(Arrays.asList("物业费", "水费"), ManageSteps.texts(fees, R.id.tv_item_name));
		// Due matches the project's due over the same months.
		assertEquals("应收￥1366.50", text(keeper, R.id.tv_charge_info1));
	}

	@Test
	public void theHousekeeperSearchOfAProjectWithoutHousekeepersAsksForOne() throws Exception {
		// This project has no housekeepers, so the search has nothing to default to.
		ProjectSearchActivity search = keeperSearch("3", "南湾小区");
		// Waiting for the progress dialog to close makes sure the empty housekeeper reply has
		// arrived.
		StandIn.idleUntil(() -> !search.progressDialog.isShowing());
		search.findViewById(R.id.btn_project_search).performClick();
		// Without a housekeeper the search is refused and stays open.
		assertEquals("请选择管家！", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
	}
}
