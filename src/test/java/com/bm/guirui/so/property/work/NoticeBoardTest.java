/*
 * Logs in through StandIn.mainAs, taps the 公告栏 cell of the home work grid, launches the
 * WebActivity that tap starts, and checks its title and the URL its WebView loaded. The page
 * behind that URL is then fetched with EquipmentSteps.page and searched for notice titles, so the
 * test covers both the request the screen builds and how the served notices are filtered and
 * ordered.
 */
package com.bm.guirui.so.property.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.ohousekeeper.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 公告栏: the home grid's item opens the notice page for the logged-in employee.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	@Test
	public void theNoticeBoardShowsTheNoticesOfTheEmployeesProjectNewestFirst() throws Exception {
		MainActivity main = StandIn.mainAs("13800000000", "gr000000");
		WebActivity web = (WebActivity) StandIn.launch(
				StandIn.clickItem(main, (GridView) main.findViewById(R.id.gv_mian_work), "公告栏"));
		assertEquals("通知", web.tv_center.getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl();
		// Only the prefix is pinned; the employee_id value that follows is not checked here.
		assertTrue(url, url.startsWith(Urls.API_NOTICE + "?employee_id="));
		String page = EquipmentSteps.page(url);

		assertTrue(page.indexOf("1号楼电梯年检通知") >= 0);
		// Comparing indexOf positions checks order: the first title must come earlier in the page
		// than the second, which is how newest-first is asserted.
		assertTrue(page.indexOf("1号楼电梯年检通知") < page.indexOf("夏季用电安全提示"));
		// A title that must be absent shows the page is limited to the employee's project.
		assertFalse(page.contains("西山家园停水通知"));
	}
}
