/*
 * Follows the side-menu info row into MyInfoActivity, then into ChangeHeadActivity. There an empty
 * submit is refused, a PNG copied to a temp file is returned as the album pick, and a second
 * submit uploads it. Afterwards the server's employee record and Config must hold the same new
 * path. The info screen shows the picture only after the head screen's result is delivered to it,
 * and the main menu only after main is paused and resumed.
 */
package com.bm.guirui.so.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.server.Store;
import com.bm.guirui.so.Config;
import com.bm.guirui.so.MineHelp;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * My info from the side menu, and a new head chosen from the album and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	/**
	 * Set in setUp and read afterwards to look up the uploaded path in the "employees" store.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/**
	 * A loaded head is recognised by the circle drawable the image loader displays; any other
	 * drawable, or none, counts as no picture.
	 */
	private static boolean showsAPicture(ImageView view) {
		return view.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable;
	}

	@Test
	public void myInfoShowsTheServersDataAndANewHeadShowsThereAndInTheMenu() throws Exception {
		// The controller is kept so main can be paused and resumed at the end to refresh its menu
		// head.
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class,
				StandIn.login("13800000001", "gr111111")).setup();
		MainActivity main = mainController.get();
		main.findViewById(R.id.rl_menu_info).performClick();
		MyInfoActivity info = (MyInfoActivity) StandIn.launch(shadowOf(main).getNextStartedActivity());
		// Waits on the gender field, since its text is empty until the server data is shown; the
		// name and phone are checked after it.
		StandIn.idleUntil(() -> info.findTextViewById(R.id.tv_info_xingbie).getText().length() > 0);
		assertEquals("李华", info.findTextViewById(R.id.tv_info_name).getText().toString());
		assertEquals("女", info.findTextViewById(R.id.tv_info_xingbie).getText().toString());
		assertEquals("13800000001", info.findTextViewById(R.id.tv_info_phone).getText().toString());

		info.findViewById(R.id.rl_info_head).performClick();
		Intent headIntent = shadowOf(info).getNextStartedActivity();
		ChangeHeadActivity head = (ChangeHeadActivity) StandIn.launch(headIntent);
		head.findViewById(R.id.tv_right_head).performClick();
		// Submitting before any picture is chosen only shows this toast.
		assertEquals("请先选择头像", ShadowToast.getTextOfLatestToast());

		head.findViewById(R.id.bt_head).performClick();
		// bt_head opens a popup, and its photo item starts the album pick checked below.
		MineHelp.tapInPopup(R.id.item_popupwindows_Photo);
		Intent pick = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = File.createTempFile("head", ".png");
		// The returned Uri must point to a real, readable image. REPLACE_EXISTING is needed
		// because createTempFile has already made the empty file.
		Files.copy(Paths.get("stubs/server/img/take/t2.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Delivers the pick to the head screen as if the album had returned this file.
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		head.findViewById(R.id.tv_right_head).performClick();
		StandIn.idleUntil(head::isFinishing);
		assertEquals("头像已更换", ShadowToast.getTextOfLatestToast());
		// The employee record with id "2" must now hold an /upload/ path, and Config must store
		// the same path.
		String uploaded = Store.str(server.store().find("employees", "employeeId", "2"), "headPortraitUrl");
		assertTrue(uploaded.startsWith("/upload/"));
		assertEquals(uploaded, Config.getHead(main));

		ImageView infoHead = info.findImageViewById(R.id.fiv_info_head);
		ImageView menuHead = (ImageView) main.findViewById(R.id.fiv_menu_heard);
		// The menu head stays without a picture until main runs its resume path.
		assertFalse(showsAPicture(menuHead));
		// Hands the info screen the result of the head screen it started, with no data, which
		// makes it reload the head.
		shadowOf(info).receiveResult(headIntent, Activity.RESULT_OK, null);
		StandIn.idleUntil(() -> showsAPicture(infoHead));
		assertTrue(showsAPicture(infoHead));
		// Pausing and resuming reruns main's resume path, which redraws the menu head.
		mainController.pause().resume();
		StandIn.idleUntil(() -> showsAPicture(menuHead));
		assertTrue(showsAPicture(menuHead));
	}
}
