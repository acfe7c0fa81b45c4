/*
 * Walks a repair bill through RepairContentActivity with the Repairs helpers: opening it from the
 * waiting list, grabbing it, the steps before the repair, inviting a helper, the outcome menu and
 * the chat icon. Grabbing starts GpsService and sets Constant.startedGPS; the service posts
 * repairPositions and stops itself once that flag is false. Finishing a bill whose worker has no
 * other bill left open clears the flag and stops the service. The tests compare the screen's
 * labels with fields of the stored bill, read through Repairs.stored and Store.str.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.Constant;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.chat.ChatCreatGroupActivity;
import com.bm.guirui.so.main.DialogActivity;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.server.Store;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * A repair bill: its detail, grabbing it, the steps before the repair, helpers, the outcome, the
 * worker's position while he has a bill in hand, and the chat group on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairBillTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	@Test
	public void aWaitingRowOpensItsBillAndGrabbingItMakesItTheWorkersAndStartsThePositionReports() throws Exception {
		// Opens the repair screen as the given account; list 0 is the waiting tab.
		RepairActivity repair = Repairs.open("13800000021", "gr212121");
		ListView waiting = Repairs.list(repair, 0);
		// The row view comes from getView so the click carries a real row; the bill is started for
		// a result.
		waiting.performItemClick(waiting.getAdapter().getView(1, null, waiting), 1, 0);
		RepairContentActivity bill = Repairs.shown((RepairContentActivity) StandIn.launch(
				shadowOf(repair).getNextStartedActivityForResult().intent));
		assertEquals("WX20240301001", Repairs.text(bill, R.id.tv_repair_content_code));
		assertEquals("东湖花园3栋2单元501", Repairs.text(bill, R.id.tv_repair_content_address));
		assertEquals("刘先生", Repairs.text(bill, R.id.iv_repair_content_yezhu_name));
		assertEquals("未接单", Repairs.text(bill, R.id.tv_repair_content_state));
		// An ungrabbed bill shows the 未接单 state and offers 抢单 in the title bar.
		assertEquals("抢单", bill.tv_right.getText().toString());

		bill.tv_right.performClick();
		// Grabbing is a server round trip; wait until the state label changes.
		StandIn.idleUntil(() -> "已接单".equals(Repairs.text(bill, R.id.tv_repair_content_state)));

		// The bill now belongs to employee 21, the logged-in worker.
		assertEquals("21", Store.str(Repairs.stored(server, "1"), "employeeId"));
		assertEquals("关闭工单", Repairs.text(bill, R.id.tv_repair_content_left));
		assertEquals("准备工具", Repairs.text(bill, R.id.tv_repair_content_right));
		// The grab also starts GpsService and raises the startedGPS flag.
		assertEquals(GpsService.class.getName(), shadowOf(bill).getNextStartedService().getComponent().getClassName());
		assertTrue(Constant.startedGPS);
	}

	@Test
	public void aBillAlreadyGrabbedIsRefusedWithTheServersMessage() throws Exception {
		RepairContentActivity bill = Repairs.bill("13800000021", "gr212121", "2");
		// The store changes after the screen loaded, so the screen still offers grabbing while the
		// server already sees status 1.
		Repairs.stored(server, "2").addProperty("status", 1);

		bill.tv_right.performClick();
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		// The server's refusal text is shown as is, and no service is started.
		assertEquals("该维修单已被抢", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bill).getNextStartedService());
	}

	@Test
	public void theStepsBeforeTheRepairAdvanceOneByOneThenTheRepairStarts() throws Exception {
		RepairContentActivity bill = Repairs.bill("13800000021", "gr212121", "3");
		View right = bill.findViewById(R.id.tv_repair_content_right);
		List<String> next = Arrays.asList("已经出发", "接触业主", "开始检查", "开始维修");
		// Each click advances repairProgress by one and relabels the button with the next step;
		// after the first click progress is 1 and the label reads 已经出发.
		for (int i = 0; i < next.size(); i++) {
			right.performClick();
			String label = next.get(i);
			StandIn.idleUntil(() -> label.equals(Repairs.text(bill, R.id.tv_repair_content_right)));
			assertEquals(label, Repairs.text(bill, R.id.tv_repair_content_right));
			assertEquals(String.valueOf(i + 1), Store.str(Repairs.stored(server, "3"), "repairProgress"));
		}
		// Once the four steps are done, the edit button becomes visible.
		assertEquals(View.VISIBLE, bill.findViewById(R.id.ib_repair_content_bianji).getVisibility());

		// A fifth click starts the repair: status becomes 2, and the buttons switch to adding
		// staff and records.
		right.performClick();
		StandIn.idleUntil(() -> "添加维修人员".equals(Repairs.text(bill, R.id.tv_repair_content_right)));
		assertEquals("2", Store.str(Repairs.stored(server, "3"), "status"));
		assertEquals("正在维修", Repairs.text(bill, R.id.tv_repair_content_state));
		assertEquals("添加维修记录", Repairs.text(bill, R.id.tv_repair_content_left));
	}

	@Test
	public void aColleaguePickedFromTheProjectsRepairStaffJoinsTheBillWhenHeAcceptsThePushedInvitation() throws Exception {
		// The main screen is opened so its logout button can be used below.
		MainActivity main = StandIn.mainAs("13800000021", "gr212121");
		RepairContentActivity bill = Repairs.shown((RepairContentActivity) StandIn.launch(
				new Intent(RuntimeEnvironment.getApplication(), RepairContentActivity.class).putExtra("id", "4")));
		bill.findViewById(R.id.tv_repair_content_right).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(bill).getNextStartedActivityForResult();
		// Adding staff opens a multi-select picker under request code 1.
		assertEquals(1, pick.requestCode);
		ListTypeMoreActivity staff = (ListTypeMoreActivity) StandIn.launch(pick.intent);
		ListView list = (ListView) staff.findViewById(R.id.lv_repair_serch_type);
		StandIn.idleUntil(() -> list.getAdapter() != null);
		assertEquals("添加维修人员", staff.tv_center.getText().toString());
		// The picker lists one colleague for this bill's project.
		assertEquals(Arrays.asList("黄师傅"), Repairs.texts(list, R.id.tv_item_text));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		staff.tv_right.performClick();
		// The chosen employee ids come back as a string list extra under the key id.
		assertEquals(Arrays.asList("22"), shadowOf(staff).getResultIntent().getStringArrayListExtra("id"));
		// Hands the picker result to the bill under request code 1.
		Repairs.answer(bill, 1, staff);
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已发出邀请，等待对方同意", ShadowToast.getTextOfLatestToast());
		// The invitation alone adds no helper; helpers stays empty until it is accepted.
		assertEquals("[]", Repairs.stored(server, "4").get("helpers").toString());
		main.findViewById(R.id.rl_menu_loginout).performClick();

		MainActivity colleague = StandIn.mainAs("13800000022", "gr222222");
		// Logging in as the invited colleague makes the main screen start a DialogActivity for the
		// pushed invitation.
		DialogActivity push = (DialogActivity) StandIn.launch(StandIn.nextStarted(colleague));
		// The dialog's positive button accepts.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton_xinxi_error).performClick();
		StandIn.idleUntil(push::isFinishing);
		assertEquals("已同意协助维修", ShadowToast.getTextOfLatestToast());
		// Acceptance adds employee 22 to the bill's helpers.
		assertEquals("[\"22\"]", Repairs.stored(server, "4").get("helpers").toString());
	}

	@Test
	public void theOutcomeMenuOfAPaidRepairWaitsForTheOwnersPaymentAndAFreeOneFinishes() throws Exception {
		RepairContentActivity paid = Repairs.bill("13800000021", "gr212121", "6");
		assertEquals("选项", Repairs.text(paid, R.id.tv_repair_content_center));
		paid.findViewById(R.id.tv_repair_content_center).performClick();
		// With payment needed the menu has two charging finishes, and position 2 is online
		// charging.
		assertEquals(Arrays.asList("未完待修", "未完待料", "完工线上收费", "完工线下收费"), menu());
		chooseFromMenu(2);
		StandIn.idleUntil(() -> "请等待业主付款!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请等待业主付款!", ShadowToast.getTextOfLatestToast());
		// Online charging leaves the bill waiting: clickBtn becomes 1 and status 8.
		assertEquals("1", Store.str(Repairs.stored(server, "6"), "clickBtn"));
		assertEquals("8", Store.str(Repairs.stored(server, "6"), "status"));

		// Clearing needPay and clickBtn in the store makes the same bill free when it is reopened.
		Repairs.stored(server, "6").addProperty("needPay", 0);
		Repairs.stored(server, "6").addProperty("clickBtn", 0);
		for (String other : new String[] { "3", "4", "102", "104" }) { // the worker's other bills in hand
			Repairs.stored(server, other).addProperty("status", 4);
		}
		// Set by hand because this bill was not grabbed in this test; finishing it must clear the
		// flag.
		Constant.startedGPS = true;
		RepairContentActivity free = Repairs.bill("13800000021", "gr212121", "6");
		free.findViewById(R.id.tv_repair_content_center).performClick();
		// For a free repair the menu has three entries, and position 2 is 完成维修.
		assertEquals(Arrays.asList("未完待修", "未完待料", "完成维修"), menu());
		chooseFromMenu(2);
		StandIn.idleUntil(() -> "已完成".equals(Repairs.text(free, R.id.tv_repair_content_state)));
		// With the other bills at status 4, finishing clears startedGPS and stops GpsService.
		StandIn.idleUntil(() -> !Constant.startedGPS);
		assertEquals("已完成", Repairs.text(free, R.id.tv_repair_content_state));
		assertFalse(Constant.startedGPS);

		// Status 4 marks the bill finished.
		assertEquals("4", Store.str(Repairs.stored(server, "6"), "status"));
		assertEquals(GpsService.class.getName(), shadowOf(free).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void whileStartedTheServiceReportsTheWorkersPositionAndStopsWhenTold() throws Exception {
		StandIn.login("13800000021", "gr212121");
		Application app = RuntimeEnvironment.getApplication();
		// The location permission, an enabled GPS provider and a last known location let the
		// service read a position without a device.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(114.3);
		here.setLatitude(30.5);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The service keeps reporting only while this flag is true.
		Constant.startedGPS = true;

		// Creates and starts the service directly, with flags 0 and start id 1.
		ServiceController<GpsService> gps = Robolectric.buildService(GpsService.class).create().startCommand(0, 1);
		StandIn.idleUntil(() -> server.store().list("repairPositions").size() > 0);
		JsonObject at = server.store().list("repairPositions").get(0).getAsJsonObject();
		assertEquals("21", Store.str(at, "employeeId"));
		// The coordinates set on the location arrive unchanged, as strings.
		assertEquals("114.3", Store.str(at, "longitude"));
		assertEquals("30.5", Store.str(at, "latitude"));

		Constant.startedGPS = false;
		// Advancing the main looper by a minute lets the service check again, see the cleared flag
		// and stop itself.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
		assertTrue(shadowOf(gps.get()).isStoppedBySelf());
	}

	@Test
	public void theChatIconOpensAGroupOnlyOnceTheBillIsTaken() throws Exception {
		RepairContentActivity waiting = Repairs.bill("13800000021", "gr212121", "1");
		// On a waiting bill the chat icon starts nothing.
		waiting.ibClickRight();
		assertNull(shadowOf(waiting).getNextStartedActivity());

		RepairContentActivity taken = Repairs.bill("13800000021", "gr212121", "4");
		// Bill 4 has been taken, so the same icon opens group creation.
		taken.ib_right.performClick();
		assertEquals(ChatCreatGroupActivity.class.getName(),
				shadowOf(taken).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLockedBillOffersNoAction() throws Exception {
		RepairContentActivity bill = Repairs.bill("13800000002", "gr222222", "9");
		for (int id : new int[] { R.id.tv_repair_content_left, R.id.tv_repair_content_right,
				R.id.tv_repair_content_center, R.id.ib_repair_content_bianji }) {
			// Bill 9, opened by this account, hides every action button and the edit icon.
			assertEquals(View.GONE, bill.findViewById(id).getVisibility());
		}
		// The title-bar action is not visible either.
		assertFalse(bill.tv_right.getVisibility() == View.VISIBLE);
	}

	/**
	 * The outcome menu opens in a popup window, so its labels are read from the latest popup's
	 * list.
	 */
	private static List<String> menu() {
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_pop_listview);
		return Repairs.texts(items, R.id.tv_pop_menu);
	}

	private static void chooseFromMenu(int position) {
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_pop_listview);
		// The row view comes from getView so the item click runs the menu's listener for that
		// position.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}
}
