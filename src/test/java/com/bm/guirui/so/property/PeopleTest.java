/*
 * Opens the people screen, reads its interleaved position titles and names, changes the year
 * through a popup and the project through a directly answered picker, and checks which figures
 * screen and extras each tapped person leads to. The other two tests launch the housekeeper,
 * manager and worker figure screens with extras shaped as the people screen sends them. They then
 * compare the charge, arrears and service tabs and the yearly counts.
 */
package com.bm.guirui.so.property;

import static com.bm.guirui.so.property.ChargeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.myview.YearPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 人员管理: a project's people by position, and the year's figures of a housekeeper, a manager and a
 * worker.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * Read once at class load; expected year ranges are built from it, so they follow the clock.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	/** The position titles and names the people screen lists, in order. */
	private static List<String> people(Activity a) {
		List<String> texts = new ArrayList<String>();
		LinearLayout list = (LinearLayout) a.findViewById(R.id.ll_project_people);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// The list's children are either bare TextViews for position titles or rows holding a
			// name view. Any other child yields null and is skipped, so the result interleaves
			// titles and names.
			TextView name = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.tv_people_name);
			if (name != null) {
				texts.add(name.getText().toString());
			}
		}
		return texts;
	}

	/** Taps the person's row; returns what the people screen started. */
	private static Intent tapPerson(Activity a, String name) throws InterruptedException {
		LinearLayout list = (LinearLayout) a.findViewById(R.id.ll_project_people);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Title children are plain TextViews without this id, so findViewById returns null for
			// them and the null check passes over them.
			TextView v = (TextView) list.getChildAt(i).findViewById(R.id.tv_people_name);
			if (v != null && v.getText().toString().equals(name)) {
				list.getChildAt(i).performClick();
				return StandIn.nextStarted(a);
			}
		}
		throw new AssertionError("no " + name);
	}

	private static Intent figures(Class<?> screen, String name, String id, String project, int year) {
		// The end year is always one more than the start year. For example, YEAR-1 gives start
		// YEAR-1 and end YEAR, the same extras the keeper intent carries in the first test.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", name).putExtra("id", id)
				.putExtra("pId", project).putExtra("start", String.valueOf(year)).putExtra("end", String.valueOf(year + 1));
	}

	@Test
	public void aProjectsPeopleByPositionOpenTheirFigures() throws Exception {
		ProjectPeopleActivity people = (ProjectPeopleActivity) ManageSteps.open("13800000000", "gr000000", "人员管理");
		StandIn.idleUntil(() -> !people(people).isEmpty());
		assertEquals("东湖花园", text(people, R.id.tv_project_name));
		assertEquals(Arrays.asList("运营主任", "王建国", "区域经理", "李华", "管家", "周丽", "工程", "陈师傅", "黄师傅"), people(people));

		people.findViewById(R.id.tv_choose_time).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((YearPicker) pop.getContentView().findViewById(R.id.dp_pop_year)).setYear(YEAR - 1);
		pop.getContentView().findViewById(R.id.ok_pop_date).performClick();
		assertEquals((YEAR - 1) + "~" + YEAR, text(people, R.id.tv_choose_time));
		// The year change reloads the screen behind a progress dialog. Waiting for it to close
		// keeps that reload from overlapping the project change below.
		StandIn.idleUntil(() -> !people.progressDialog.isShowing());

		people.findViewById(R.id.tv_project_name).performClick();
		// Answers the project picker with id 2. This also checks that the picker was opened with
		// the type that leaves out "all".
		ManageSteps.choose(people, SelectInfoActivity.TYPE_PROJECT_EXCEPT_ALL, "2", "西山家园");
		StandIn.idleUntil(() -> people(people).contains("张敏"));
		assertEquals(Arrays.asList("管家", "张敏", "主管", "赵强", "工程", "何师傅", "吴师傅"), people(people));
		Intent keeper = tapPerson(people, "张敏");
		assertEquals(ProjectKeeperActivity.class.getName(), keeper.getComponent().getClassName());
		assertEquals(Arrays.asList("4", "2", String.valueOf(YEAR - 1), String.valueOf(YEAR)), Arrays.asList(
				keeper.getStringExtra("id"), keeper.getStringExtra("pId"), keeper.getStringExtra("start"), keeper.getStringExtra("end")));
		Intent supervisor = tapPerson(people, "赵强");
		assertEquals(ManagerInfoActivity.class.getName(), supervisor.getComponent().getClassName());
		// A supervisor opens the manager screen with position 2, while the second manager test
		// launches it with position 1.
		assertEquals("2", supervisor.getStringExtra("position"));

		people.findViewById(R.id.tv_project_name).performClick();
		ManageSteps.choose(people, SelectInfoActivity.TYPE_PROJECT_EXCEPT_ALL, "3", "南湾小区");
		StandIn.idleUntil(() -> people(people).contains("孙伟"));
		assertEquals(Arrays.asList("工程", "孙伟", "郑师傅", "冯师傅"), people(people));
		assertEquals(ProjectWorkerActivity.class.getName(), tapPerson(people, "孙伟").getComponent().getClassName());
	}

	@Test
	public void aHousekeepersChargesArrearsAndServiceMarks() throws Exception {
		ProjectKeeperActivity keeper = (ProjectKeeperActivity) StandIn.launch(figures(ProjectKeeperActivity.class, "张敏", "4",
				"2", YEAR));
		ListView list = keeper.findListViewById(R.id.lv_charge_list);
		// The charge list fills asynchronously, so the test waits for at least one row before
		// reading its item names.
		StandIn.idleUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("物业费", "水费"), ManageSteps.texts(list, R.id.tv_item_name));
		// Receivable and paid cover the whole year's charges. The water fee alone accounts for
		// 1026.00 and 739.50 of them, as its detail screen shows.
		assertEquals(Arrays.asList("缴费工作完成率", "应收￥5466.00", "实收￥3829.50"), Arrays.asList(text(keeper,
				R.id.tv_charge_name), text(keeper, R.id.tv_charge_info1), text(keeper, R.id.tv_charge_info2)));
		ChargeInfoActivity fee = (ChargeInfoActivity) StandIn.launch(ManageSteps.tap(keeper, list, R.id.tv_item_name, "水费"));
		StandIn.idleUntil(() -> text(fee, R.id.tv_fee_paid).startsWith("￥"));
		assertEquals("水费", fee.tv_center.getText().toString());
		assertEquals(Arrays.asList("￥1026.00", "￥739.50"), Arrays.asList(text(fee, R.id.tv_fee_receivable), text(fee,
				R.id.tv_fee_paid)));

		keeper.findViewById(R.id.rb_charge_by2).performClick();
		// Switching tabs reloads the list in place, so the test waits for the arrears title before
		// reading rows.
		StandIn.idleUntil(() -> text(keeper, R.id.tv_charge_name).equals("历史欠费收费率"));
		assertEquals(Arrays.asList("物业费"), ManageSteps.texts(list, R.id.tv_item_name));
		assertEquals(Arrays.asList("应收￥1500.00", "实收￥500.00"), Arrays.asList(text(keeper, R.id.tv_charge_info1),
				text(keeper, R.id.tv_charge_info2)));

		keeper.findViewById(R.id.rb_charge_by3).performClick();
		StandIn.idleUntil(() -> text(keeper, R.id.tv_charge_name).equals("服务态度"));
		assertEquals(Arrays.asList("好评数", "差评数", "维修单管家服务好评数", "维修单管家服务差评数", "业主好评数", "业主差评数"),
				ManageSteps.texts(list, R.id.tv_service_name));
		assertEquals(Arrays.asList("3", "2", "1", "1", "2", "1"), ManageSteps.texts(list, R.id.tv_service_count));
		// The total matches the first two rows, 3 good plus 2 bad.
		assertEquals("合    计：5", text(keeper, R.id.tv_charge_info3));
	}

	@Test
	public void aManagersAndAWorkersFiguresOfTheYear() throws Exception {
		ManagerInfoActivity manager = (ManagerInfoActivity) StandIn.launch(figures(ManagerInfoActivity.class, "李华", "2", "1",
				YEAR).putExtra("position", "1"));
		StandIn.idleUntil(() -> !text(manager, R.id.tv_manager_area).isEmpty());
		// The average area equals the area over the worker count: 52000 / 5 = 10400.00.
		assertEquals(Arrays.asList("52000", "5", "9620.00", "10400.00", "1800.00", "3", "93.56%"), Arrays.asList(
				text(manager, R.id.tv_manager_area), text(manager, R.id.tv_manager_worker), text(manager, R.id.tv_manager_income),
				text(manager, R.id.tv_manager_average_area), text(manager, R.id.tv_manager_average_cost),
				text(manager, R.id.tv_manager_repair_good), text(manager, R.id.tv_manager_rate)));

		ProjectWorkerActivity worker = (ProjectWorkerActivity) StandIn.launch(figures(ProjectWorkerActivity.class, "孙伟", "5",
				"3", YEAR));
		StandIn.idleUntil(() -> !text(worker, R.id.tv_worker_order).isEmpty());
		assertEquals(Arrays.asList("2", "5", "1", "1", "1", "1", "2", "0", "1", "1"), Arrays.asList(text(worker,
				R.id.tv_worker_order), text(worker, R.id.tv_worker_hours), text(worker, R.id.tv_worker_comment_good),
				text(worker, R.id.tv_worker_comment_bad), text(worker, R.id.tv_worker_quality_good), text(worker,
						R.id.tv_worker_quality_bad), text(worker, R.id.tv_worker_attitude_good), text(worker,
						R.id.tv_worker_attitude_bad), text(worker, R.id.tv_worker_intime_good), text(worker,
						R.id.tv_worker_intime_bad)));

		ProjectWorkerActivity lastYear = (ProjectWorkerActivity) StandIn.launch(figures(ProjectWorkerActivity.class, "孙伟",
				"5", "3", YEAR - 1));
		StandIn.idleUntil(() -> !text(lastYear, R.id.tv_worker_order).isEmpty());
		assertEquals("0", text(lastYear, R.id.tv_worker_order));
		// A launch with YEAR-1 still shows the range YEAR-1~YEAR, with no orders in it.
		assertEquals((YEAR - 1) + "~" + YEAR, text(lastYear, R.id.tv_worker_time));
	}
}
