/*
 * Covers discussion groups: making one through the tab's + screen, finding it on the conversation
 * list and deleting it there, and the checks that stop an empty or unnamed group. It also covers
 * the settings screen, which lists members and renames the group. Each test resets the chat state
 * and signs in. Groups are made through Chats.newGroup, which ticks contacts, confirms, names the
 * group in a dialog and returns the window that opens.
 */
package com.bm.guirui.so.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Discussion groups: creating one from the chat tab, its settings, picking a member to call.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {

	@Before
	public void setUp() throws Exception {
		Chats.fresh();
	}

	@After
	public void tearDown() {
		Chats.stopImageLoads();
	}

	@Test
	public void aGroupMadeFromTheAddressBookOpensItsWindowAndIsListedOnTheTabUntilDeleted() throws Exception {
		MainActivity main = StandIn.mainAs("13800000000", "gr000000");
		ChatFragment tab = Chats.tab(main);
		// With two contacts ticked, the window's title shows the group name, and its second row
		// holds the creation notice under the time row.
		ChatWindowActivity window = Chats.newGroup(main, "电梯检修组", "李华", "赵强").get();

		assertEquals("电梯检修组", ((TextView) window.findViewById(R.id.tv_center)).getText().toString());
		ListView messages = (ListView) window.findViewById(R.id.lv_chat_message);
		assertTrue(Chats.rows(messages).get(1).contains("创建讨论组成功"));

		// The tab builds its list on resume, so it is resumed again to pick up a group made after
		// it was first shown.
		tab.onResume();
		ListView conversations = (ListView) main.findViewById(R.id.smlv_message);
		StandIn.idleUntil(() -> Chats.rows(conversations).size() > 0);
		assertTrue(Chats.rows(conversations).get(0).startsWith("电梯检修组|"));

		ArrayList<View> delete = new ArrayList<View>();
		// The delete action is found by its text in a row built by the adapter; clicking it asks
		// for confirmation in a popup.
		conversations.getAdapter().getView(0, null, conversations).findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
		delete.get(0).performClick();
		Chats.popup().getContentView().findViewById(R.id.pop_tip_right).performClick();
		for (String row : Chats.rows(conversations)) {
			assertFalse(row, row.startsWith("电梯检修组|"));
		}
		// Deleting removes the conversation from the chat client too, not only from the list.
		assertNull(EMClient.getInstance().chatManager().getConversation(window.getIntent().getStringExtra("id")));
	}

	@Test
	public void creatingAGroupNeedsSomebodyChosenAndAName() throws Exception {
		MainActivity main = StandIn.mainAs("13800000000", "gr000000");
		Chats.tab(main);
		main.findViewById(R.id.ib_top_right).performClick();
		ChatCreatGroupActivity create = (ChatCreatGroupActivity) StandIn.launch(shadowOf(main).getNextStartedActivity());
		ExpandableListView contacts = (ExpandableListView) create.findViewById(R.id.tlv_mail_list);
		StandIn.idleUntil(() -> contacts.getExpandableListAdapter().getGroupCount() > 0);

		// With nobody ticked, the confirm button only shows a toast and opens no name dialog.
		create.clickRight();
		assertEquals("选择为空", ShadowToast.getTextOfLatestToast());

		Chats.tap(contacts, "孙伟");
		create.clickRight();
		// A single space is refused like an empty name, and no chat window is started.
		Chats.type(ShadowDialog.getLatestDialog(), " ");
		assertEquals("请输入讨论组名称！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(create).getNextStartedActivity());
	}

	@Test
	public void groupSettingsListTheMembersAndRenameTheGroup() throws Exception {
		// Signs in as a different employee, whose name then heads the member list ahead of the
		// picked contact.
		MainActivity main = StandIn.mainAs("13800000001", "gr111111");
		Chats.tab(main);
		ChatWindowActivity window = Chats.newGroup(main, "保洁组", "孙伟").get();

		window.ibClickRight();
		// The window opens settings for a result, which the test hands back to the window by hand
		// further down.
		Intent open = shadowOf(window).getNextStartedActivityForResult().intent;
		ChatGroupSettingActivity settings = (ChatGroupSettingActivity) StandIn.launch(open);
		ListView members = (ListView) settings.findViewById(R.id.smlv_group_setting);
		StandIn.idleUntil(() -> members.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("李华", "孙伟"), Chats.rows(members));

		EditText name = (EditText) settings.findViewById(R.id.et_changeChatName);
		name.setText("");
		settings.findViewById(R.id.bt_changename).performClick();
		assertEquals("请输入讨论组名称", ShadowToast.getTextOfLatestToast());

		name.setText("保洁二组");
		settings.findViewById(R.id.bt_changename).performClick();
		// The rename finishes the settings screen when done, so the test waits for the finish
		// before reading the result intent.
		StandIn.idleUntil(settings::isFinishing);
		// Passing the settings result back to the window is what updates its title to the new
		// name.
		shadowOf(window).receiveResult(open, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		assertEquals("保洁二组", ((TextView) window.findViewById(R.id.tv_center)).getText().toString());
	}
}
