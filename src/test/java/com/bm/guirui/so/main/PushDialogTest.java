/*
 * Sends pushes through JPushInterface.push to a logged-in alias and takes the DialogActivity that
 * the application starts in response. Each test logs in with mainAs, pushes a JSON extras string,
 * and taps a button on the latest dialog. Type 2 opens RepairOrderDetailActivity for one login and
 * WorkOrderDetailActivity for another, and type 4 opens WorkOrderDetailActivity. Negative answers
 * to types 11 and 2 send a refusal or a put-off to the server, and a push with empty extras shows
 * a tip dialog.
 */
package com.bm.guirui.so.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.server.Store;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.property.RepairOrderDetailActivity;
import com.bm.guirui.so.property.WorkOrderDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/**
 * A push to the logged-in user's alias, sent through the push service as the server sends it, opens
 * DialogActivity at once, which asks by the push's type and acts on the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

	/**
	 * Set in setUp and read in the refusal test to check what the answers stored.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/**
	 * The shadow of this service counts the posted notifications: one after a push, and none once
	 * it is answered.
	 */
	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Pushes to the alias; returns the dialog screen that it opened, showing its dialog. */
	private static DialogActivity push(String alias, String extras) throws InterruptedException {
		// The title and message are fixed for every push, and the first test checks that the
		// dialog shows them.
		JPushInterface.push(alias, "工单提醒", "您有一条新的工单", extras);
		// The start is recorded on the application rather than on an activity, so the wait watches
		// there; peek leaves the record for the get below.
		StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return (DialogActivity) StandIn.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void tap(int buttonId) {
		// Always acts on the latest dialog, so it must be called after the push's dialog is shown.
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	@Test
	public void aPushedBillOpensItsScreenAndClearsTheNotification() throws Exception {
		StandIn.mainAs("13800000000", "gr000000");
		DialogActivity dialog = push("13800000000", "{\"type\":\"2\",\"repairBillId\":\"3\"}");
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("工单提醒", ((TextView) shown.findViewById(R.id.title_xinxi_error)).getText().toString());
		assertEquals("您有一条新的工单", ((TextView) shown.findViewById(R.id.message_xinxi_error)).getText().toString());
		assertEquals(1, shadowOf(notifications()).size());

		tap(R.id.positiveButton_xinxi_error);

		Intent bill = shadowOf(dialog).getNextStartedActivity();
		assertEquals(RepairOrderDetailActivity.class.getName(), bill.getComponent().getClassName());
		// repairBillId "3" becomes the orderId extra of the detail screen.
		assertEquals("3", bill.getStringExtra("orderId"));
		// Answering positively clears the notification and finishes the dialog screen.
		assertEquals(0, shadowOf(notifications()).size());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void theBillsScreenFollowsTheRoleAndTheType() throws Exception {
		StandIn.mainAs("13800000000", "gr000000");
		// Type 4 opens the work-order screen for this login and passes the bill as the "id" extra.
		DialogActivity director = push("13800000000", "{\"type\":\"4\",\"repairBillId\":\"7\"}");
		tap(R.id.positiveButton_xinxi_error);
		Intent order = shadowOf(director).getNextStartedActivity();
		assertEquals(WorkOrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("7", order.getStringExtra("id"));

		// A second login within the same test; for this user type 2 opens the work-order screen,
		// not the repair-order screen.
		StandIn.mainAs("13800000004", "gr444444");
		DialogActivity worker = push("13800000004", "{\"type\":\"2\",\"repairBillId\":\"8\"}");
		tap(R.id.positiveButton_xinxi_error);
		order = shadowOf(worker).getNextStartedActivity();
		assertEquals(WorkOrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("8", order.getStringExtra("id"));
	}

	@Test
	public void refusalsAndPutOffPushesGoToTheServer() throws Exception {
		StandIn.mainAs("13800000024", "gr242424");
		DialogActivity invited = push("13800000024", "{\"type\":\"11\",\"repairBillId\":\"11\",\"inviteWorker\":\"23\"}");
		// Refusing an invitation (type 11) sets feedback "1" on the stored invite, and the bill's
		// helpers stay an empty array.
		tap(R.id.negativeButton_xinxi_error);
		StandIn.idleUntil(invited::isFinishing);
		assertEquals("已拒绝协助维修", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Store.str(server.store().list("workerInvites").get(0).getAsJsonObject(), "feedback"));
		assertEquals("[]", server.store().find("repairBills", "repairBillId", "11").get("helpers").toString());

		// Worker "9" has no stored invite, so even accepting only shows the not-found toast.
		DialogActivity unknown = push("13800000024", "{\"type\":\"11\",\"repairBillId\":\"11\",\"inviteWorker\":\"9\"}");
		tap(R.id.positiveButton_xinxi_error);
		StandIn.idleUntil(unknown::isFinishing);
		assertEquals("邀请不存在", ShadowToast.getTextOfLatestToast());

		// Refusing a type 2 push puts it off: a laterPushes record keeps the type, the bill and
		// employee 24.
		DialogActivity later = push("13800000024", "{\"type\":\"2\",\"repairBillId\":\"9\"}");
		tap(R.id.negativeButton_xinxi_error);
		StandIn.idleUntil(later::isFinishing);
		assertEquals("稍后将再次提醒", ShadowToast.getTextOfLatestToast());
		JsonObject kept = server.store().list("laterPushes").get(0).getAsJsonObject();
		// The three fields are joined so one comparison gives all of them on failure.
		assertEquals("2 9 24", Store.str(kept, "type") + " " + Store.str(kept, "repairBillId") + " " + Store.str(kept, "employeeId"));
	}

	@Test
	public void aPushWithoutATypeIsOnlyShown() throws Exception {
		StandIn.mainAs("13800000000", "gr000000");
		DialogActivity notice = push("13800000000", "{}");
		// A push without a type shows the tip layout, so its own button is tapped instead of the
		// error-dialog buttons.
		tap(R.id.positiveButton_xinxi_tip);
		assertTrue(notice.isFinishing());
		assertEquals(0, shadowOf(notifications()).size());
	}
}
