/*
 * Opens settings from the side menu after setUp writes a 2048-byte file into the image loader's
 * disk cache and a 10-byte file into the app cache directory, so the cache label has something to
 * count. One test clears the cache and expects the label to match FileUtils.getCacheFilesSize().
 * The other runs the version check twice, removing the second appVersions entry between the runs.
 */
package com.bm.guirui.so.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.MineHelp;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Settings from the side menu: clearing the cache, and the version check it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingTest {

	private StandInServer server;
	private MySettingActivity settings;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
		MainActivity main = StandIn.mainAs("13800000000", "gr000000");
		File pictures = ImageLoader.getInstance().getDiskCache().getDirectory();
		// The disk-cache directory may not exist yet, and writing into it would fail without it.
		pictures.mkdirs();
		Files.write(new File(pictures, "cached").toPath(), new byte[2048]);
		Files.write(new File(main.getCacheDir(), "temp").toPath(), new byte[10]);
		main.findViewById(R.id.rl_menu_setting).performClick();
		settings = (MySettingActivity) StandIn.launch(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
		File pictures = ImageLoader.getInstance().getDiskCache().getDirectory();
		String before = settings.findTextViewById(R.id.tv_clean_set).getText().toString();
		// The label must show a KB figure; on failure the message gives the actual text.
		assertTrue(before, before.matches("清除缓存（[0-9.]+KB）"));

		settings.findViewById(R.id.tv_clean_set).performClick();
		// Clearing asks for confirmation in a popup, and pop_tip_right confirms it.
		MineHelp.tapInPopup(R.id.pop_tip_right);

		assertFalse(new File(pictures, "cached").exists());
		assertFalse(new File(settings.getCacheDir(), "temp").exists());
		String after = settings.findTextViewById(R.id.tv_clean_set).getText().toString();
		// The expected figure is computed again after clearing rather than fixed, because the size
		// left depends on what remains in the directories.
		assertEquals("清除缓存（" + FileUtils.getCacheFilesSize() + "）", after);
		assertNotEquals(before, after);
	}

	@Test
	public void theVersionCheckShowsTheNewerVersionOrThatThisIsTheNewest() throws Exception {
		settings.findViewById(R.id.tv_clear).performClick();
		TestActivity check = (TestActivity) StandIn.launch(shadowOf(settings).getNextStartedActivity());
		check.findButtonById(R.id.btn_test).performClick();
		// The dialog is already up right after the click, and the wait below ends only when it
		// closes.
		assertTrue(check.progressDialog.isShowing());
		StandIn.idleUntil(() -> !check.progressDialog.isShowing());
		assertEquals("发现新版本1.1：随手拍支持多张图片", ShadowToast.getTextOfLatestToast());

		// Removing index 1 leaves only the first version, so the same check must now report the
		// newest version.
		server.store().list("appVersions").remove(1);
		check.findButtonById(R.id.btn_test).performClick();
		StandIn.idleUntil(() -> !check.progressDialog.isShowing());
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
