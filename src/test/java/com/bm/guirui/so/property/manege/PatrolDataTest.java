/*
 * Tests the patrol data screen, which shows a project's patrol groups with each position's
 * completion for one day. patrolData opens it and waits until rows appear. rows and row read the
 * expandable list back, flattening groups and their children into one list of names and
 * percentages. The tests follow a position to its guards and a guard to a web page of rounds,
 * change the project and day, check the project choices of a lower-level login, and run the search
 * screen.
 */
package com.bm.guirui.so.property.manege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.ohousekeeper.WebActivity;
import com.bm.guirui.so.property.ManageSteps;
import com.bm.guirui.so.property.work.EquipmentSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 巡更数据: the project's patrol groups with each position's completion of the day, a position's
 * guards and a guard's rounds, another day or project, and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolDataTest {

	/**
	 * Taken once in ISO form, which is the form the intents and the page URL carry the date in.
	 */
	private static final String TODAY = LocalDate.now().toString();

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	private static PatrolDataActivity patrolData(String phone, String password) throws InterruptedException {
		PatrolDataActivity data = (PatrolDataActivity) ManageSteps.open(phone, password, "巡更数据");
		StandIn.idleUntil(() -> rows(groups(data)).size() > 0);
		return data;
	}

	private static ExpandableListView groups(Activity a) {
		// The data screen and its search screen use different ids for their expandable lists.
		return (ExpandableListView) a.findViewById(a instanceof PatrolDataActivity ? R.id.lv_listoflist_noscr
				: R.id.lv_listoflist_noscr_serch);
	}

	/** Each group's name and, below it, each position's (or guard's) name and completion. */
	private static List<String> rows(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		// The null check returns an empty list until the adapter is set, so wait conditions can
		// poll this safely.
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			rows.add(EquipmentSteps.text(adapter.getGroupView(g, true, null, list)));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Each child row gives its name and its ring's percent, e.g. "东门岗 75%".
				rows.add(row(adapter.getChildView(g, c, false, null, list)));
			}
		}
		return rows;
	}

	private static String row(View row) {
		// The ring's value is read from its progress field by reflection and joined to the row's
		// text with a percent sign.
		return EquipmentSteps.text(row) + " " + ReflectionHelpers.getField(row.findViewById(R.id.rpv_item_patrol_data), "progress") + "%";
	}

	@Test
	public void todaysRoundsOfTheProjectsPositionsOpenTheGuardsAndTheirRounds() throws Exception {
		PatrolDataActivity data = patrolData("13800000000", "gr000000");
		assertEquals("东湖花园", data.findTextViewById(R.id.tv_patrol_data_xiaoqu).getText().toString());
		// Group headers come before their positions, so two groups give a five-item list here.
		assertEquals(Arrays.asList("东区巡更组", "东门岗 75%", "地库岗 50%", "西区巡更组", "西门岗 0%"), rows(groups(data)));

		// clickChild returns the intent the tapped position started; it carries the date being
		// shown.
		Intent position = EquipmentSteps.clickChild(data, groups(data), 0, 0);
		assertEquals(TODAY, position.getStringExtra("time"));
		PatrolDataPersonnelActivity guards = (PatrolDataPersonnelActivity) StandIn.launch(position);
		ListView list = guards.findListViewById(R.id.lv_listview);
		StandIn.idleUntil(() -> list.getAdapter() != null);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(row(list.getAdapter().getView(i, null, list)));
		}
		assertEquals(Arrays.asList("王建国 100%", "李华 50%"), shown);

		// Position and id 1 pick the second guard, whose user id 2 then appears in the URL.
		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(guards).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(Urls.API_STAFF_PATROL + "?user_id=2&patrol_date=" + TODAY, page.getStringExtra("url"));
		String html = EquipmentSteps.page(page.getStringExtra("url"));
		// The page fetched from that URL is expected to list the guard's share of rounds at each
		// position and a timed checkpoint.
		assertTrue(html, html.contains("李华") && html.contains("东门岗：已巡 1/2") && html.contains("地库岗：已巡 1/2")
				&& html.contains("08:45:00 地下车库入口"));
	}

	@Test
	public void anotherProjectOrDayReloadsTheGroupsAndAllProjectsAsksForOne() throws Exception {
		PatrolDataActivity data = patrolData("13800000000", "gr000000");
		data.findViewById(R.id.rl_patrol_data_select_xiaoqu).performClick();
		ManageSteps.choose(data, R.id.lv_repair_serch_type, "西山家园");
		StandIn.idleUntil(() -> rows(groups(data)).contains("西山巡更组"));
		assertEquals("西山家园", data.findTextViewById(R.id.tv_patrol_data_xiaoqu).getText().toString());
		// The chosen project's single group and position replace the previous project's rows.
		assertEquals(Arrays.asList("西山巡更组", "A座大堂岗 25%"), rows(groups(data)));

		data.findViewById(R.id.rl_patrol_data_select_xiaoqu).performClick();
		ManageSteps.choose(data, R.id.lv_repair_serch_type, "东湖花园");
		StandIn.idleUntil(() -> rows(groups(data)).contains("东区巡更组"));
		data.findViewById(R.id.rl_patrol_data_select_time).performClick();
		View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		LocalDate yesterday = LocalDate.now().minusDays(1);
		DatePicker picker = (DatePicker) dates.findViewById(R.id.dp_pop_date);
		// The day is set to 1 first and to its real value last, so the year and month change while
		// the day is one every month has.
		picker.setDay(1);
		picker.setYear(yesterday.getYear());
		picker.setMonth(yesterday.getMonthValue() - 1);
		picker.setDay(yesterday.getDayOfMonth());
		dates.findViewById(R.id.ok_pop_date).performClick();
		StandIn.idleUntil(() -> rows(groups(data)).contains("西门岗 100%"));
		// Yesterday's figures differ from today's, which is why this wait checks for the west gate
		// at 100%.
		assertEquals(Arrays.asList("东区巡更组", "东门岗 0%", "地库岗 0%", "西区巡更组", "西门岗 100%"), rows(groups(data)));
		// The chosen day is shown as year, month and day, with the month and day given two digits
		// each.
		assertEquals(String.format("%d年%02d月%02d日", yesterday.getYear(), yesterday.getMonthValue(), yesterday.getDayOfMonth()),
				data.findTextViewById(R.id.tv_patrol_data_time).getText().toString());

		data.findViewById(R.id.rl_patrol_data_select_xiaoqu).performClick();
		ManageSteps.choose(data, R.id.lv_repair_serch_type, "全部");
		// Choosing all projects is refused with a toast.
		assertEquals("请选择小区！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmployeeBelowTheCompanyLevelChoosesOnlyHisProject() throws Exception {
		PatrolDataActivity data = patrolData("13800000001", "gr111111");
		data.findViewById(R.id.rl_patrol_data_select_xiaoqu).performClick();
		Activity projects = StandIn.launch(shadowOf(data).getNextStartedActivityForResult().intent);
		ListView list = (ListView) projects.findViewById(R.id.lv_repair_serch_type);
		// The project list loads after opening, and the "all" entry may be there first, so the
		// wait asks for more than one row.
		StandIn.idleUntil(() -> ManageSteps.rows(list).size() > 1);
		// A login below the company level is offered only "all" and its own project.
		assertEquals(Arrays.asList("全部", "东湖花园"), ManageSteps.rows(list));
	}

	@Test
	public void theSearchFindsPositionsAndGuardsOfTheChosenProject() throws Exception {
		PatrolDataActivity data = patrolData("13800000000", "gr000000");
		data.ib_right.performClick();
		PatrolDataSerchActivity search = (PatrolDataSerchActivity) StandIn.launch(shadowOf(data).getNextStartedActivity());
		search.findButtonById(R.id.bt_patrol_data_serch).performClick();
		// Searching before a project is chosen is refused with a toast.
		assertEquals("请选择小区！", ShadowToast.getTextOfLatestToast());

		search.findViewById(R.id.rl_patrol_data_select_xiaoqu_serch).performClick();
		ManageSteps.choose(search, R.id.lv_repair_serch_type, "东湖花园");
		assertEquals("东湖花园", search.findTextViewById(R.id.tv_patrol_data_xiaoqu_serch).getText().toString());
		search.findEditTextById(R.id.et_search_pdsa).setText("门");
		search.findButtonById(R.id.bt_patrol_data_serch).performClick();
		StandIn.idleUntil(() -> rows(groups(search)).size() > 0);
		// Searching for a position keeps only the positions whose names contain the text, with
		// their groups, so the car park post drops out.
		assertEquals(Arrays.asList("东区巡更组", "东门岗 75%", "西区巡更组", "西门岗 0%"), rows(groups(search)));

		search.findEditTextById(R.id.et_search_pdsa).setText("李");
		search.findButtonById(R.id.bt_patrol_data_serch).performClick();
		StandIn.idleUntil(() -> rows(groups(search)).contains("姓名"));
		// A name search returns a single group headed 姓名, holding the guards whose names match,
		// each with their completion.
		assertEquals(Arrays.asList("姓名", "李华 50%"), rows(groups(search)));
		Intent page = EquipmentSteps.clickChild(search, groups(search), 0, 0);
		// A guard found by search opens the same rounds page, for the same user and day, as one
		// reached through a position.
		assertEquals(Urls.API_STAFF_PATROL + "?user_id=2&patrol_date=" + TODAY, page.getStringExtra("url"));
	}
}
