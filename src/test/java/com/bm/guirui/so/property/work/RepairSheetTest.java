/*
 * Walks a worker through the forms that change a bill: the code sheet opened from the bill's
 * detail with its type picker, factor list and gallery photo, the repair record form, and the
 * close-reason form. Each form is reached with the private open helper, which taps a view, checks
 * which activity was started for a result and with which request code, then shows it.
 * Repairs.answer later hands that form's result back under the same code, the only way its caller
 * learns of it here. After each save the test reads the bill from the server's store, then checks
 * that the caller refreshed.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.server.Store;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.chat.ImgShowActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * What a worker writes on a bill: the repair code sheet (types, factor, photos), a repair record,
 * and the reason for closing it.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairSheetTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/** Starts what the activity's view starts for a result, checks the request code, and shows it. */
	private static <T extends Activity> T open(Activity from, int viewId, int requestCode, Class<T> type) {
		from.findViewById(viewId).performClick();
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		// Fails at once if the tap starts another screen or uses another request code, since
		// answer later reuses that code.
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		// Robolectric only records the start, so the intent is launched here and cast to the
		// expected type.
		return type.cast(StandIn.launch(next.intent));
	}

	@Test
	public void theCodeSheetTakesPaidTypesAFactorAndAPhotoAndTheBillShowsTheCharge() throws Exception {
		// Bill 4 is opened as a list row would open it; its edit button starts the sheet with
		// request code 3.
		RepairContentActivity detail = Repairs.bill("13800000021", "gr212121", "4");
		RepairEditCodeActivity sheet = open(detail, R.id.ib_repair_content_bianji, 3, RepairEditCodeActivity.class);
		assertEquals("WX20240310004", Repairs.text(sheet, R.id.tv_repair_edit_code));
		assertEquals("钱先生", Repairs.text(sheet, R.id.tv_repair_edit_ren));
		// Saving before any type is picked is refused with a toast.
		sheet.findViewById(R.id.tv_repair_edit_button).performClick();
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

		RepairListTypeActivity types = open(sheet, R.id.rl_selete_repairtype, 1, RepairListTypeActivity.class);
		// Page 1 of the picker holds the paid types, whose three groups arrive asynchronously.
		ExpandableListView paid = page(types, 1);
		StandIn.idleUntil(() -> paid.getExpandableListAdapter().getGroupCount() == 3);
		// The right tab is selected so the paid page is the one in use.
		types.findViewById(R.id.rb_list_right).performClick();
		View tap = paid.getExpandableListAdapter().getChildView(0, 0, false, null, paid);
		// a cleared count counts as 0
		((TextView) tap.findViewById(R.id.et_item_count_repair_type)).setText("");
		// The plus button raises the cleared count to 1, and the total shows 50, the price of that
		// first paid child.
		tap.findViewById(R.id.iv_item_count_add).performClick();
		assertEquals("50", Repairs.text(types, R.id.tv_price_zong));
		// the own fee: a lone point counts as 0
		TextView fee = paid.getExpandableListAdapter().getChildView(2, 0, false, null, paid).findViewById(R.id.ed_item_price_else);
		// Typing 12 as the own fee adds it to the total: 50 + 12 = 62.
		fee.setText("12");
		assertEquals("62", Repairs.text(types, R.id.tv_price_zong));
		// the row rebuilt shows the fee typed
		assertEquals("12", ((TextView) paid.getExpandableListAdapter().getChildView(2, 0, false, null, paid)
				.findViewById(R.id.ed_item_price_else)).getText().toString());
		// The fee view taken before the row was rebuilt still drives the total, so editing it
		// again drops the total back to 50.
		fee.setText(".");
		assertEquals("50", Repairs.text(types, R.id.tv_price_zong));
		// The title's right button confirms; passing the result back under code 1 gives the sheet
		// the type with its count and the charge 50.0元.
		types.tv_right.performClick();
		Repairs.answer(sheet, 1, types);
		assertEquals("更换水龙头*1 ", Repairs.text(sheet, R.id.tv_repair_edit_newtype));
		assertEquals("50.0元", Repairs.text(sheet, R.id.tv_repair_edit_shoufei));

		// The factor list comes back under code 0 with 1.0, 1.5 and 2.0; picking 1.5 makes the
		// charge 50 × 1.5 = 75.0元.
		ListTypeActivity factors = open(sheet, R.id.rl_selete_repairxishu, 0, ListTypeActivity.class);
		ListView list = (ListView) factors.findViewById(R.id.lv_repair_serch_type);
		StandIn.idleUntil(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("1.0", "1.5", "2.0"), Repairs.texts(list, R.id.tv_item_text));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Repairs.answer(sheet, 0, factors);
		assertEquals("75.0元", Repairs.text(sheet, R.id.tv_repair_edit_shoufei));

		String photo = pickPhoto(sheet);
		GridView photos = (GridView) sheet.findViewById(R.id.gv_repair_content_edit_new);
		// After one photo the grid counts two cells; cell 0 is now the photo, and tapping it opens
		// the image viewer with the picked file's path.
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Intent show = shadowOf(sheet).getNextStartedActivity();
		assertEquals(ImgShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(photo, show.getStringExtra("path"));

		sheet.findViewById(R.id.tv_repair_edit_button).performClick();
		StandIn.idleUntil(sheet::isFinishing);
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		// The stored bill holds the total 75.0, the type list with its count as strings, and a
		// picture path under /upload/, so the photo went up with the sheet.
		JsonObject charge = Repairs.stored(server, "4").getAsJsonObject("maintenanceType");
		assertEquals("75.0", Store.str(charge, "totalFee"));
		assertEquals("[{\"repairType\":\"更换水龙头\",\"number\":\"1\"}]", charge.get("types").toString());
		assertTrue(Store.str(charge, "pictureUrl1").startsWith("/upload/"));

		// Passing the sheet's result back under code 3 makes the detail reload, and its charge row
		// turns visible with 75.0元.
		Repairs.answer(detail, 3, sheet);
		StandIn.idleUntil(() -> "75.0元".equals(Repairs.text(detail, R.id.tv_repair_content_code_shoufei)));
		assertEquals("75.0元", Repairs.text(detail, R.id.tv_repair_content_code_shoufei));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_repair_content_shoufei).getVisibility());
	}

	@Test
	public void aDailyTypeReturnsAtOnceFreeOfChargeAndComingBackWithoutOneAsksForIt() throws Exception {
		RepairContentActivity detail = Repairs.bill("13800000021", "gr212121", "4");
		RepairEditCodeActivity sheet = open(detail, R.id.ib_repair_content_bianji, 3, RepairEditCodeActivity.class);

		RepairListTypeActivity types = open(sheet, R.id.rl_selete_repairtype, 1, RepairListTypeActivity.class);
		// Page 0 holds the daily types in two groups.
		ExpandableListView daily = page(types, 0);
		StandIn.idleUntil(() -> daily.getExpandableListAdapter().getGroupCount() == 2);
		View row = daily.getExpandableListAdapter().getChildView(1, 0, false, null, daily);
		assertEquals("门锁损坏", ((android.widget.TextView) row.findViewById(R.id.tv_item_text)).getText().toString());
		// A daily child is clicked at its flat list position, worked out from group 1, child 0,
		// and the picker finishes at once without a confirm tap.
		daily.performItemClick(row, daily.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		assertTrue(types.isFinishing());
		Repairs.answer(sheet, 1, types);
		assertEquals("门锁损坏 ", Repairs.text(sheet, R.id.tv_repair_edit_newtype));
		// The daily type carries no charge, so the sheet shows 0.0元.
		assertEquals("0.0元", Repairs.text(sheet, R.id.tv_repair_edit_shoufei));

		sheet.findViewById(R.id.rl_selete_repairtype).performClick();
		// Opening the picker again and cancelling it without data makes the sheet ask for a type
		// by toast.
		shadowOf(sheet).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals("请选择报修类型!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecordNeedsTextAndPutsTheBillBeforeItsOutcome() throws Exception {
		RepairContentActivity detail = Repairs.bill("13800000021", "gr212121", "4");
		// The detail's left button starts the record form with request code 2.
		RepairAddRecordActivity record = open(detail, R.id.tv_repair_content_left, 2, RepairAddRecordActivity.class);
		record.findViewById(R.id.tv_repair_addrecord).performClick();
		assertEquals("维修记录内容不能为空！", ShadowToast.getTextOfLatestToast());

		record.findEditTextById(R.id.et_addrecord).setText("更换了窗户合页");
		record.findViewById(R.id.tv_repair_addrecord).performClick();
		StandIn.idleUntil(record::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The saved record set bill 4's stored status to 8.
		assertEquals("8", Store.str(Repairs.stored(server, "4"), "status"));

		Repairs.answer(detail, 2, record);
		// Once the result is passed back the detail reloads: its centre button shows 选项 and the
		// records list shows the earlier record, then the new one.
		StandIn.idleUntil(() -> "选项".equals(Repairs.text(detail, R.id.tv_repair_content_center)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_repair_content_center).getVisibility());
		ListView records = (ListView) detail.findViewById(R.id.lv_record_repair);
		assertEquals(Arrays.asList("已拆下窗扇检查合页", "更换了窗户合页"),
				Repairs.texts(records, R.id.tv_repair_content_weixiujilu));
	}

	@Test
	public void closingAGrabbedBillTakesAReasonAndTheListDropsIt() throws Exception {
		RepairActivity repair = Repairs.open("13800000021", "gr212121");
		repair.findViewById(R.id.rb_center).performClick();
		StandIn.idleUntil(() -> Repairs.list(repair, 1).getAdapter() != null);
		ListView inHand = Repairs.list(repair, 1);
		// Position 1 is the first bill past the list's header, WX20240308003 with id 3; its detail
		// offers 关闭工单 on the left button.
		inHand.performItemClick(inHand.getAdapter().getView(1, null, inHand), 1, 0);
		RepairContentActivity detail = Repairs.shown((RepairContentActivity) StandIn.launch(
				shadowOf(repair).getNextStartedActivityForResult().intent));
		assertEquals("关闭工单", Repairs.text(detail, R.id.tv_repair_content_left));

		RepairCloseReasonActivity close = open(detail, R.id.tv_repair_content_left, 0, RepairCloseReasonActivity.class);
		// Done with an empty reason is refused with a toast.
		close.findViewById(R.id.tv_repair_close_done).performClick();
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请填写关闭原因", ShadowToast.getTextOfLatestToast());

		close.findEditTextById(R.id.et_closeliyou).setText("业主已自行修好");
		close.findViewById(R.id.tv_repair_close_done).performClick();
		StandIn.idleUntil(close::isFinishing);
		// The close stores status 7 and the typed reason on bill 3.
		assertEquals("7", Store.str(Repairs.stored(server, "3"), "status"));
		assertEquals("业主已自行修好", Store.str(Repairs.stored(server, "3"), "closeReason"));

		// The close result finishes the detail, and passing the detail's result to the repair
		// screen under code 0 makes the in-hand list reload without WX20240308003.
		Repairs.answer(detail, 0, close);
		assertTrue(detail.isFinishing());
		Repairs.answer(repair, 0, detail);
		StandIn.idleUntil(() -> Repairs.texts(inHand, R.id.tv_repair_item_title).size() == 4);
		assertEquals(Arrays.asList("维修单号:WX20240310004", "维修单号:WX20240315006", "维修单号:WX102", "维修单号:WX104"),
				Repairs.texts(inHand, R.id.tv_repair_item_title));
	}

	/** The tree list of a page of the type picker. */
	private static ExpandableListView page(RepairListTypeActivity types, int page) {
		ViewPager pager = (ViewPager) types.findViewById(R.id.vp_repair_listtype);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page is picked by its left edge, page times the pager's width, not by child index;
			// e.g. with a 480-wide pager, page 1 is the child whose left is 480.
			if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
				return (ExpandableListView) pager.getChildAt(i);
			}
		}
		// Reached when no child is laid out at that offset.
		throw new AssertionError("no page " + page);
	}

	/** Adds a photo through the sheet's picture menu and the gallery; returns its file's path. */
	private static String pickPhoto(RepairEditCodeActivity sheet) throws Exception {
		GridView photos = (GridView) sheet.findViewById(R.id.gv_repair_content_edit_new);
		// Tapping the first cell opens a popup menu; its item 1 starts the gallery pick for a
		// result.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_pop_listview);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		ShadowActivity.IntentForResult gallery = shadowOf(sheet).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

		// The picked picture is a temporary copy of a PNG from stubs/server/img/repair, so the
		// sheet reads a real image file.
		File file = File.createTempFile("photo", ".png");
		Files.copy(new File("stubs/server/img/repair/r1.png").toPath(), file.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The gallery answer is a content URI whose cursor gives the file path in the DATA column,
		// which the shadow resolver returns when the sheet queries that URI.
		Uri uri = Uri.parse("content://gallery.test/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { file.getPath() } });
		shadowOf(sheet.getContentResolver()).setCursor(uri, cursor);
		// The result goes back under the gallery's own request code, as a real pick would.
		shadowOf(sheet).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
		// The path is returned so the test can match it against the image viewer's extra.
		return file.getPath();
	}
}
