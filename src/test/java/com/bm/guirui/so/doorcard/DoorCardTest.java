/*
 * Checks the door tab end to end. The second "intro" entry gets a new body before login, the fifth
 * tab is clicked, and the main looper is drained. The test then checks the WebView's last URL and,
 * separately, the page that Urls.INTRO serves, which must carry the fixed heading and the edited
 * body.
 */
package com.bm.guirui.so.doorcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The door tab: its QR code and the intro page, served from the intro data.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCardTest {

	@Test
	public void theDoorTabShowsTheQrCodeAndTheIntroPage() throws Exception {
		// This edit must come before mainAs so that the page served later already holds it; get(1)
		// is the second entry of the list.
		StandIn.fresh().store().list("intro").get(1).getAsJsonObject().addProperty("body", "电话 400-111-2222");
		MainActivity main = StandIn.mainAs("13800000004", "gr444444");
		((LinearLayout) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
		// Runs the tasks posted to the main thread, so the tab switch and its loads finish before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(((ImageView) main.findViewById(R.id.sweepIV)).getDrawable());
		WebView web = (WebView) main.findViewById(R.id.webview_door_card);
		assertEquals(Urls.INTRO, shadowOf(web).getLastLoadedUrl());
		String page;
		// The shadow WebView records the URL instead of rendering a page, so the content is
		// fetched here directly.
		try (InputStream in = new URL(Urls.INTRO).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page.contains("<h3>公司简介</h3>"));
		assertTrue(page.contains("电话 400-111-2222"));
	}
}
