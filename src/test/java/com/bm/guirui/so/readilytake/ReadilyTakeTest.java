package com.bm.guirui.so.readilytake;

import static com.bm.guirui.so.MineHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.server.Store;
import com.bm.guirui.so.MineHelp;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.model.Bimp;
import com.bm.guirui.so.model.HouseKeeperRepairTypeInfo;
import com.bm.guirui.so.model.PublicAreaInfo;
import com.bm.guirui.so.ohousekeeper.AlbumActivity;
import com.bm.guirui.so.ohousekeeper.AlbumListActivity;
import com.bm.guirui.so.ohousekeeper.SelectPublicAreaActivity;
import com.bm.guirui.so.utils.AlbumHelper;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The readily-take tab: the employee's items, a new one with a photo from the album, the checks before sending.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadilyTakeTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/** The gallery helper keeps what it read for the process; each test is a fresh device. */
	@Before
	@After
	public void forgetTheGallery() throws Exception {
		// Nulls the static "instance" through reflection, so a gallery read by an earlier test is
		// not reused. Because it runs both before and after, the order of the tests does not
		// matter.
		Field helper = AlbumHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/**
	 * Clicks the fourth tab and idles the main looper so that the fragment is attached and can be
	 * found by its tag. It then waits until the first page has loaded, so callers can read data at
	 * once.
	 */
	private static ReadilyTakeFragment openTab(MainActivity main) throws InterruptedException {
		((LinearLayout) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ReadilyTakeFragment tab = (ReadilyTakeFragment) main.getSupportFragmentManager().findFragmentByTag("随手拍");
		StandIn.idleUntil(() -> tab.data != null);
		return tab;
	}

	/**
	 * The id names the pull-to-refresh wrapper; rows and clicks go to the ListView inside it.
	 */
	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	@Test
	public void aNewItemWithAnAlbumPhotoIsSentAndShowsFirstInTheTab() throws Exception {
		MainActivity main = StandIn.mainAs("13800000003", "gr333333");
		ReadilyTakeFragment tab = openTab(main);
		assertEquals(Arrays.asList("花园垃圾桶已满"), texts(tab.lv.getRefreshableView(), R.id.tv_problemcontent_item_list_rdt));
		// pulled up while the pulled-down list is on its way: the pages build a new list
		tab.onPullDownToRefresh(tab.lv);
		// The pull-up starts while the pull-down is still loading. The wait below requires exactly
		// one row, so the two loads must not both add the same item.
		tab.onPullUpToRefresh(tab.lv);
		StandIn.idleUntil(() -> tab.data != null && tab.data.size() == 1);

		tab.ib_right_rt.performClick();
		// Kept so that, at the end, the type screen's result can be delivered back to main and
		// trigger the tab's reload.
		Intent typesIntent = shadowOf(main).getNextStartedActivity();
		ReadilyTakeTypeActivity types = (ReadilyTakeTypeActivity) StandIn.launch(typesIntent);
		StandIn.idleUntil(() -> types.data != null);
		assertEquals(Arrays.asList("环境卫生", "安全隐患", "设施报修"), texts(types.lv, R.id.tv_address_item_list_ha));
		// clickItem returns the intent started by clicking the row with that text, which carries
		// the chosen type into the create screen.
		Intent createIntent = StandIn.clickItem(types, types.lv, "安全隐患");
		// Built with a controller so that pause and resume can be driven; the create screen picks
		// up the address and photos chosen elsewhere on resume.
		ActivityController<CreateReadilyTakeActivity> controller = Robolectric.buildActivity(CreateReadilyTakeActivity.class, createIntent).setup();
		CreateReadilyTakeActivity create = controller.get();
		assertEquals("安全隐患", create.tv_type_crt.getText().toString());

		create.rl_address_crt.performClick();
		SelectPublicAreaActivity areas = (SelectPublicAreaActivity) StandIn.launch(shadowOf(create).getNextStartedActivity());
		ListView areaList = list(areas, R.id.lv_publicarea_address);
		StandIn.idleUntil(() -> texts(areaList, R.id.tv_address_item_list_ha).size() == 2);
		// Position 0 of the pull-to-refresh list is its header, so the index of the text is
		// shifted by one to reach the row.
		areaList.performItemClick(null, 1 + texts(areaList, R.id.tv_address_item_list_ha).indexOf("中心花园"), 0);
		controller.pause().resume();
		assertEquals("中心花园", create.tv_address_crt.getText().toString());

		GridView photos = create.gv_img_crt;
		// The first grid cell is the add-photo cell; its click opens a popup whose Photo item
		// starts the album list.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_item_grida_image).performClick();
		MineHelp.tapInPopup(R.id.item_popupwindows_Photo);
		// Written before the album list launches, so that the album list finds this picture when
		// it reads the gallery.
		putInGallery("p1.png", Files.readAllBytes(Paths.get("stubs/server/img/take/t1.png")));
		AlbumListActivity albums = (AlbumListActivity) StandIn.launch(shadowOf(create).getNextStartedActivity());
		GridView folders = (GridView) albums.findViewById(R.id.fileGridView_album_list);
		folders.getAdapter().getView(0, null, folders).performClick();
		AlbumActivity album = (AlbumActivity) StandIn.launch(shadowOf(albums).getNextStartedActivity());
		GridView pictures = (GridView) album.findViewById(R.id.gv_photo_album);
		// The toggle selects the picture, and tv_right confirms the selection and finishes the
		// album screen.
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.toggle_button).performClick();
		album.tv_right.performClick();
		assertTrue(album.isFinishing());
		controller.pause().resume();
		// The grid now holds two cells, the picked photo and the add cell.
		assertEquals(2, photos.getAdapter().getCount());

		create.et_content_crt.setText("消防栓被遮挡");
		create.tv_right.performClick();
		StandIn.idleUntil(create::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The store held three items before, as the validation test checks, so index 3 is the one
		// just sent.
		JsonObject sent = server.store().list("readilyTakes").get(3).getAsJsonObject();
		assertEquals("4", Store.str(sent, "employeeId"));
		assertEquals("中心花园", Store.str(sent, "addressName"));
		assertTrue(Store.str(sent, "pictureUrl1").startsWith("/upload/"));

		// Robolectric does not pass results back by itself, so each result is delivered by hand:
		// create to types, then types to main. The result reaching main makes the tab reload.
		shadowOf(types).receiveResult(createIntent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		shadowOf(main).receiveResult(typesIntent, Activity.RESULT_OK, null);
		StandIn.idleUntil(() -> tab.data.size() == 2);
		// Newest first: the new item comes before the older one.
		assertEquals(Arrays.asList("消防栓被遮挡", "花园垃圾桶已满"), texts(tab.lv.getRefreshableView(), R.id.tv_problemcontent_item_list_rdt));
		ListView rows = tab.lv.getRefreshableView();
		// Position 1 is the first row after the header, which is the new item.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv1_item_list_rt).performClick();
		DisplayPhotoActivity photo = (DisplayPhotoActivity) StandIn.launch(shadowOf(main).getNextStartedActivity());
		assertEquals(Arrays.asList(Urls.BASE_IMAGE_URL + Store.str(sent, "pictureUrl1")), Arrays.asList(photo.urls));
		// "/1" means the viewer holds one picture.
		assertEquals("/1", photo.tv_total_display_photo.getText().toString());
	}

	@Test
	public void aRowShowsOnlyItsOwnPicturesThoughItsViewServedAnotherItem() throws Exception {
		MainActivity main = StandIn.mainAs("13800000000", "gr000000");
		ListView rows = openTab(main).lv.getRefreshableView();
		// Position 2 is the second item, which has two pictures. Its view is then handed to
		// position 1 as the recycled view for an item with one picture.
		View twoPictures = rows.getAdapter().getView(2, null, rows);
		assertEquals("大堂门口有积水", texts(rows, R.id.tv_problemcontent_item_list_rdt).get(1));
		View onePicture = rows.getAdapter().getView(1, twoPictures, rows);
		onePicture.findViewById(R.id.iv2_item_list_rt).performClick();
		// The second picture slot must not keep the recycled item's click, so tapping it starts
		// nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		onePicture.findViewById(R.id.iv1_item_list_rt).performClick();
		DisplayPhotoActivity photo = (DisplayPhotoActivity) StandIn.launch(shadowOf(main).getNextStartedActivity());
		assertEquals(Arrays.asList(Urls.BASE_IMAGE_URL + "/take/t3.png"), Arrays.asList(photo.urls));
	}

	@Test
	public void sendingAsksForAddressRepairTypeContentAndPhotoInTurn() throws Exception {
		StandIn.mainAs("13800000003", "gr333333");
		// Type RT03 ("设施报修") makes the screen show the repair-type row. This intent is built
		// directly, skipping the type list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateReadilyTakeActivity.class)
				.putExtra("type_code", "RT03").putExtra("type_name", "设施报修");
		ActivityController<CreateReadilyTakeActivity> controller = Robolectric.buildActivity(CreateReadilyTakeActivity.class, intent).setup();
		CreateReadilyTakeActivity create = controller.get();
		assertEquals(View.VISIBLE, create.ll_type_crt.getVisibility());

		// The checks run in a fixed order: address, repair type, content, photo. Each click below
		// follows fixing the field that the previous toast asked for.
		create.tv_right.performClick();
		assertEquals("请选择地址！", ShadowToast.getTextOfLatestToast());

		// Set on the static field that the address screen would fill; the create screen reads it
		// on the resume below.
		SelectPublicAreaActivity.address = new PublicAreaInfo();
		SelectPublicAreaActivity.address.setAddressId("21");
		SelectPublicAreaActivity.address.setAddressName("中心花园");
		controller.pause().resume();
		create.tv_right.performClick();
		assertEquals("请选择报修类型！", ShadowToast.getTextOfLatestToast());

		create.rl_type_crt.performClick();
		Intent typeIntent = shadowOf(create).getNextStartedActivity();
		HouseKeeperRepairTypeInfo type = new HouseKeeperRepairTypeInfo();
		type.setRepair_id("7");
		type.setRepair_type("灯具");
		// The repair type comes back as the "result" extra of the intent the create screen
		// started.
		shadowOf(create).receiveResult(typeIntent, Activity.RESULT_OK, new Intent().putExtra("result", type));
		assertEquals("灯具", create.tv_repairtype_crt.getText().toString());
		create.tv_right.performClick();
		assertEquals("请填写内容！", ShadowToast.getTextOfLatestToast());

		create.et_content_crt.setText("路灯不亮");
		create.tv_right.performClick();
		assertEquals("请选择上传图片！", ShadowToast.getTextOfLatestToast());
		// Nothing was sent: the store still holds its three items, and no photo is left selected.
		assertEquals(3, server.store().list("readilyTakes").size());
		assertEquals(0, Bimp.tempSelectBitmap.size());
	}

	@Test
	public void aManagerPicksTheAddressAmongEveryProjectsAreas() throws Exception {
		StandIn.mainAs("13800000000", "gr000000");
		SelectPublicAreaActivity areas = (SelectPublicAreaActivity) StandIn.launch(
				new Intent(RuntimeEnvironment.getApplication(), SelectPublicAreaActivity.class).putExtra("id", "1"));
		ExpandableListView projects = ((PullToRefreshExpandableListView) areas.findViewById(R.id.elv_spa)).getRefreshableView();
		StandIn.idleUntil(() -> projects.getExpandableListAdapter().getGroupCount() == 3);
		assertEquals(View.VISIBLE, areas.findViewById(R.id.elv_spa).getVisibility());
		// Texts are read in display order, group names interleaved with the children of expanded
		// groups. Only the first project shows its two areas here.
		assertEquals(Arrays.asList("东湖花园", "1号楼大堂", "地下车库", "西山家园", "南湾小区"), texts(projects, R.id.tv_name_item_elv_group_rt, R.id.tv_name_item_elv_child_rt));

		// Child 1 of group 0 is converted to its flat position in the list. It picks 地下车库, whose
		// id is 12, and the screen finishes at once.
		projects.performItemClick(null, projects.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		assertEquals("12 地下车库", SelectPublicAreaActivity.address.getAddressId() + " " + SelectPublicAreaActivity.address.getAddressName());
		assertTrue(areas.isFinishing());
		SelectPublicAreaActivity.address = null; // the pick is kept for the screen that asked, which this test has not
	}

	@Test
	public void pullingUpAddsTheNextPageAndPullingDownStartsOver() throws Exception {
		// Appends eleven copies of the third stored item, with bodies 第0条 to 第10条. The logged-in
		// user then has 12 items: 11 copies plus the original.
		for (int i = 0; i < 11; i++) {
			JsonObject take = server.store().list("readilyTakes").get(2).getAsJsonObject().deepCopy();
			take.addProperty("opinionBody", "第" + i + "条");
			server.store().list("readilyTakes").add(take);
		}
		ReadilyTakeFragment tab = openTab(StandIn.mainAs("13800000003", "gr333333"));
		// A page holds 10 items, newest first, so the first page starts with the last copy added.
		assertEquals(10, tab.data.size());
		assertEquals("第10条", tab.data.get(0).getOpinionBody());

		tab.onPullUpToRefresh(tab.lv);
		// Pulling up appends the remaining two items, 10 + 2 = 12, and the oldest original comes
		// last.
		StandIn.idleUntil(() -> tab.data.size() == 12);
		assertEquals("花园垃圾桶已满", tab.data.get(11).getOpinionBody());

		tab.onPullDownToRefresh(tab.lv);
		// Pulling down replaces the list with the first page again rather than adding to it.
		StandIn.idleUntil(() -> tab.data != null && tab.data.size() == 10);
		assertEquals("第10条", tab.data.get(0).getOpinionBody());
	}

	/** A picture taken on the device: in its gallery (MediaStore) and its file at the path the gallery gives. */
	private static void putInGallery(String name, byte[] png) throws Exception {
		ContentValues picture = new ContentValues();
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Inserts the gallery row, then queries its DATA column for the file path that the
		// resolver assigned. The image bytes are written there, with parent folders created first,
		// so the album screens can open it.
		try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), png);
		}
	}
}
