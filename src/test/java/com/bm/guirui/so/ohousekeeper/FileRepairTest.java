/*
 * Drives the housekeeper's repair filing through Robolectric screen by screen. The path runs from
 * the keeper's repair list into HousekeeperRepairActivity, where an owner and room or a public
 * area is chosen. It goes on into AddRepairActivity for type, description, appointment time and
 * photos. It ends by reading back the bill the server stored and checking how the refreshed list
 * and progress page show it. Screens that return by finishing are re-read by pausing and resuming
 * the form's ActivityController, while for-result pickers are answered by hand with receiveResult.
 */
package com.bm.guirui.so.ohousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.server.Store;
import com.bm.guirui.so.MineHelp;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.model.Bimp;
import com.bm.guirui.so.model.ImageItem;
import com.bm.guirui.so.utils.AlbumHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

/**
 * 报修 from the keeper's repair list: for an owner's room or a public area, the repair's type,
 * time, content and photos, then the new bill on the server and in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FileRepairTest {

	/**
	 * Set by setUp for each test; its store() holds the repairBills list that the assertions read
	 * the newly filed bill from.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Each test starts from StandIn.fresh(), so the last repairBills entry is the one the test
		// itself filed.
		server = StandIn.fresh();
	}

	/** The gallery helper keeps what it read for the process; each test is a fresh device. */
	@Before
	@After
	public void forgetTheGallery() throws Exception {
		// AlbumHelper keeps a static instance field, which set(null, null) can only clear because
		// it is static. Clearing it both before and after each test keeps one test's gallery from
		// being reused by the next.
		Field helper = AlbumHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/**
	 * Reads the current text of the view with this id; the cast assumes the id names a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aRepairForTheOwnersOtherRoomIsFiledWithAlbumPhotosAndListedWithItsProgress() throws Exception {
		// KeeperTab.open logs in as the seeded housekeeper and taps 业主报修 on the keeper tab. The
		// intent it returns opens the repair list.
		OwnersRepairListActivity repairs = (OwnersRepairListActivity) StandIn.launch(KeeperTab.open("业主报修"));
		AdapterView<?> list = OwnersRepairTest.list(repairs, R.id.lv_osrl);
		// rows() waits until the list has loaded. The later pull-to-refresh count of four
		// therefore compares against a list that was already filled.
		KeeperTab.rows(list, R.id.tv_id_item_list_osrl);
		repairs.tv_right.performClick();
		// Built with a controller rather than StandIn.launch because the owner and room pickers
		// finish without a result. The test calls pause().resume() on this controller after each
		// such pick before reading the form again.
		ActivityController<HousekeeperRepairActivity> form = Robolectric.buildActivity(HousekeeperRepairActivity.class,
				shadowOf(repairs).getNextStartedActivity()).setup();
		HousekeeperRepairActivity keeper = form.get();
		assertEquals("管家姓名：张敏", text(keeper, R.id.tv_name_housekeeper_repair));
		// Until an owner is chosen, both the address row and 提交 stop at the same toast.
		keeper.findViewById(R.id.tv_owner_address_hr).performClick();
		assertEquals("请选择业主！", ShadowToast.getTextOfLatestToast());
		keeper.findViewById(R.id.btn_commit_hr).performClick();
		assertEquals("请选择业主！", ShadowToast.getTextOfLatestToast());

		keeper.findViewById(R.id.tv_owner_hr).performClick();
		SelectOwnersListActivity owners = (SelectOwnersListActivity) StandIn.launch(shadowOf(keeper).getNextStartedActivity());
		ListView people = owners.findListViewById(R.id.lv_sol);
		assertEquals(Arrays.asList("陈明", "李四", "王芳", "张三", "张三"), KeeperTab.rows(people, R.id.tv_name_item_list_so));
		// Row 3 is the first of the two 张三 rows in the sorted list. The click goes to the row's
		// inner layout rl_item_list_sol.
		people.getAdapter().getView(3, null, people).findViewById(R.id.rl_item_list_sol).performClick();
		form.pause().resume();
		// Choosing an owner fills in a default room. The address row then opens
		// HouseAddressActivity instead of the toast.
		assertEquals("住宅地址：1栋1单元101", text(keeper, R.id.tv_owner_address_hr));
		keeper.findViewById(R.id.tv_owner_address_hr).performClick();
		HouseAddressActivity houses = (HouseAddressActivity) StandIn.launch(shadowOf(keeper).getNextStartedActivity());
		AdapterView<?> rooms = OwnersRepairTest.list(houses, R.id.lv_house_address);
		KeeperTab.rows(rooms, R.id.tv_address_item_list_ha);
		// The tap finishes HouseAddressActivity; the form shows the new room only after the
		// pause/resume below.
		KeeperTab.tap(rooms, "2栋2单元201");
		form.pause().resume();
		assertEquals("住宅地址：2栋2单元201", text(keeper, R.id.tv_owner_address_hr));
		keeper.findViewById(R.id.btn_commit_hr).performClick();
		Intent next = shadowOf(keeper).getNextStartedActivity();
		// 提交 hands the choice on as string extras: state 0, the picked room as addressId 203, and
		// uid 1 for the chosen 张三.
		assertEquals(Arrays.asList("0", "203", "1"), Arrays.asList(next.getStringExtra("state"), next.getStringExtra("addressId"),
				next.getStringExtra("uid")));

		// Again a controller, so that adding.pause().resume() can refresh the photo grid after the
		// album screens finish.
		ActivityController<AddRepairActivity> adding = Robolectric.buildActivity(AddRepairActivity.class, next).setup();
		AddRepairActivity add = adding.get();
		// Submission checks the fields in a fixed order, and the toast names the first one
		// missing: type, then problem text, then time, then picture. The steps below fill them in
		// that order.
		add.findViewById(R.id.btn_commit_ar).performClick();
		assertEquals("请选择保修类型！", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.tv_type_ar).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// RepairTypeActivity is started for a result. The result code and intent it sets on the
		// tap are handed back to add with receiveResult.
		RepairTypeActivity types = (RepairTypeActivity) StandIn.launch(pick.intent);
		AdapterView<?> typeList = OwnersRepairTest.list(types, R.id.lv_repair_type);
		assertEquals(Arrays.asList("水管漏水", "电路跳闸", "门锁损坏", "窗户漏风"), KeeperTab.rows(typeList, R.id.tv_address_item_list_ha));
		KeeperTab.tap(typeList, "门锁损坏");
		shadowOf(add).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("门锁损坏", text(add, R.id.tv_type_ar));
		add.findViewById(R.id.btn_commit_ar).performClick();
		assertEquals("请填写报修问题！", ShadowToast.getTextOfLatestToast());
		add.findEditTextById(R.id.et_contnet_ar).setText("门锁打不开");
		add.findViewById(R.id.btn_commit_ar).performClick();
		assertEquals("请选择预约时间！", ShadowToast.getTextOfLatestToast());

		Calendar now = Calendar.getInstance();
		// The current hour at minute 30 is rejected as too soon. For example, at 14:10 the pick is
		// 14:30, only 20 minutes ahead; after 14:30 the pick is already past.
		pickTime(add, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY));
		assertEquals("请选择半小时之后的时间", ShadowToast.getTextOfLatestToast());
		// One day later at 10:30 is far enough ahead. The shown time has two spaces between the
		// date's 日 and the hour.
		now.add(Calendar.DAY_OF_MONTH, 1);
		pickTime(add, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 10);
		assertTrue(text(add, R.id.tv_time_ar).endsWith("日  10:30"));
		add.findViewById(R.id.btn_commit_ar).performClick();
		assertEquals("请选择上传图片！", ShadowToast.getTextOfLatestToast());

		GridView photos = (GridView) add.findViewById(R.id.gv_img_ar);
		// On an empty grid, position 0 is the add tile. It opens a popup whose Photo item leads on
		// to AlbumListActivity.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_item_grida_image).performClick();
		MineHelp.tapInPopup(R.id.item_popupwindows_Photo);
		// The picture is added before AlbumListActivity is launched, so the folder and picture at
		// position 0 below are this one.
		putInGallery("lock.png");
		AlbumListActivity albums = (AlbumListActivity) StandIn.launch(shadowOf(add).getNextStartedActivity());
		GridView folders = (GridView) albums.findViewById(R.id.fileGridView_album_list);
		folders.getAdapter().getView(0, null, folders).performClick();
		AlbumActivity album = (AlbumActivity) StandIn.launch(shadowOf(albums).getNextStartedActivity());
		GridView pictures = (GridView) album.findViewById(R.id.gv_photo_album);
		// Toggling the first picture and tapping 完成 on the title bar fills Bimp.tempSelectBitmap.
		// After resume, the grid counts 2: the chosen photo plus the add tile.
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.toggle_button).performClick();
		album.tv_right.performClick();
		adding.pause().resume();
		assertEquals(2, photos.getAdapter().getCount());

		add.findViewById(R.id.btn_commit_ar).performClick();
		// The upload and submit run off the main thread; idleUntil keeps idling until the screen
		// finishes, and the success toast is checked after that.
		StandIn.idleUntil(add::isFinishing);
		assertEquals("报修成功", ShadowToast.getTextOfLatestToast());
		// The new bill is the last repairBills entry. The asserted fields include the room
		// prefixed with 西山家园, status 0, stewardId 4 and the owner's name nested under ownerInfo.
		JsonArray bills = server.store().list("repairBills");
		JsonObject bill = bills.get(bills.size() - 1).getAsJsonObject();
		assertEquals(Arrays.asList("112", "2", "21", "门锁损坏", "西山家园2栋2单元201", "门锁打不开", "0", "203", "4", "张三"),
				Arrays.asList(Store.str(bill, "repairBillId"), Store.str(bill, "projectId"), Store.str(bill, "repairId"),
						Store.str(bill, "repair_type"), Store.str(bill, "repairAddress"), Store.str(bill, "problemDesc"),
						Store.str(bill, "status"), Store.str(bill, "roomId"), Store.str(bill, "stewardId"),
						Store.str(bill.getAsJsonObject("ownerInfo"), "name")));
		assertTrue(Store.str(bill, "reserveTime").endsWith(" 10:30"));
		// The photo goes up with the bill, and its stored path lies under /upload/.
		assertTrue(Store.str(bill, "pictureUrl1").startsWith("/upload/"));

		// the keeper's list, pulled down, shows it first; its progress opens without the comment button
		repairs.onPullDownToRefresh(null);
		// The refresh is asynchronous; waiting for four rows means the new bill has arrived in the
		// list.
		StandIn.idleUntil(() -> OwnersRepairTest.codes(list).size() == 4);
		String code = Store.str(bill, "repairBillCode");
		assertEquals(code, OwnersRepairTest.codes(list).get(0));
		View row = OwnersRepairTest.row(list, code);
		assertEquals("进度", ((TextView) row.findViewById(R.id.btn_item_list_osrl)).getText().toString());
		row.findViewById(R.id.btn_item_list_osrl).performClick();
		RepairCodeDActivity progress = (RepairCodeDActivity) StandIn.launch(shadowOf(repairs).getNextStartedActivity());
		assertEquals(View.GONE, progress.findViewById(R.id.tv_ping).getVisibility());
		String page = shadowOf(progress.wv_od).getLastLoadedUrl();
		// The progress WebView loads a page keyed by the new bill's id. fetch reads the same URL
		// to check the state line it shows.
		assertTrue(page, page.endsWith("resources/wuye/P113.html?repairBillId=112"));
		assertTrue(KeeperTab.fetch(page).contains("<p>状态：未接单</p>"));
		// tv_jindu opens the bill's detail page, passing its title as an extra.
		progress.findViewById(R.id.tv_jindu).performClick();
		assertEquals("维修单详情", shadowOf(progress).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void aPublicAreaRepairNeedsItsAreaAndNoTime() throws Exception {
		// Logs in directly and builds the form without an intent. This test does not go through
		// the keeper list.
		StandIn.login("13800000003", "gr333333");
		Bimp.tempSelectBitmap = null; // as a repair filed before leaves it
		ActivityController<HousekeeperRepairActivity> form = Robolectric.buildActivity(HousekeeperRepairActivity.class).setup();
		HousekeeperRepairActivity keeper = form.get();
		// Switching to public area hides the residence section. After the switch, 提交 asks for a
		// repair address instead of an owner.
		keeper.findViewById(R.id.rl_publicarea_hr).performClick();
		assertEquals(View.GONE, keeper.findViewById(R.id.ll_zhuzhai_hr).getVisibility());
		keeper.findViewById(R.id.btn_commit_hr).performClick();
		assertEquals("请选择维修地址！", ShadowToast.getTextOfLatestToast());
		keeper.findViewById(R.id.tv_publicarea_address_hr).performClick();
		Intent areasIntent = shadowOf(keeper).getNextStartedActivity();
		// The area picker gets the housekeeper's id 4 as extra id, the same value later stored as
		// stewardId.
		assertEquals("4", areasIntent.getStringExtra("id"));
		SelectPublicAreaActivity areas = (SelectPublicAreaActivity) StandIn.launch(areasIntent);
		AdapterView<?> list = OwnersRepairTest.list(areas, R.id.lv_publicarea_address);
		assertEquals(Arrays.asList("中心花园", "2号楼电梯厅"), KeeperTab.rows(list, R.id.tv_address_item_list_ha));
		KeeperTab.tap(list, "中心花园");
		form.pause().resume();
		assertEquals("中心花园", text(keeper, R.id.tv_publicarea_address_hr));
		keeper.findViewById(R.id.btn_commit_hr).performClick();

		AddRepairActivity add = (AddRepairActivity) StandIn.launch(shadowOf(keeper).getNextStartedActivity());
		// For a public area the time row is hidden and the hint asks for a detailed address. That
		// is why the stored reserveTime comes back empty.
		assertEquals(View.GONE, add.findViewById(R.id.ll_time_ar).getVisibility());
		assertEquals("描述报修问题（请提供详细地址）", text(add, R.id.tv_title_ar));
		add.findViewById(R.id.tv_type_ar).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		RepairTypeActivity types = (RepairTypeActivity) StandIn.launch(pick.intent);
		AdapterView<?> typeList = OwnersRepairTest.list(types, R.id.lv_repair_type);
		KeeperTab.rows(typeList, R.id.tv_address_item_list_ha);
		KeeperTab.tap(typeList, "电路跳闸");
		shadowOf(add).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		add.findEditTextById(R.id.et_contnet_ar).setText("花园路灯不亮");
		// Skips the album: an image is copied into the cache directory and appended to
		// Bimp.tempSelectBitmap, the shared list the album's selection fills.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lamp.png");
		Files.copy(Paths.get("stubs/server/img/repair/r1.png"), photo.toPath());
		ImageItem item = new ImageItem();
		item.setImagePath(photo.getPath());
		Bimp.tempSelectBitmap.add(item); // as the album's 完成 leaves it
		add.findViewById(R.id.btn_commit_ar).performClick();
		StandIn.idleUntil(add::isFinishing);

		JsonArray bills = server.store().list("repairBills");
		JsonObject bill = bills.get(bills.size() - 1).getAsJsonObject();
		// A public-area bill stores inOrOut as outdoor, an empty roomId and reserveTime, and the
		// area prefixed with 西山家园 as its address.
		assertEquals(Arrays.asList("西山家园中心花园", "outdoor", "", "", "4", "电路跳闸"), Arrays.asList(Store.str(bill, "repairAddress"),
				Store.str(bill, "inOrOut"), Store.str(bill, "roomId"), Store.str(bill, "reserveTime"), Store.str(bill, "stewardId"),
				Store.str(bill, "repair_type")));
	}

	/** Opens the time popup, turns the wheels to the day and the hour's half past and confirms. */
	private static void pickTime(AddRepairActivity add, int year, int month, int day, int hour) {
		// The wheels are set only after the row tap has shown the popup. month is taken as
		// 0-based, matching Calendar.MONTH as callers pass it, whereas KeeperTab.pickDate takes
		// 1-based months and subtracts one.
		add.findViewById(R.id.tv_time_ar).performClick();
		add.dp_pop_date.setYear(year);
		add.dp_pop_date.setMonth(month);
		add.dp_pop_date.setDay(day);
		add.tp_pop_date.setHourOfDay(hour);
		// The minute is fixed at 30, so the pick is the hour's half past. Confirming runs the
		// form's half-hour check, which may toast.
		add.tp_pop_date.setMinute(30);
		MineHelp.tapInPopup(R.id.ok_pop_datetime);
	}

	/** A picture taken on the device: in its gallery (MediaStore) and its file at the path the gallery gives. */
	private static void putInGallery(String name) throws Exception {
		// Insert returns the new MediaStore row's URI. Querying its DATA column gives the file
		// path the gallery reports, and the image is written there with parent directories
		// created, so the path exists when the album loads it.
		ContentValues picture = new ContentValues();
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			file.getParentFile().mkdirs();
			Files.copy(Paths.get("stubs/server/img/repair/r2.png"), file.toPath());
		}
	}
}
