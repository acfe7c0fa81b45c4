package com.bm.guirui.so.ohousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.DialogActivity;
import com.bm.guirui.so.main.MainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * 代理管家: the housekeeper switches acting on, picks a colleague and invites him; the colleague
 * answers the invitation that the push brings him at his login; the housekeeper closes it again.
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
		return open(KeeperTab.open("代理管家"));
	}

	private static ActingHousekeeperActivity open(Intent intent) throws InterruptedException {
		ActivityController<ActingHousekeeperActivity> screen = Robolectric.buildActivity(ActingHousekeeperActivity.class,
				intent).create();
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

	/** The housekeeper switches acting on, picks 赵强, taps 开始 and logs out (side menu). */
	private static void invite() throws InterruptedException {
		MainActivity main = StandIn.mainAs("13800000003", "gr333333");
		ActingHousekeeperActivity a = open(KeeperTab.open(main, "代理管家"));
		a.sb_ahk.performClick();
		assertEquals(Arrays.asList("赵强", "何师傅", "吴师傅"), KeeperTab.rows(list(a), R.id.tv_name_item_list_ahk));
		a.mAdapter.getView(0, null, list(a)).findViewById(R.id.rl_item_list_ahk).performClick();
		a.findViewById(R.id.tv_right).performClick();
		KeeperTab.toast("已发出邀请，等待对方同意");
		main.findViewById(R.id.rl_menu_loginout).performClick();
	}

	/** 赵强 logs in; the invitation pushed to him opens the push dialog, whose button he taps. */
	private static void answer(int button) throws InterruptedException {
		MainActivity main = StandIn.mainAs("13800000002", "gr222222");
		DialogActivity push = (DialogActivity) StandIn.launch(StandIn.nextStarted(main));
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("代理管家邀请", ((TextView) shown.findViewById(R.id.title_xinxi_error)).getText().toString());
		assertEquals("张敏邀请您代理管家", ((TextView) shown.findViewById(R.id.message_xinxi_error)).getText().toString());
		shown.findViewById(button).performClick();
		StandIn.idleUntil(push::isFinishing);
	}

	@Test
	public void theHousekeeperInvitesAColleagueSeesHimChosenAndClosingActingWithdrawsTheInvitation() throws Exception {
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
		// a tap moves the mark from the agent to 何师傅, and the rows drawn again keep it there
		again.mAdapter.getView(1, null, list(again)).findViewById(R.id.rl_item_list_ahk).performClick();
		KeeperTab.texts(list(again), R.id.tv_name_item_list_ahk);
		ShadowToast.reset();
		again.findViewById(R.id.tv_right).performClick();
		KeeperTab.toast("已发出邀请，等待对方同意");
		assertEquals("23", server.store().list("agents").get(0).getAsJsonObject().get("agentId").getAsString());
		BooleanSupplier closed = listSet(again);
		again.sb_ahk.performClick();
		StandIn.idleUntil(closed);
		assertEquals("已关闭代管", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().list("agents").size());
		assertFalse(again.sb_ahk.isChecked());
		assertEquals(null, again.data);
		again.findViewById(R.id.tv_right).performClick();
		assertEquals("请选择管家", ShadowToast.getTextOfLatestToast());

		answer(R.id.positiveButton_xinxi_error);
		assertEquals("邀请已失效", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theColleagueAnswersTheInvitationFromThePushAndMayNotOpenHisOwnMeanwhile() throws Exception {
		invite();
		answer(R.id.positiveButton_xinxi_error);
		assertEquals("已同意代管", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.store().list("agents").get(0).getAsJsonObject().get("state").getAsString());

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
		answer(R.id.negativeButton_xinxi_error);
		assertEquals("已拒绝代管", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().list("agents").size());
	}
}
