/*
 * Logs in, opens the daily report from the home grid and waits until its repair figures have text,
 * then reads a fixed list of figure views in order and compares them with expected strings. The
 * same report is used to tap summary rows and check the bills each opens, and to switch to the
 * cleaning and security tabs, which show their figures in one shared set of views. A second login
 * checks a narrower set of repair figures and that both service tabs are disabled for that
 * account.
 */
package com.bm.guirui.so.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 日常报表: today's and this year's repair figures of the projects the employee sees and the bills
 * behind them; the cleaning and security figures; the tabs an employee's role allows.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

	/**
	 * Order matters: figures() reads these views in this order, and each expected list in the
	 * repair tests is compared index by index against it.
	 */
	private static final int[] REPAIR = { R.id.tv_project_total_workorder, R.id.tv_project_today_unfinish,
			R.id.tv_project_total_unfinish, R.id.tv_project_total_finish, R.id.tv_project_rate, R.id.tv_repair_total_unfinish,
			R.id.tv_prgNo_total_unfinish, R.id.tv_prgReceived_total_unfinish, R.id.tv_project_bad, R.id.tv_project_good,
			R.id.tv_project_intime };

	/**
	 * Both the cleaning and the security tab are read through these same views, so the security
	 * check compares new values in views that already hold the cleaning figures.
	 */
	private static final int[] SERVICE = { R.id.tv_clean_total_workorder, R.id.tv_clean_today_unfinish,
			R.id.tv_clean_total_unfinish, R.id.tv_clean_total_finish, R.id.tv_clean_rate, R.id.tv_clean_complaint,
			R.id.tv_clean_praise };

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	private static DailyReportActivity report(String phone, String password) throws InterruptedException {
		DailyReportActivity report = (DailyReportActivity) ManageSteps.open(phone, password, "日常报表");
		// The report counts as loaded once the on-time rate view has text; reading figures earlier
		// could return empty strings.
		StandIn.idleUntil(() -> !RepairDataTest.text(report, R.id.tv_project_intime).isEmpty());
		return report;
	}

	/**
	 * Returns one string per id, in the order of ids, so the result lines up with an expected
	 * list.
	 */
	private static List<String> figures(Activity a, int[] ids) {
		List<String> figures = new ArrayList<String>();
		for (int id : ids) {
			figures.add(RepairDataTest.text(a, id));
		}
		return figures;
	}

	@Test
	public void theRepairFiguresOfEveryProjectOpenTheBillsBehindThem() throws Exception {
		DailyReportActivity report = report("13800000000", "gr000000");
		// The rate is finished over total. For example, 8 of 23 orders is 0.3478, shown with one
		// decimal as 34.8%.
		assertEquals(Arrays.asList("23", "2", "2", "8", "34.8%", "3", "7", "2", "50.0%", "50.0%", "75.0%"), figures(report, REPAIR));

		// The bill lists for the two unfinished rows have 7 and 3 entries, matching the 7 and 3
		// shown among the figures.
		assertEquals(Arrays.asList("WX110", "WX101", "WX20240322009", "WX20240320008", "WX20240318007", "WX20240305002",
				"WX20240301001"), RepairDataTest.bills(RepairDataTest.tap(report, R.id.ll_prgNo_total_unfinish)));
		assertEquals(Arrays.asList("WX103", "WX20240315006", "WX20240310004"),
				RepairDataTest.bills(RepairDataTest.tap(report, R.id.ll_repair_total_unfinish)));
		assertEquals(Arrays.asList("WX104"), RepairDataTest.bills(RepairDataTest.tap(report, R.id.ll_today_unfinish)));
		assertEquals(Arrays.asList("WX20240602015", "WX20240601014", "WX107", "WX20240413013"),
				RepairDataTest.bills(RepairDataTest.tap(report, R.id.ll_bad_comments)));
	}

	@Test
	public void theCleaningAndSecurityTabsShowTheirOrders() throws Exception {
		DailyReportActivity report = report("13800000000", "gr000000");
		report.findViewById(R.id.rb_report_clean).performClick();
		// The cleaning figures load after the tab click, so the test waits for the rate view
		// before reading them.
		StandIn.idleUntil(() -> !RepairDataTest.text(report, R.id.tv_clean_rate).isEmpty());
		assertEquals(Arrays.asList("2", "1", "1", "1", "50.0%", "0", "1"), figures(report, SERVICE));

		report.findViewById(R.id.rb_report_security).performClick();
		// Waiting only for text would pass at once, because the views still hold the cleaning
		// figures. The test waits for the security rate instead: 2 of 2 finished gives 100.0%.
		StandIn.idleUntil(() -> RepairDataTest.text(report, R.id.tv_clean_rate).equals("100.0%"));
		assertEquals(Arrays.asList("2", "0", "0", "2", "100.0%", "1", "1"), figures(report, SERVICE));
	}

	@Test
	public void aProjectEmployeeSeesOnlyHisProjectsRepairs() throws Exception {
		DailyReportActivity report = report("13800000002", "gr222222");
		// Here the rate is 3 finished of 5, which gives 60.0%.
		assertEquals(Arrays.asList("5", "0", "0", "3", "60.0%", "0", "2", "0", "33.3%", "66.7%", "100.0%"), figures(report, REPAIR));
		assertFalse(report.findViewById(R.id.rb_report_clean).isEnabled());
		assertFalse(report.findViewById(R.id.rb_report_security).isEnabled());
	}
}
