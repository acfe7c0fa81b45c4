package com.bm.guirui.so.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.property.work.RepairContentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The repair orders of one type in a project (repairOrderList). No screen opens RepairOrderActivity:
 * RepairingActivity (type 8), which 项目管理 opens with the same type, id and project, is its fuller
 * twin on the same path. It is started here with its own extras.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairOrderTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	@Test
	public void theOrdersOfATypeInAProjectShowTheirStateAndOpenTheirBill() throws Exception {
		StandIn.login("13800000000", "gr000000");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RepairOrderActivity.class)
				.putExtra("type", "水管漏水").putExtra("repairId", "11").putExtra("projectId", "1");
		RepairOrderActivity orders = (RepairOrderActivity) StandIn.launch(i);
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lv_simple_list)).getRefreshableView();
		StandIn.idleUntil(() -> list.getAdapter().getCount() > 2);

		assertEquals("水管漏水", orders.tv_center.getText().toString());
		assertEquals(6, list.getAdapter().getCount()); // header, the project's four bills of the type, footer
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("维修单号: WX20240301001", ((TextView) row.findViewById(R.id.tv_service_no)).getText().toString());
		assertEquals("接单", ((TextView) row.findViewById(R.id.btn_service_action)).getText().toString());
		assertEquals(java.time.LocalDate.now().toString(), ((TextView) row.findViewById(R.id.tv_service_time)).getText().toString());

		list.performItemClick(row, 1, 0);
		Intent bill = shadowOf(orders).getNextStartedActivity();
		assertEquals(RepairContentActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("1", bill.getStringExtra("id"));
	}
}
