package com.bm.guirui.so.ohousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.AdapterView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * 代理管家: the housekeeper switches acting on, picks a colleague and invites him; the colleague
 * answers the invitation that the push brings; the housekeeper closes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActingHousekeeperTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/** The screen from the keeper tab, once the answer about the switch has set its list. */
	private static ActingHousekeeperActivity open() throws InterruptedException {
		ActivityController<ActingHousekeeperActivity> screen = Robolectric.buildActivity(ActingHousekeeperActivity.class,
				KeeperTab.open("代理管家")).create();
		BooleanSupplier set = listSet(screen.get());
		screen.start().postCreate(null).resume().visible();
		StandIn.idleUntil(set);
		return screen.get();
	}

	/** Turns true when the screen next sets its list (null or the server's rows). */
	private static BooleanSupplier listSet(ActingHousekeeperActivity a) {
		boolean[] set = { false };
		a.mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				set[0] = true;
			}
		});
		return () -> set[0];
	}

	private static AdapterView<?> list(ActingHousekeeperActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_ahk)).getRefreshableView();
	}

	/** The housekeeper switches acting on, picks 赵强 and taps 开始. */
	private static void invite() throws InterruptedException {
		ActingHousekeeperActivity a = open();
		a.sb_ahk.performClick();
		assertEquals(Arrays.asList("赵强", "何师傅", "吴师傅"), KeeperTab.rows(list(a), R.id.tv_name_item_list_ahk));
		a.mAdapter.getView(0, null, list(a)).findViewById(R.id.rl_item_list_ahk).performClick();
		a.findViewById(R.id.tv_right).performClick();
		KeeperTab.toast("已发出邀请，等待对方同意");
	}

	/** The invitation as the push brings it to the invited colleague. */
	private static Intent push(String inviteTime) {
		return new Intent(RuntimeEnvironment.getApplication(), ActingHousekeeperActivity.class)
				.putExtra("title", "代管邀请").putExtra("message", "张敏邀请您代管她的业主")
				.putExtra("extras", "{\"type\":\"1\",\"phone\":\"13800000003\",\"current_time\":\"" + inviteTime + "\"}");
	}

	private static void answer(Intent push, int button) {
		StandIn.launch(push);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
	}

	@Test
	public void theHousekeeperInvitesAColleagueSeesHimChosenAndClosesActing() throws Exception {
		ActingHousekeeperActivity first = open();
		assertFalse(first.sb_ahk.isChecked());
		first.findViewById(R.id.tv_right).performClick();
		assertEquals("请选择管家", ShadowToast.getTextOfLatestToast());

		invite();
		JsonObject invitation = server.store().list("agents").get(0).getAsJsonObject();
		assertEquals("4", invitation.get("employeeId").getAsString());
		assertEquals("3", invitation.get("agentId").getAsString());

		ActingHousekeeperActivity again = open();
		StandIn.idleUntil(() -> again.index == 0);
		assertTrue(again.sb_ahk.isChecked());
		BooleanSupplier closed = listSet(again);
		again.sb_ahk.performClick();
		StandIn.idleUntil(closed);
		assertEquals("已关闭代管", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().list("agents").size());
		assertFalse(again.sb_ahk.isChecked());
		assertEquals(null, again.data);
	}

	@Test
	public void theColleagueAnswersTheInvitationFromThePushAndMayNotOpenHisOwnMeanwhile() throws Exception {
		invite();
		JsonObject invitation = server.store().list("agents").get(0).getAsJsonObject();
		StandIn.login("13800000002", "gr222222");

		answer(push("2024-01-01 00:00:00"), R.id.pop_tip_right);
		KeeperTab.toast("邀请已失效");
		answer(push(invitation.get("inviteTime").getAsString()), R.id.pop_tip_right);
		KeeperTab.toast("已同意代管");
		assertEquals("1", invitation.get("state").getAsString());

		// while acting for another the colleague's own switch stays locked
		ActingHousekeeperActivity own = (ActingHousekeeperActivity) StandIn.launch(
				new Intent(RuntimeEnvironment.getApplication(), ActingHousekeeperActivity.class));
		StandIn.idleUntil(() -> "2".equals(own.flag1));
		own.sb_ahk.performClick();
		assertEquals(null, own.data);
	}

	@Test
	public void refusingTheInvitationDropsIt() throws Exception {
		invite();
		String time = server.store().list("agents").get(0).getAsJsonObject().get("inviteTime").getAsString();
		StandIn.login("13800000002", "gr222222");

		answer(push(time), R.id.pop_tip_left);
		KeeperTab.toast("已拒绝代管");
		assertEquals(0, server.store().list("agents").size());
	}
}
