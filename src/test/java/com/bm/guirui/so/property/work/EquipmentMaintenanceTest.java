/*
 * Exercises the this-month maintenance list and the work sheet it opens, then checks what the
 * sheet submitted by reading the records held in the server's store. A sheet is reached either by
 * tapping through the month list or by launching it directly with deviceid and devicecode after a
 * login. Staff and album choices are answered through receiveResult. The Gallery content provider,
 * registered under the MediaStore authority, serves the picked picture's file path. lastRecord
 * reads the newest stored record, so it is only meaningful after a submission has finished, which
 * the tests ensure by waiting for the sheet to finish.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.chat.ChatCreatGroupActivity;
import com.bm.guirui.so.chat.ImgShowActivity;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.utils.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 当月保养: this month's devices, and recording a maintenance of one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentMaintenanceTest {

	/**
	 * Kept from setUp so the tests can count and read stored records and remove a device before
	 * submitting.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/** The gallery's content provider, as the album app hands a picked picture back: its file in column _data. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric constructs the provider itself; the photo test sets it before
		 * any pick.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the URI or selection, every query answers one row holding only the DATA
			// column, so any picked media URI resolves to the file in path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Reports PNG, matching the file the photo test writes.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The tests never write through this provider, so insert, delete and update change
			// nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The work sheet of a device as this month's list opens it, the employee logged in. */
	private static EquipmentEditCodeActivity workSheet(String deviceId, String code) throws InterruptedException {
		// Logs in before launching, so the sheet starts with a session just as it would when
		// opened from the month list.
		StandIn.login("13800000000", "gr000000");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EquipmentEditCodeActivity.class);
		// id is left empty, and the sheet is identified by the device id and number that follow.
		i.putExtra("id", "");
		i.putExtra("deviceid", deviceId);
		i.putExtra("devicecode", code);
		return (EquipmentEditCodeActivity) StandIn.launch(i);
	}

	/** Picks the staff on the staff list the sheet opens, as ListTypeMoreActivity hands them back. */
	private static void pickStaff(EquipmentEditCodeActivity sheet, String name, String id) {
		// The staff row starts the staff picker for a result, and the reply below is built by hand
		// instead of running that screen.
		sheet.findViewById(R.id.rl_equipment_edit_type).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(sheet).getNextStartedActivityForResult();
		Intent data = new Intent();
		// Names and ids travel as parallel string lists under message and id, with one entry each
		// here.
		data.putStringArrayListExtra("message", new ArrayList<String>(Arrays.asList(name)));
		data.putStringArrayListExtra("id", new ArrayList<String>(Arrays.asList(id)));
		shadowOf(sheet).receiveResult(pick.intent, Activity.RESULT_OK, data);
	}

	private JsonObject lastRecord() {
		// Takes the last element, so it relies on each submission being appended; it throws if the
		// list is empty.
		JsonArray records = server.store().list("equipmentRecords");
		return records.get(records.size() - 1).getAsJsonObject();
	}

	@Test
	public void aRecordedMaintenanceIsSentAndTheDeviceLeavesThisMonthsList() throws Exception {
		MainActivity main = StandIn.mainAs("13800000000", "gr000000");
		Intent open = StandIn.clickItem(main, (GridView) main.findViewById(R.id.gv_mian_work), "当月保养");
		// Built through an ActivityController rather than launch, so the test can later cycle its
		// lifecycle to make the list reload.
		ActivityController<EquipmentMaintenanceSameMonthActivity> month = Robolectric
				.buildActivity(EquipmentMaintenanceSameMonthActivity.class, open).setup();
		ExpandableListView list = (ExpandableListView) month.get().findViewById(R.id.lv_listoflist);
		StandIn.idleUntil(() -> EquipmentSteps.rows(list).size() > 0);
		// The month list opens on 东湖花园 without any project being chosen.
		assertEquals("东湖花园", month.get().findTextViewById(R.id.tv_maintenance_xiaoqu).getText().toString());
		assertEquals(Arrays.asList("电梯", "DT-001", "DT-002", "配电", "PD-001"), EquipmentSteps.rows(list).subList(0, 5));

		EquipmentEditCodeActivity sheet = (EquipmentEditCodeActivity) StandIn
				.launch(EquipmentSteps.clickChild(month.get(), list, 0, 0));
		assertEquals("DT-001", sheet.findTextViewById(R.id.tv_equipment_edit_code).getText().toString());
		// The right button opens ChatCreatGroupActivity, and that intent is taken off the queue
		// here.
		sheet.ib_right.performClick();
		assertEquals(ChatCreatGroupActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
		sheet.findViewById(R.id.rl_equipment_edit_type).performClick();
		ShadowActivity.IntentForResult staffList = shadowOf(sheet).getNextStartedActivityForResult();
		// Unlike pickStaff, this test runs the real staff list, so its selection and its confirm
		// button are exercised too.
		ListTypeMoreActivity staff = (ListTypeMoreActivity) StandIn.launch(staffList.intent);
		ListView names = staff.findListViewById(R.id.lv_repair_serch_type);
		// Waits for both staff names to load; position 1 is 李华, whose id 2 later shows up in
		// employeeIds.
		StandIn.idleUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() == 2);
		names.performItemClick(null, 1, 0);
		staff.tv_right.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(staff).getResultCode());
		// The picker's own result intent is handed back to the sheet, as the system would.
		shadowOf(sheet).receiveResult(staffList.intent, Activity.RESULT_OK, shadowOf(staff).getResultIntent());
		assertEquals("保养人员：李华", sheet.findTextViewById(R.id.tv_equipment_edit_renyuan).getText().toString());
		sheet.findEditTextById(R.id.ed_equipment_edit_renyuan).setText("更换曳引机润滑油");
		// Counting before the submission proves that exactly one record is added.
		int before = server.store().list("equipmentRecords").size();
		sheet.findButtonById(R.id.bt_equipment_edit_go).performClick();
		// The sheet finishes only once the submission is done, so waiting here makes lastRecord
		// reliable.
		StandIn.idleUntil(sheet::isFinishing);

		assertEquals("保养记录提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.store().list("equipmentRecords").size());
		JsonObject record = lastRecord();
		assertEquals("1", record.get("deviceId").getAsString());
		assertEquals("1", record.get("userId").getAsString());
		assertEquals("2", record.get("employeeIds").getAsString());
		assertEquals("更换曳引机润滑油", record.get("workContent").getAsString());
		// No date was picked, so workTime falls back to today in yyyy-MM-dd.
		assertEquals(DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd"), record.get("workTime").getAsString());

		// Pausing, stopping and restarting the activity makes the list reload, after which the
		// maintained DT-001 is gone and DT-002 stays.
		month.pause().stop().restart().start().resume();
		StandIn.idleUntil(() -> !EquipmentSteps.rows(list).contains("DT-001"));
		assertEquals(Arrays.asList("电梯", "DT-002", "配电", "PD-001"), EquipmentSteps.rows(list).subList(0, 4));
	}

	/** Picks a picture from the album through the sheet's photo menu. */
	private static void pickPhoto(EquipmentEditCodeActivity sheet, GridView photos) {
		// The grid's last cell is the add cell, and tapping it opens a popup menu.
		photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) menu.getContentView().findViewById(R.id.lv_pop_listview);
		// Menu item 1 is the album choice, as the ACTION_PICK check below confirms.
		choices.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult album = shadowOf(sheet).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// Answers with a media content URI, which the Gallery provider resolves to Gallery.path.
		shadowOf(sheet).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
	}

	@Test
	public void theSheetSendsItsPhotosLessARemovedOneAndThePickedDate() throws Exception {
		// Writes a real 8×8 PNG so the sheet has a decodable file to show and upload.
		File photo = File.createTempFile("pump", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = photo.getPath();
		// Registers Gallery under the MediaStore authority, so the picked content URI reaches it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		EquipmentEditCodeActivity sheet = workSheet("2", "DT-002");
		GridView photos = (GridView) sheet.findViewById(R.id.gv_equipment_edit_img);

		pickPhoto(sheet, photos);
		pickPhoto(sheet, photos);
		// Two picks plus the add cell make three grid items.
		assertEquals(3, photos.getAdapter().getCount());
		// Tapping a photo opens its preview with the file path.
		photos.performItemClick(null, 0, 0);
		Intent preview = shadowOf(sheet).getNextStartedActivity();
		assertEquals(ImgShowActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(photo.getPath(), preview.getStringExtra("path"));
		// Long-pressing the second photo and confirming the popup removes it, which leaves one
		// photo and the add cell.
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_tip_right).performClick();
		assertEquals(2, photos.getAdapter().getCount());

		sheet.findViewById(R.id.tv_equipment_edit_time).performClick();
		View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((DatePicker) dates.findViewById(R.id.dp_pop_date)).setDay(3);
		dates.findViewById(R.id.ok_pop_date).performClick();
		// day reads yyyy-MM-03; the label shows the first dash as 年, the second as 月 and ends with
		// 日, giving yyyy年MM月03日.
		String day = DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM") + "-03";
		assertEquals(day.replaceFirst("-", "年").replace("-", "月") + "日",
				sheet.findTextViewById(R.id.tv_equipment_edit_time).getText().toString());

		pickStaff(sheet, "王建国", "1");
		sheet.findButtonById(R.id.bt_equipment_edit_go).performClick();
		StandIn.idleUntil(sheet::isFinishing);

		JsonObject record = lastRecord();
		assertEquals("2", record.get("deviceId").getAsString());
		assertEquals(day, record.get("workTime").getAsString());
		// Only the remaining photo is uploaded, as pictureUrl1, and the removed one leaves no
		// pictureUrl2.
		assertTrue(record.get("pictureUrl1").getAsString().startsWith("/upload/"));
		assertFalse(record.has("pictureUrl2"));
		// The sheet page embeds the uploaded path under /img and lists the chosen staff member.
		String sheetPage = EquipmentSteps.page(Urls.API_WORK_CODE + Urls.getUrl("record_id", record.get("recordId").getAsString()));
		assertTrue(sheetPage.contains("<img src=\"/img" + record.get("pictureUrl1").getAsString()));
		assertTrue(sheetPage.contains("王建国"));
	}

	@Test
	public void withoutStaffNothingIsSentAndARefusalClosesTheSheetWithTheServersMessage() throws Exception {
		EquipmentEditCodeActivity sheet = workSheet("3", "PD-001");
		int before = server.store().list("equipmentRecords").size();

		// Without staff, the sheet refuses with a toast before sending anything and stays open.
		sheet.findButtonById(R.id.bt_equipment_edit_go).performClick();
		assertEquals("请选择保养人员", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isFinishing());

		pickStaff(sheet, "王建国", "1");
		// Drops the device at index 2 of the store so that the server rejects the record; this
		// relies on that index holding PD-001.
		server.store().list("equipmentDevices").remove(2);
		sheet.findButtonById(R.id.bt_equipment_edit_go).performClick();
		StandIn.idleUntil(sheet::isFinishing);

		// The refusal still closes the sheet, shows the server's message as a toast and adds no
		// record.
		assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.store().list("equipmentRecords").size());
	}
}
