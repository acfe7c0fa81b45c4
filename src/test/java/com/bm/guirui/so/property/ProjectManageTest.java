/*
 * Checks the project management screen, which groups a project's repair bills by repair type. The
 * test opens the screen from the manage menu and waits for the type list to fill. It reads the
 * name and count of each type, switches to another project and reads the counts again. Then it
 * taps one type and follows the started intent to the repair list, checking the intent's extras
 * and the bills that list loads.
 */
package com.bm.guirui.so.property;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * 项目管理: a project's repair bills counted by repair type; a type opens the bills it counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectManageTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	@Test
	public void aProjectsRepairsByTypeOpenTheirOrders() throws Exception {
		ProjectManageActivity manage = (ProjectManageActivity) ManageSteps.open("13800000000", "gr000000", "项目管理");
		// The list fills only after an asynchronous load, so the test waits until the adapter has
		// rows; reading earlier would see an empty list.
		StandIn.idleUntil(() -> manage.chargeLv.getAdapter().getCount() > 0);
		assertEquals("东湖花园", ChargeTest.text(manage, R.id.tv_search_item));
		assertEquals(Arrays.asList("水管漏水", "电路跳闸", "门锁损坏", "窗户漏风", "更换水龙头", "更换灯具", "更换门锁", "更换纱窗"),
				ManageSteps.texts(manage.chargeLv, R.id.tv_item_name));
		// The counts line up by position with the names above, so the first four types have 4, 4,
		// 4 and 2 bills and the last two have none in this project.
		assertEquals(Arrays.asList("4", "4", "4", "2", "1", "1", "0", "0"), ManageSteps.texts(manage.chargeLv, R.id.tv_item_count));

		manage.findViewById(R.id.ll_search_item).performClick();
		ManageSteps.choose(manage, SelectInfoActivity.TYPE_PROJECT, "3", "南湾小区");
		// The first count changing to 2 is the sign that the counts for the chosen project have
		// replaced the old ones. The project title is checked only after that.
		StandIn.idleUntil(() -> ManageSteps.texts(manage.chargeLv, R.id.tv_item_count).get(0).equals("2"));
		assertEquals(Arrays.asList("2", "2", "0", "0", "0", "0", "0", "0"), ManageSteps.texts(manage.chargeLv, R.id.tv_item_count));
		assertEquals("南湾小区", ChargeTest.text(manage, R.id.tv_search_item));

		Intent orders = ManageSteps.tap(manage, manage.chargeLv, R.id.tv_item_name, "水管漏水");
		assertEquals(RepairingActivity.class.getName(), orders.getComponent().getClassName());
		// The tap carries type 8, the tapped type's id as repairId and the chosen project's id as
		// pId. The two bills the list then shows match the count of 2 given for that type.
		assertEquals(8, orders.getIntExtra("type", 0));
		assertEquals(Arrays.asList("水管漏水", "11", "3"), Arrays.asList(orders.getStringExtra("title"),
				orders.getStringExtra("repairId"), orders.getStringExtra("pId")));
		assertEquals(Arrays.asList("WX20240318007", "WX20240602015"), RepairDataTest.bills(StandIn.launch(orders)));
	}
}
