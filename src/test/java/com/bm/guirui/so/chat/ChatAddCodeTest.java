/*
 * Tests, under Robolectric, the card picker that a group chat window opens from its attachment
 * grid. Each test logs in through StandIn, opens the chat tab and makes a group, then taps a grid
 * cell and launches the activity the window asked for a result. It picks a row there and hands
 * that activity's result back to the window. The link rows the window then shows are clicked to
 * get a WebActivity url, and that page is fetched over HTTP to check its text. The window field
 * set by groupOf is read by cell, send and open, so groupOf must run first in each test.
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
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.ohousekeeper.WebActivity;
import com.bm.guirui.so.property.work.ListTypeMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Cards shared into a group chat (ChatAddCodeActivity): the day's machine-room tours, patrols,
 * upkeeps and repairs, sent as link rows that open their page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAddCodeTest {

	/**
	 * Set by groupOf and replaced in the upkeep test when the window is rebuilt; cell, send and
	 * open all act on whichever window it holds at the time.
	 */
	private ChatWindowActivity window;

	@Before
	public void setUp() throws Exception {
		Chats.fresh();
	}

	@After
	public void tearDown() {
		Chats.stopImageLoads();
	}

	/**
	 * Makes a group named 巡查组 with 孙伟 as the given user; its chat window becomes the field the
	 * helpers below use.
	 */
	private void groupOf(String phone, String password) throws InterruptedException {
		MainActivity main = StandIn.mainAs(phone, password);
		Chats.tab(main);
		window = Chats.newGroup(main, "巡查组", "孙伟").get();
	}

	/** Taps a card cell of the window's attachment grid; returns the request it made. */
	private IntentForResult cell(String label) throws InterruptedException {
		// The attachment button must be tapped first, and the grid is waited on until it is
		// visible before a cell is tapped.
		window.findViewById(R.id.ib_chat_enclosure).performClick();
		GridView enclosure = (GridView) window.findViewById(R.id.gv_chat_enclosure);
		StandIn.idleUntil(() -> enclosure.getVisibility() == View.VISIBLE);
		Chats.tap(enclosure, label);
		// The request is read with its request code, so send can later hand the card activity's
		// result back under the same request.
		return shadowOf(window).getNextStartedActivityForResult();
	}

	private static ListView listOf(ChatAddCodeActivity cards) throws InterruptedException {
		ListView list = (ListView) cards.findViewById(R.id.lv_chat_code_list);
		// The adapter may still be null right after launch, so the test waits until one is set
		// before reading rows.
		StandIn.idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps 确定 and hands the result to the window; returns the link rows it now shows. */
	private List<String> send(ChatAddCodeActivity cards, IntentForResult request) throws InterruptedException {
		cards.clickRight();
		// Robolectric does not pass one activity's result to another by itself, so the card
		// screen's result intent is given to the window by hand, under the intent of the original
		// request.
		shadowOf(window).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
		// The condition is already true, so this only runs the final idle() once, which flushes
		// the work the window posted on receiving the result.
		StandIn.idleUntil(() -> true);
		List<String> rows = Chats.rows((ListView) window.findViewById(R.id.lv_chat_message));
		// The first two rows of the message list are not card rows and are dropped here; card
		// links therefore start at row 2, which is why open(2) is the first card.
		return rows.subList(2, rows.size());
	}

	/** Taps the link text of a row of the window; returns the page it opens. */
	private String open(int row) {
		ListView messages = (ListView) window.findViewById(R.id.lv_chat_message);
		// The adapter builds a fresh view for the row, and clicking its right-side link text is
		// what starts the page.
		messages.getAdapter().getView(row, null, messages).findViewById(R.id.tv_message_content_link_right).performClick();
		Intent web = shadowOf(window).getNextStartedActivity();
		Chats.assertOpens(WebActivity.class, web);
		return web.getStringExtra("url");
	}

	private static String page(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void theDaysMachineRoomToursAreSentAsLinksToTheirPage() throws Exception {
		groupOf("13800000000", "gr000000");
		IntentForResult request = cell("机房巡视单");
		assertEquals(4, request.requestCode);
		ChatAddCodeActivity cards = (ChatAddCodeActivity) StandIn.launch(request.intent);
		ListView tours = listOf(cards);
		assertEquals(Arrays.asList("水泵房", "2号配电房"), Chats.rows(tours));

		Chats.tap(tours, "水泵房");
		// Card titles carry the ISO date, e.g. 2024-06-01, which is what LocalDate.toString gives.
		String today = LocalDate.now().toString();
		assertEquals(Arrays.asList("机房巡视单 " + today), send(cards, request));
		String url = open(2);
		assertTrue(url.endsWith("/resources/wuye/P57-2.html?user_id=2"));
		String page = page(url);
		assertTrue(page, page.contains("李华") && page.contains("管道阀门有无渗漏") && page.contains("异常 室温36度"));
		// 水泵房 must come before 1号配电房 on the page, and 2号配电房, though listed on the card screen,
		// must not appear.
		assertTrue(page, page.indexOf("水泵房") < page.indexOf("1号配电房"));
		assertFalse(page.contains("2号配电房"));
	}

	@Test
	public void pickingADateReloadsTheToursOfThatDay() throws Exception {
		groupOf("13800000000", "gr000000");
		ChatAddCodeActivity cards = (ChatAddCodeActivity) StandIn.launch(cell("机房巡视单").intent);
		ListView tours = listOf(cards);

		cards.findViewById(R.id.rl_chat_code_time).performClick();
		PopupWindow picker = Chats.popup();
		LocalDate yesterday = LocalDate.now().minusDays(1);
		DatePicker date = (DatePicker) picker.getContentView().findViewById(R.id.dp_pop_date);
		date.setYear(yesterday.getYear());
		// getMonthValue counts months 1 to 12, and one is subtracted before setMonth, so March is
		// passed as 2.
		date.setMonth(yesterday.getMonthValue() - 1);
		date.setDay(yesterday.getDayOfMonth());
		picker.getContentView().findViewById(R.id.ok_pop_date).performClick();
		// The reload counts as done once the list shows exactly one row.
		StandIn.idleUntil(() -> Chats.rows(tours).size() == 1);

		assertEquals(Arrays.asList("1号配电房"), Chats.rows(tours));
	}

	@Test
	public void aRepairAddressIsSentOncePerBillAndOpensThatBill() throws Exception {
		groupOf("13800000000", "gr000000");
		IntentForResult request = cell("维修工作单");
		ChatAddCodeActivity cards = (ChatAddCodeActivity) StandIn.launch(request.intent);
		ListView addresses = listOf(cards);
		// today's bills, by address: one row for the address of two
		assertEquals(1, Collections.frequency(Chats.rows(addresses), "南湾小区南1栋101"));

		Chats.tap(addresses, "南湾小区南1栋101");
		// Tapping one address sends two link rows, one per bill at that address, so rows 2 and 3
		// open bills 14 and 15.
		assertEquals(2, send(cards, request).size());
		String url = open(2);
		assertTrue(url.endsWith("/resources/wuye/P113.html?repairBillId=14"));
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("WX20240601014") && page.contains("南湾小区南1栋101") && page.contains(LocalDate.now() + " "));
		assertTrue(open(3).endsWith("/resources/wuye/P113.html?repairBillId=15"));
	}

	@Test
	public void anUpkeepCardOpensItsRecord() throws Exception {
		groupOf("13800000000", "gr000000");
		IntentForResult request = cell("保养工作单");
		ChatAddCodeActivity cards = (ChatAddCodeActivity) StandIn.launch(request.intent);
		ListView devices = listOf(cards);
		assertEquals(Arrays.asList("1号楼客梯", "低压配电柜", "A座客梯"), Chats.rows(devices));

		Chats.tap(devices, "低压配电柜");
		assertEquals(Arrays.asList("保养工作单 " + LocalDate.now()), send(cards, request));
		String url = open(2);
		assertTrue(url.endsWith("/resources/wuye/P68.html?record_id=5"));
		// read back from the history, the card is still a link
		window = Chats.window(window.getIntent().putExtra("crete", (String) null)).get();
		assertEquals(url, open(2));
		String page = page(url);
		assertTrue(page, page.contains("PD-001 低压配电柜") && page.contains("紧固母排螺栓"));
	}

	@Test
	public void aPatrolCardNamesTheGuardPickedAtAPositionAndOpensHisRounds() throws Exception {
		groupOf("13800000000", "gr000000");
		IntentForResult request = cell("人员巡更单");
		ChatAddCodeActivity cards = (ChatAddCodeActivity) StandIn.launch(request.intent);
		ExpandableListView lines = (ExpandableListView) cards.findViewById(R.id.tlv_chat_code_list);
		StandIn.idleUntil(() -> lines.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(Arrays.asList("东区巡更组", "东门岗", "地库岗", "西区巡更组", "西门岗", "西山巡更组", "A座大堂岗"),
				Chats.rows(lines));

		Chats.tap(lines, "东门岗");
		// A tap on a position does not close the card screen; it starts the guard list for a
		// result, and the card screen is the activity that asked.
		Intent open = shadowOf(cards).getNextStartedActivityForResult().intent;
		Chats.assertOpens(ListTypeMoreActivity.class, open);
		ListTypeMoreActivity walkers = (ListTypeMoreActivity) StandIn.launch(open);
		ListView list = (ListView) walkers.findViewById(R.id.lv_repair_serch_type);
		StandIn.idleUntil(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("王建国", "李华"), Chats.rows(list));
		Chats.tap(list, "李华");
		walkers.clickRight();
		// The guard list's result goes to the card screen, whose own result is then passed on to
		// the window without tapping 确定 there.
		shadowOf(cards).receiveResult(open, Activity.RESULT_OK, shadowOf(walkers).getResultIntent());

		String today = LocalDate.now().toString();
		shadowOf(window).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
		StandIn.idleUntil(() -> true);
		assertEquals("人员巡更单 " + today, Chats.rows((ListView) window.findViewById(R.id.lv_chat_message)).get(2));
		String url = open(2);
		// The patrol link names both the guard picked and the date of his rounds.
		assertTrue(url.endsWith("/resources/wuye/P75.html?user_id=2&patrol_date=" + today));
		String page = page(url);
		assertTrue(page, page.contains("李华") && page.contains("东门岗：已巡 1/2") && page.contains("08:30:00 东门岗亭"));
	}

	@Test
	public void cardsNeedTheEmployeesGroupMenuRight() throws Exception {
		// This account lacks the employees group menu right, so the cell tap shows a toast and
		// starts nothing.
		groupOf("13800000002", "gr222222");
		cell("保养工作单");
		assertEquals("您没有此权限！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(window).getNextStartedActivity());
	}
}
