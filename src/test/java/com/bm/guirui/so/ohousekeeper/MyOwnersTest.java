/*
 * Exercises the housekeeper's 我的业主 screens through Robolectric. The owner list is checked by name
 * with search and by address grouped by building. The owner detail is checked for its ban
 * checkbox, room change, bills, orders, repair list and chat. Each test starts from
 * StandIn.fresh(), and ban state and chat calls are checked in the server store. owners() opens
 * the list from the keeper tab; detail() also taps a row by position and builds the detail with an
 * ActivityController, so a test can pause and resume it after a picker finishes.
 */
package com.bm.guirui.so.ohousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.chat.ChatWindowActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 我的业主: the housekeeper's owners by name and by address, an owner's details, rights, rooms,
 * bills, orders, repairs and chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOwnersTest {

	/**
	 * Set per test by setUp; the owners and stewardActions records in its store() are read back
	 * after actions.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	private static MyOwnersListActivity owners() throws InterruptedException {
		return (MyOwnersListActivity) StandIn.launch(KeeperTab.open("我的业主"));
	}

	/** Taps the row'th owner of the by-name list; the detail screen it opens, with its controller. */
	private static ActivityController<MyOwnerDetailActivity> detail(int row) throws InterruptedException {
		MyOwnersListActivity owners = owners();
		ListView list = (ListView) owners.findViewById(R.id.lv_mon);
		// Positions count the sorted list, where 3 and 4 are the two 张三 rows. rows() first waits
		// for the list to load.
		KeeperTab.rows(list, R.id.tv_name_item_list_so);
		list.getAdapter().getView(row, null, list).findViewById(R.id.rl_item_list_sol).performClick();
		return Robolectric.buildActivity(MyOwnerDetailActivity.class, shadowOf(owners).getNextStartedActivity()).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void byNameListsTheOwnersSortedAndTheDetailBansOne() throws Exception {
		MyOwnersListActivity owners = owners();
		ListView list = (ListView) owners.findViewById(R.id.lv_mon);

		// Names are ordered by pinyin, with a catalog letter over each group, so 陈明 comes first
		// under C.
		assertEquals(Arrays.asList("陈明", "李四", "王芳", "张三", "张三"), KeeperTab.rows(list, R.id.tv_name_item_list_so));
		assertEquals("C", KeeperTab.texts(list, R.id.catalog).get(0));
		list.getAdapter().getView(0, null, list).findViewById(R.id.rl_item_list_sol).performClick();
		Intent open = shadowOf(owners).getNextStartedActivity();
		// The started intent carries the owner id and room id as strings.
		assertEquals("4", open.getStringExtra("id"));
		assertEquals("202", open.getStringExtra("addressid"));

		MyOwnerDetailActivity detail = (MyOwnerDetailActivity) StandIn.launch(open);
		// The detail loads asynchronously; the phone field ending in this owner's number shows the
		// data has arrived.
		StandIn.idleUntil(() -> text(detail, R.id.tv_phone_myowner_detail).endsWith("13900000004"));
		assertEquals("姓名：陈明", text(detail, R.id.tv_name_myowner_detail));
		assertEquals("地址：1栋1单元102", text(detail, R.id.tv_address_myowner_detail));
		CheckBox banned = (CheckBox) detail.findViewById(R.id.cb_myowner_detail);
		assertFalse(banned.isChecked());
		banned.performClick();
		KeeperTab.toast("已禁用该业主");
		// Checking the box bans the owner on the server, which stores isBanned as 1.
		assertEquals("1", server.store().find("owners", "userid", "4").get("isBanned").getAsString());
	}

	@Test
	public void theSearchFiltersByNameOrPinyinAndATapBesideARowOpensTheOwnerShownThere() throws Exception {
		MyOwnersListActivity owners = owners();
		ListView list = (ListView) owners.findViewById(R.id.lv_mon);
		KeeperTab.rows(list, R.id.tv_name_item_list_so);

		((TextView) owners.findViewById(R.id.et_search_mon)).setText("li");
		assertEquals(Arrays.asList("李四"), KeeperTab.texts(list, R.id.tv_name_item_list_so));
		((TextView) owners.findViewById(R.id.et_search_mon)).setText("zzz");
		assertEquals(Arrays.asList(), KeeperTab.texts(list, R.id.tv_name_item_list_so));
		((TextView) owners.findViewById(R.id.et_search_mon)).setText("王");
		assertEquals(Arrays.asList("王芳"), KeeperTab.texts(list, R.id.tv_name_item_list_so));

		// the letter above a row is outside the row's own click area: the list's click opens the owner shown
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(owners).getNextStartedActivity();
		assertEquals("3", open.getStringExtra("id"));
		assertEquals("", open.getStringExtra("addressid"));
		MyOwnerDetailActivity detail = (MyOwnerDetailActivity) StandIn.launch(open);
		detail.findViewById(R.id.tv_pay_myowner_detail).performClick();
		// With no room chosen, the pay row toasts and the repair row starts nothing.
		assertEquals("请选择地址！", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.tv_repair_myowner_detail).performClick();
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void byAddressListsTheRoomsThenTheirOwnersAndTheDetailRestoresRights() throws Exception {
		MyOwnersListActivity owners = owners();
		owners.findViewById(R.id.rb_address_myowners).performClick();
		// Idling the main looper lets the address tab build its room list before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> rooms = (AdapterView<?>) owners.findViewById(R.id.list_moa);

		// Rooms are child rows under building group headings, 1栋 and 2栋.
		assertEquals(Arrays.asList("1栋1单元101", "1栋1单元102", "2栋2单元201"), KeeperTab.rows(rooms, R.id.tv_name_item_elv_child_rt));
		assertEquals(Arrays.asList("1栋", "2栋"), KeeperTab.texts(rooms, R.id.tv_name_item_elv_group_rt));
		MyOwnerAddressActivity room = (MyOwnerAddressActivity) StandIn.launch(StandIn.clickItem(owners, rooms, "1栋1单元101"));
		ListView people = (ListView) room.findViewById(R.id.lv_myowner_address);
		assertEquals(Arrays.asList("张三", "王芳"), KeeperTab.rows(people, R.id.tv_name_item_list_myowner_address));

		Intent open = StandIn.clickItem(room, people, "王芳");
		assertEquals("201", open.getStringExtra("addressid"));
		MyOwnerDetailActivity detail = (MyOwnerDetailActivity) StandIn.launch(open);
		CheckBox banned = (CheckBox) detail.findViewById(R.id.cb_myowner_detail);
		// Ban state loads asynchronously; waiting for the box to be checked shows 王芳 starts
		// banned.
		StandIn.idleUntil(banned::isChecked);
		banned.performClick();
		KeeperTab.toast("已恢复该业主的权限");
		// Unchecking restores her rights, stored as isBanned 0.
		assertEquals("0", server.store().find("owners", "userid", "3").get("isBanned").getAsString());
	}

	@Test
	public void theDetailChangesTheRoomAndShowsItsBillsAndACallForPaymentOpensTheChat() throws Exception {
		ActivityController<MyOwnerDetailActivity> controller = detail(3); // 张三, 1栋1单元101
		MyOwnerDetailActivity detail = controller.get();
		detail.findViewById(R.id.tv_address_myowner_detail).performClick();
		// HouseAddressActivity finishes on the tap without a result. Pausing and resuming the
		// controller is what shows the new room in the detail.
		HouseAddressActivity houses = (HouseAddressActivity) StandIn.launch(shadowOf(detail).getNextStartedActivity());
		AdapterView<?> list = ((PullToRefreshListView) houses.findViewById(R.id.lv_house_address)).getRefreshableView();
		assertEquals(Arrays.asList("1栋1单元101", "2栋2单元201"), KeeperTab.rows(list, R.id.tv_address_item_list_ha));
		KeeperTab.tap(list, "2栋2单元201");
		assertTrue(houses.isFinishing());
		controller.pause().resume();
		assertEquals("地址：2栋2单元201", text(detail, R.id.tv_address_myowner_detail));

		detail.findViewById(R.id.tv_pay_myowner_detail).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		RepairBillAddressActivity bills = (RepairBillAddressActivity) StandIn.launch(pay);
		ListView fees = (ListView) bills.findViewById(R.id.list_rba);
		assertEquals(Arrays.asList("物业费", "水费"), KeeperTab.rows(fees, R.id.tv_name_item_list_rba));
		// The total covers both fees of the new room.
		assertEquals("￥1560.00", text(bills, R.id.tv_total_rba));
		Intent page = StandIn.clickItem(bills, fees, "物业费");
		String url = page.getStringExtra("url");
		// The fee page URL carries roomId 203 for the picked room, empty time bounds and the fee's
		// standardId.
		assertTrue(url, url.endsWith("resources/wuye/P129.html?roomId=203&stime=&etime=&standardId=1"));
		// The served page lists this year's December at 100.00 as paid.
		assertTrue(KeeperTab.fetch(url).contains("<td>" + Calendar.getInstance().get(Calendar.YEAR)
				+ "-12</td><td>￥100.00</td><td>已缴</td>"));

		bills.findViewById(R.id.rb_notpaid_rba).performClick();
		View call = bills.findViewById(R.id.btn_call_rba);
		// The call button appears only after the not-paid list has loaded.
		StandIn.idleUntil(() -> call.getVisibility() == View.VISIBLE);
		call.performClick();
		Intent chat = StandIn.nextStarted(bills);

		assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("ow13900000001", chat.getStringExtra("id"));
		assertEquals("张三", chat.getStringExtra("name"));
		// The call for payment records a stewardActions entry with the owner's userId 1 before
		// opening the chat.
		assertEquals("1", server.store().list("stewardActions").get(0).getAsJsonObject().get("userId").getAsString());
	}

	@Test
	public void theDetailOpensTheOwnersOrdersRepairsAndChat() throws Exception {
		MyOwnerDetailActivity detail = detail(4).get(); // 张三, 2栋2单元201
		detail.findViewById(R.id.tv_order_myowner_detail).performClick();
		OwnersOrderListActivity orders = (OwnersOrderListActivity) StandIn.launch(shadowOf(detail).getNextStartedActivity());
		AdapterView<?> list = ((PullToRefreshListView) orders.findViewById(R.id.list_osol)).getRefreshableView();
		assertEquals(Arrays.asList("DD20240512004", "DD20240503001"), KeeperTab.rows(list, R.id.tv_order_number_item_list_osol));
		orders.findViewById(R.id.tv_address_osol).performClick();
		// Picking 1栋1单元101 in the for-result address picker narrows this owner's orders to that
		// room's one order.
		KeeperTab.pickAddress(orders, "1栋1单元101");
		StandIn.idleUntil(() -> KeeperTab.texts(list, R.id.tv_order_number_item_list_osol).size() == 1);
		assertEquals(Arrays.asList("DD20240503001"), KeeperTab.texts(list, R.id.tv_order_number_item_list_osol));
		assertEquals("1栋1单元101", text(orders, R.id.tv_address_osol));

		detail.findViewById(R.id.tv_repair_myowner_detail).performClick();
		Intent repairs = shadowOf(detail).getNextStartedActivity();
		assertEquals(OwnerRepairListActivity.class.getName(), repairs.getComponent().getClassName());
		// The repair list opens for the detail's room, passed as addressid 203.
		assertEquals("203", repairs.getStringExtra("addressid"));

		detail.findViewById(R.id.btn_chat_myowner_detail).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("ow13900000001", chat.getStringExtra("id"));
		// The chat opens with the owner's chat id and type 1.
		assertEquals(1, chat.getIntExtra("type", 0));
	}
}
