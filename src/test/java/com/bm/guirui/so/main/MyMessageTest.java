/*
 * Opens the message list from the side menu and waits for its adapter. It checks the two titles
 * and their times, newest first. It then long-presses the first row, confirms in the popup, waits
 * for the list to shrink to one row, and checks that the server marked message 5 as read.
 */
package com.bm.guirui.so.main;

import static com.bm.guirui.so.MineHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.server.Store;
import com.bm.guirui.so.MineHelp;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * My messages from the side menu: the unread ones, newest first; deleting one marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessageTest {

	@Test
	public void aDeletedMessageLeavesTheListAndIsReadOnTheServer() throws Exception {
		StandInServer server = StandIn.fresh();
		MainActivity main = StandIn.mainAs("13800000003", "gr333333");
		main.findViewById(R.id.rl_menu_message).performClick();
		MyMessageActivity messages = (MyMessageActivity) StandIn.launch(shadowOf(main).getNextStartedActivity());
		ListView list = messages.findListViewById(R.id.lv_listview);
		// The adapter appears only once the server's answer has been shown.
		StandIn.idleUntil(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("本周管家例会取消", "业主张先生预约周六上门"), texts(list, R.id.tv_mymessage_title));
		assertEquals(Arrays.asList("2026-12-10 08:30", "2026-12-09 16:00"), texts(list, R.id.tv_mymessage_time));

		// The listener is called directly with a null view; position 0 is the newest message.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		MineHelp.tapInPopup(R.id.pop_tip_right);
		// Deleting waits on the server, so the test polls until one row is left.
		StandIn.idleUntil(() -> list.getAdapter().getCount() == 1);

		assertEquals(Arrays.asList("业主张先生预约周六上门"), texts(list, R.id.tv_mymessage_title));
		// Message 5 is the row that was at position 0, and it must now carry isRead "1".
		assertEquals("1", Store.str(server.store().find("myNews", "msgId", "5"), "isRead"));
	}
}
