/*
 * Drives video calls through the screens a user would touch. Each test resets the chat state,
 * signs in on the main screen and opens the chat tab. It then reaches ChatShipinActivity either
 * from an address-book contact's popup menu or from a group window's attachment grid through the
 * member picker. contactMenu reuses the main activity that setUp keeps, and state reads the call
 * screen's status line so tests can compare the call's progress text.
 */
package com.bm.guirui.so.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.MainActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Video calls (ChatShipinActivity), from the address book, a chat window and a group's members.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCallTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Resets before signing in, so the sign-in and the tab see the seed data instead of what
		// an earlier test left.
		Chats.fresh();
		main = StandIn.mainAs("13800000000", "gr000000");
		Chats.tab(main);
	}

	@After
	public void tearDown() {
		Chats.stopImageLoads();
	}

	/** Taps a contact of the address book and the given entry of the menu it shows. */
	private void contactMenu(String name, String entry) throws InterruptedException {
		main.findViewById(R.id.rb_top_right).performClick();
		ExpandableListView book = (ExpandableListView) main.findViewById(R.id.tlv_mail_list);
		// The book fills asynchronously; tapping before any group is present would fail with an
		// AssertionError naming the missing row.
		StandIn.idleUntil(() -> book.getExpandableListAdapter().getGroupCount() > 0);
		Chats.tap(book, name);
		// The contact's menu appears as a popup; Chats.popup waits for it before the entry is
		// looked up by its label.
		Chats.tap((ListView) Chats.popup().getContentView().findViewById(R.id.lv_pop_listview), entry);
	}

	private static String state(ChatShipinActivity call) {
		return ((TextView) call.findViewById(R.id.tv_call_state)).getText().toString();
	}

	@Test
	public void aContactIsCalledFromTheAddressBookAndTheCallEndsOnHangingUp() throws Exception {
		// The entry's label holds two spaces and is matched exactly against the texts the row
		// shows.
		contactMenu("李华", "视  频");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("gr13800000001", open.getStringExtra("username"));
		ChatShipinActivity call = (ChatShipinActivity) StandIn.launch(open);
		assertEquals("正在呼叫 gr13800000001…", state(call));

		// Launching the same call intent while the first call screen is still up is expected to
		// fail, with a toast and a failed status line.
		ChatShipinActivity busy = (ChatShipinActivity) StandIn.launch(open);
		assertEquals("呼叫失败", ShadowToast.getTextOfLatestToast());
		assertTrue(state(busy).startsWith("呼叫失败"));

		// Hanging up finishes the screen, and afterwards the same intent starts a fresh call that
		// shows the calling state again.
		call.findViewById(R.id.iv_chat_shipin_dianhua).performClick();
		assertTrue(call.isFinishing());
		assertEquals("正在呼叫 gr13800000001…", state((ChatShipinActivity) StandIn.launch(open)));
	}

	@Test
	public void withoutTheChatConnectionNoCallStarts() throws Exception {
		// Logging out of the chat client leaves no connection, so the menu entry is expected to
		// refuse with a toast and start no activity.
		EMClient.getInstance().logout(true, null);
		contactMenu("李华", "视  频");

		assertEquals("尚未连接至服务器，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aGroupCallPicksTheMemberToCall() throws Exception {
		ChatWindowActivity window = Chats.newGroup(main, "值班组", "李华").get();
		window.findViewById(R.id.ib_chat_enclosure).performClick();
		GridView enclosure = (GridView) window.findViewById(R.id.gv_chat_enclosure);
		// The attachment grid only becomes visible after the toggle is handled, so the test waits
		// for it before tapping an entry.
		StandIn.idleUntil(() -> enclosure.getVisibility() == View.VISIBLE);
		Chats.tap(enclosure, "视频聊天");
		// The group path passes through ChatGroupSelectActivity, which starts the call itself with
		// the tapped member's account as username.
		ChatGroupSelectActivity select = (ChatGroupSelectActivity) StandIn.launch(shadowOf(window).getNextStartedActivity());
		ListView members = (ListView) select.findViewById(R.id.smlv_group_select);
		StandIn.idleUntil(() -> members.getAdapter() != null);
		assertEquals(Arrays.asList("王建国", "李华"), Chats.rows(members));

		Chats.tap(members, "李华");
		Intent call = shadowOf(select).getNextStartedActivity();
		Chats.assertOpens(ChatShipinActivity.class, call);
		assertEquals("gr13800000001", call.getStringExtra("username"));
	}
}
