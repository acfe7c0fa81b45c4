/*
 * Covers the start path. StartActivity opens the guide on a first run, and login once
 * Config.setIsFirst is false. Login rejects a bad phone or an empty password before asking the
 * server. Main's work and manage grids are filtered per employee, and the side menu opens, closes
 * and starts screens. Logout clears the stored login. labels() reads grid texts by building each
 * item view, and main() checks that an intent targets MainActivity and builds it.
 */
package com.bm.guirui.so.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.myview.SlidingMenuView;
import com.bm.guirui.so.property.work.RepairActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start path: start page, login, the main screen with its home grids and side menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginMainTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	/**
	 * Builds each item through adapter.getView with no view to reuse and reads its label. A null
	 * adapter gives an empty list, so a grid that was never filled compares equal to an empty
	 * list.
	 */
	private static List<String> labels(MainActivity main, int gridId) {
		GridView grid = (GridView) main.findViewById(gridId);
		ListAdapter adapter = grid.getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, grid);
			labels.add(((TextView) item.findViewById(R.id.tv_item_main_icon)).getText().toString());
		}
		return labels;
	}

	private static MainActivity main(Intent intent) {
		// Fails here with a clear message when login started nothing, instead of with a null
		// pointer on the next line.
		assertNotNull("login opened nothing", intent);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void startOpensLoginAndLoginOpensTheMainScreenWithTheEmployeesItems() throws Exception {
		// Without this, StartActivity takes the first-run path and opens the guide, as the next
		// test expects.
		Config.setIsFirst(RuntimeEnvironment.getApplication(), false);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent login = StandIn.nextStarted(start);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen opened from start carries isf set to true.
		assertTrue(login.getBooleanExtra("isf", false));

		MainActivity main = main(StandIn.login("13800000003", "gr333333"));

		// A successful login stores the employee's name and phone in Config.
		assertEquals("张敏", Config.getReName(main));
		assertEquals("13800000003", Config.getLoginU(main));
		// This employee gets four work items and three manage items, and the order of the lists
		// matters.
		assertEquals(Arrays.asList("公告栏", "维修", "巡视检查", "反馈数据"), labels(main, R.id.gv_mian_work));
		assertEquals(Arrays.asList("收费统计", "满意度", "工单管理"), labels(main, R.id.gv_mian_manage));
	}

	@Test
	public void firstStartShowsTheGuideFromTheServer() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent guide = StandIn.nextStarted(start);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// The guide shows two pages, one for each guide entry the server returns.
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void loginRefusesABadPhoneAndAnEmptyPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A 7-digit phone is refused first, while the password is still empty, so the phone check
		// comes before the password check.
		login.findEditTextById(R.id.ed_user).setText("1380000");
		login.findButtonById(R.id.bt_login).performClick();
		assertEquals("用户名格式不正确", ShadowToast.getTextOfLatestToast());

		login.findEditTextById(R.id.ed_user).setText("13800000003");
		login.findButtonById(R.id.bt_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts any screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findEditTextById(R.id.ed_user).setText("13800000003");
		login.findEditTextById(R.id.ed_password).setText("wrong12");
		login.findButtonById(R.id.bt_login).performClick();
		// The server answers asynchronously, so the wait ends on the first toast, whatever it
		// says.
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theGridShowsOnlyPermittedItemsAndOpensTheirScreens() throws Exception {
		MainActivity main = main(StandIn.login("13800000004", "gr444444"));

		// This employee gets five work items, and the manage grid is hidden altogether.
		assertEquals(Arrays.asList("公告栏", "维修", "机房巡视", "当月保养", "设备列表"), labels(main, R.id.gv_mian_work));
		assertEquals(View.GONE, main.findViewById(R.id.gv_mian_manage).getVisibility());

		GridView grid = (GridView) main.findViewById(R.id.gv_mian_work);
		View repair = grid.getAdapter().getView(1, null, grid);
		// Position 1 is the repair item, and clicking it must start RepairActivity.
		grid.performItemClick(repair, 1, 0);
		assertEquals(RepairActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSideMenuOpensAndClosesAndItsRowsOpenTheirScreens() throws Exception {
		MainActivity main = main(StandIn.login("13800000000", "gr000000"));
		SlidingMenuView menu = (SlidingMenuView) main.findViewById(R.id.id_menu);

		// toggleMenu is called on the class and acts on this main's menu; two calls leave it
		// closed again.
		MainActivity.toggleMenu();
		assertTrue(menu.isOpen());
		MainActivity.toggleMenu();
		assertFalse(menu.isOpen());

		main.findViewById(R.id.rl_menu_setting).performClick();
		assertEquals(MySettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutForgetsTheLoginAndGoesBackToLogin() throws Exception {
		MainActivity main = main(StandIn.login("13800000000", "gr000000"));

		main.findViewById(R.id.rl_menu_loginout).performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logout finishes main, and the stored login name reads back as an empty string.
		assertTrue(main.isFinishing());
		assertEquals("", Config.getLoginU(main));
	}
}
