package com.bm.guirui.so.ohousekeeper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.chat.ChatWindowActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * 我的消息: the housekeeper's chats with owners, newest first, each opening its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class KeeperMessageTest {

	/** What the chat window sends to an owner, with the names and heads it attaches. */
	private static void send(String owner, String name, String text) {
		EMMessage message = EMMessage.createTxtSendMessage(text, owner);
		message.setAttribute("nickName", "张敏");
		message.setAttribute("headImageUrl", "");
		message.setAttribute("otherHeadImg", "/owner/head.png");
		message.setAttribute("otherNick", name);
		message.setAttribute("address", "");
		EMClient.getInstance().chatManager().sendMessage(message);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theChatsWithOwnersAreListedNewestFirstAndOpenTheirChat() throws Exception {
		StandIn.fresh();
		Intent open = KeeperTab.open("我的消息");
		send("ow13900000002", "李四", "门锁已修好");
		Thread.sleep(5); // a later message
		send("ow13900000001", "张三", "明天上午上门维修");
		MyMessageActivity messages = (MyMessageActivity) StandIn.launch(open);
		ListView list = messages.findListViewById(R.id.lv_my_message);
		// the chat stand-in keeps a user's chats for the process: these two are the newest
		assertEquals(Arrays.asList("张三", "李四"), KeeperTab.texts(list, R.id.tv_name_item_list_mymessage).subList(0, 2));

		Intent chat = StandIn.clickItem(messages, list, "张三");
		assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(Arrays.asList("ow13900000001", "张三", "/owner/head.png"), Arrays.asList(chat.getStringExtra("id"),
				chat.getStringExtra("name"), chat.getStringExtra("head")));
		assertEquals(1, chat.getIntExtra("type", 0));
	}
}
