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
 * 项目管理: a project's repair orders counted by repair type; a type opens its orders.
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
		StandIn.idleUntil(() -> manage.chargeLv.getAdapter().getCount() > 0);
		assertEquals("东湖花园", ChargeTest.text(manage, R.id.tv_search_item));
		assertEquals(Arrays.asList("水电", "门窗", "管道"), ManageSteps.texts(manage.chargeLv, R.id.tv_item_name));
		assertEquals(Arrays.asList("1", "1", "0"), ManageSteps.texts(manage.chargeLv, R.id.tv_item_count));

		manage.findViewById(R.id.ll_search_item).performClick();
		ManageSteps.choose(manage, SelectInfoActivity.TYPE_PROJECT, "3", "南湾小区");
		StandIn.idleUntil(() -> ManageSteps.texts(manage.chargeLv, R.id.tv_item_count).equals(Arrays.asList("1", "0", "1")));
		assertEquals("南湾小区", ChargeTest.text(manage, R.id.tv_search_item));

		Intent orders = ManageSteps.tap(manage, manage.chargeLv, R.id.tv_item_name, "管道");
		assertEquals(RepairingActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(8, orders.getIntExtra("type", 0));
		assertEquals(Arrays.asList("管道", "3", "3"), Arrays.asList(orders.getStringExtra("title"),
				orders.getStringExtra("repairId"), orders.getStringExtra("pId")));
	}
}
