/*
 * Opens the maintenance filter, sets its month through a date popup and its device type through a
 * list screen whose answer is passed back, then launches the data screen from the intent the
 * filter's confirm button starts. The data screen is checked through a one-line summary of type,
 * count, progress and the per-person rows. The second test reopens the filter from the data screen
 * for a result, picks another project and month, and passes that result back so the data screen
 * reloads.
 */
package com.bm.guirui.so.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.myview.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.YearMonth;
import java.util.Arrays;

/**
 * 保养数据: the filter (project, device type of the month, month) opens the month's maintenance of
 * the devices due, with who maintained how many; filtering again from the data screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainDataTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	/** Picks May 2024 in the month popup the filter's month row opens. */
	private static void may2024(Activity filter) {
		// The popup is taken as the application's latest popup window, so this lookup must follow
		// the click directly, before any other popup opens.
		filter.findViewById(R.id.tv_maintain_date).performClick();
		View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((DatePicker) dates.findViewById(R.id.dp_pop_date)).setYear(2024);
		((DatePicker) dates.findViewById(R.id.dp_pop_date)).setMonth(4);
		dates.findViewById(R.id.ok_pop_date).performClick();
	}

	/**
	 * Builds "type count progress% [rows]". Progress is read reflectively from the field named
	 * progress. For example, 1 of 2 devices maintained reads as 1/2 with 50%.
	 */
	private static String shown(MaintainDataActivity data) {
		return RepairDataTest.text(data, R.id.tv_maintain_type) + " " + RepairDataTest.text(data, R.id.tv_maintain_count) + " "
				+ ReflectionHelpers.getField(data.findViewById(R.id.rp_maintain_progress), "progress") + "% "
				+ ManageSteps.rows((ListView) data.findViewById(R.id.lv_charge_list));
	}

	@Test
	public void theFilteredMonthAndTypeShowTheDevicesMaintainedAndByWhom() throws Exception {
		Activity filter = ManageSteps.open("13800000000", "gr000000", "保养数据");
		YearMonth now = YearMonth.now();
		// The filter starts on the current month, with %02d padding, so month 3 shows as 03.
		assertEquals(String.format("%d年%02d月", now.getYear(), now.getMonthValue()), RepairDataTest.text(filter, R.id.tv_maintain_date));
		assertEquals("东湖花园", RepairDataTest.text(filter, R.id.tv_maintain_project));
		may2024(filter);
		assertEquals("2024年05月", RepairDataTest.text(filter, R.id.tv_maintain_date));

		filter.findViewById(R.id.tv_maintain_type).performClick();
		// choose() takes the next activity started for a result, so it must run right after the
		// type row's click.
		Activity types = ManageSteps.choose(filter, R.id.lv_equipment_type, "电梯");
		assertEquals(Arrays.asList("电梯", "配电"), ManageSteps.rows((ListView) types.findViewById(R.id.lv_equipment_type)));
		assertEquals("电梯", RepairDataTest.text(filter, R.id.tv_maintain_type));

		((MaintainFilterActivity) filter).tv_right.performClick();
		Intent open = shadowOf(filter).getNextStartedActivity();
		// The confirm button passes the chosen month as year and month joined by a dash.
		assertEquals("2024-05", open.getStringExtra("date"));
		MaintainDataActivity data = (MaintainDataActivity) StandIn.launch(open);
		StandIn.idleUntil(() -> !RepairDataTest.text(data, R.id.tv_maintain_count).isEmpty());
		assertEquals("电梯 1/2 50% [王建国 1个, 李华 1个]", shown(data));
	}

	@Test
	public void filteringAgainFromTheDataScreenChoosesAmongTheProjects() throws Exception {
		Activity filter = ManageSteps.open("13800000000", "gr000000", "保养数据");
		((MaintainFilterActivity) filter).tv_right.performClick();
		MaintainDataActivity data = (MaintainDataActivity) StandIn.launch(shadowOf(filter).getNextStartedActivity());
		StandIn.idleUntil(() -> !RepairDataTest.text(data, R.id.tv_maintain_count).isEmpty());
		// the first project's devices due every month, and its fire pump in the last month of each quarter
		assertEquals("全部 0/" + (YearMonth.now().getMonthValue() % 3 == 0 ? 4 : 3) + " 0% []", shown(data));

		data.ib_right.performClick();
		ShadowActivity.IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
		Activity again = StandIn.launch(asked.intent);
		again.findViewById(R.id.tv_maintain_project).performClick();
		Activity projects = ManageSteps.choose(again, R.id.lv_simple_list, "西山家园");
		assertEquals(Arrays.asList("东湖花园", "西山家园", "南湾小区"), ManageSteps.rows((ListView) projects.findViewById(R.id.lv_simple_list)));
		may2024(again);
		((MaintainFilterActivity) again).tv_right.performClick();
		// The shadow activity does not pass results on by itself, so the filter's result code and
		// intent are handed back to the data screen here.
		shadowOf(data).receiveResult(asked.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		// The data screen already shows a non-empty count, so the wait targets the new value 1/2.
		StandIn.idleUntil(() -> RepairDataTest.text(data, R.id.tv_maintain_count).equals("1/2"));
		assertEquals("全部 1/2 50% [赵强 1个]", shown(data));
	}
}
