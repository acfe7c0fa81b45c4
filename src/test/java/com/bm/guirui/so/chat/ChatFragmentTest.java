/*
 * Checks the chat tab of the main screen: the address book grouped by office, its search popup,
 * and starting a discussion group from a contact's menu. It also checks how arriving messages
 * become a notification and unread counts. Each test resets the state and signs in itself, because
 * the last test needs two sign-ins one after the other. Rows are read through Chats.rows, which
 * joins a row's visible texts with a vertical bar, so expected lists mix office headers and names
 * in display order.
 */
package com.bm.guirui.so.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.adapter.ChatMessageContentAdapter;
import com.bm.guirui.so.main.MainActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The chat tab (交流): the address book, and the conversations with their unread counts as the
 * messages that arrive (ChatHelper) make them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

	@Before
	public void setUp() throws Exception {
		Chats.fresh();
	}

	@After
	public void tearDown() {
		Chats.stopImageLoads();
	}

	@Test
	public void theAddressBookListsTheOtherEmployeesByOrganisationAndSearchOpensAChat() throws Exception {
		MainActivity main = StandIn.mainAs("13800000000", "gr000000");
		Chats.tab(main);
		main.findViewById(R.id.rb_top_right).performClick();
		ExpandableListView book = (ExpandableListView) main.findViewById(R.id.tlv_mail_list);
		StandIn.idleUntil(() -> book.getExpandableListAdapter().getGroupCount() > 0);

		// The signed-in employee is absent from the list; each office header is followed by its
		// members.
		assertEquals(Arrays.asList("东湖花园项目部", "李华", "周丽", "陈师傅", "黄师傅", "西山家园项目部", "赵强", "张敏", "何师傅",
				"吴师傅", "南湾小区项目部", "孙伟", "郑师傅", "冯师傅"),
				Chats.rows(book));

		EditText search = (EditText) main.findViewById(R.id.et_serch_repair);
		search.setText("张");
		// Search runs on the Enter key, not on each keystroke, and its results come in a popup
		// tree holding only the offices that have matches.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		PopupWindow found = Chats.popup();
		ExpandableListView results = (ExpandableListView) found.getContentView().findViewById(R.id.tlv_pop_treelist);
		assertEquals(Arrays.asList("西山家园项目部", "张敏"), Chats.rows(results));

		Chats.tap(results, "张敏");
		Intent chat = shadowOf(main).getNextStartedActivity();
		Chats.assertOpens(ChatWindowActivity.class, chat);
		// The intent carries the contact's chat account as id and type 1.
		assertEquals("gr13800000003", chat.getStringExtra("id"));
		assertEquals(1, chat.getIntExtra("type", 0));
	}

	@Test
	public void aSearchThatFindsNobodySaysSo() throws Exception {
		MainActivity main = StandIn.mainAs("13800000000", "gr000000");
		Chats.tab(main);
		main.findViewById(R.id.rb_top_right).performClick();
		EditText search = (EditText) main.findViewById(R.id.et_serch_repair);
		search.setText("钱");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// An empty result is reported only by a toast, which can come after queued work, so the
		// test waits for that text.
		StandIn.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chattingWithAContactOpensAGroupNamedInTheDialog() throws Exception {
		MainActivity main = StandIn.mainAs("13800000000", "gr000000");
		Chats.tab(main);
		main.findViewById(R.id.rb_top_right).performClick();
		ExpandableListView book = (ExpandableListView) main.findViewById(R.id.tlv_mail_list);
		StandIn.idleUntil(() -> book.getExpandableListAdapter().getGroupCount() > 0);
		Chats.tap(book, "孙伟");
		Chats.tap((ListView) Chats.popup().getContentView().findViewById(R.id.lv_pop_listview), "聊  天");

		Dialog name = ShadowDialog.getLatestDialog();
		// An empty name is refused with a toast and leaves the dialog up for a second try on the
		// same dialog.
		Chats.type(name, "");
		assertEquals("请输入讨论组名称！", ShadowToast.getTextOfLatestToast());
		Chats.type(name, "绿化组");
		Intent chat = StandIn.nextStarted(main);
		assertEquals("绿化组", chat.getStringExtra("name"));
		// The new group holds exactly the signed-in user and the chosen contact, with the creator
		// first.
		assertEquals(Arrays.asList("gr13800000000", "gr13800000004"),
				EMClient.getInstance().groupManager().getGroup(chat.getStringExtra("id")).getMembers());
	}

	@Test
	public void messagesThatArriveArePostedAndCountedUnreadUntilTheirWindowIsOpened() throws Exception {
		MainActivity sender = StandIn.mainAs("13800000000", "gr000000");
		Chats.tab(sender);
		// The first half runs as the sender. It creates a group with the recipient, sends one
		// text, then signs out so the recipient can sign in on the same client.
		ActivityController<ChatWindowActivity> sent = Chats.newGroup(sender, "工程部", "张敏");
		((EditText) sent.get().findViewById(R.id.et_chat_send)).setText("明天检查电梯");
		sent.get().findViewById(R.id.ib_chat_send).performClick();
		// Waits on a condition that is already met, only to let queued sending work run before the
		// window is destroyed.
		StandIn.idleUntil(() -> true);
		sent.destroy();
		sender.findViewById(R.id.rl_menu_loginout).performClick();

		MainActivity main = StandIn.mainAs("13800000003", "gr333333");
		StandIn.idleUntil(() -> true);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// The creation notice and the text arrive as one notification for one sender, whose
		// content counts two messages from one contact.
		assertEquals(1, posted.size());
		assertEquals("gr13800000000 发来一条消息", posted.get(0).tickerText.toString());
		assertEquals("您有1位联系人发来的2条消息", shadowOf(posted.get(0)).getContentText().toString());
		String group = sent.get().getIntent().getStringExtra("id");
		// The notification's pending intent carries the group's id, so tapping it opens that
		// group's window.
		assertEquals(group, shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("id"));

		Chats.tab(main);
		ListView conversations = (ListView) main.findViewById(R.id.smlv_message);
		StandIn.idleUntil(() -> Chats.rows(conversations).size() > 0);
		// A row reads name, unread count, date and the delete action; the pattern accepts any date
		// made of digits and slashes.
		assertTrue(Chats.rows(conversations).get(0).matches("工程部\\|2\\|[0-9/]+\\|删除"));

		Chats.tap(conversations, "工程部");
		ActivityController<ChatWindowActivity> window = Chats.window(shadowOf(main).getNextStartedActivity());
		ListView messages = (ListView) window.get().findViewById(R.id.lv_chat_message);
		assertEquals(Arrays.asList("刚刚", "创建讨论组成功", "明天检查电梯"), Chats.rows(messages));
		// The text came from another user, so it uses the left-hand layout; index 2 skips the time
		// row and the creation notice.
		assertEquals(ChatMessageContentAdapter.MESSAGE_TYPE_MESSAGE_LEFT, messages.getAdapter().getItemViewType(2));
		window.destroy();
		// The list is refreshed on resume, so the test calls onResume by hand after closing the
		// window; the row then has no unread count.
		main.getSupportFragmentManager().findFragmentByTag("交流").onResume();
		assertTrue(Chats.rows(conversations).get(0).matches("工程部\\|[0-9/]+\\|删除"));
	}
}
