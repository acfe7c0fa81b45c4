/*
 * Main screen. A SlidingMenuView holds the profile entries and logout, and a bar of five tabs,
 * built from three parallel arrays, switches fragments in realtabcontent. Each tab's fragment is
 * created on first selection and afterwards hidden and shown by tag, so its state survives tab
 * changes. An Intent carrying an account conflict or removal flag, at launch or through
 * onNewIntent, logs the user out of Config and EMClient and opens LoginActivity.
 */
package com.bm.guirui.so.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.Constant;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseInstrumentedActivity;
import com.bm.guirui.so.chat.ChatFragment;
import com.bm.guirui.so.doorcard.DoorCardFragment;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.FlexiImageView;
import com.bm.guirui.so.myview.SlidingMenuView;
import com.bm.guirui.so.ohousekeeper.HousekeeperFragment;
import com.bm.guirui.so.property.PropertyFragment;
import com.bm.guirui.so.readilytake.ReadilyTakeFragment;
import com.bm.guirui.so.utils.ImageUtil;
import com.hyphenate.chat.EMClient;

/**
 * 主界面：侧滑菜单（我的信息、我的消息、设置、退出）和五个标签页
 */
public class MainActivity extends BaseInstrumentedActivity {

	/**
	 * Static so other screens can call toggleMenu without a reference to this activity; onDestroy
	 * clears it only when it belongs to this instance.
	 */
	private static SlidingMenuView menu;

	/**
	 * TAB_FRAGMENTS, TAB_ICONS and TAB_NAMES are indexed together and must stay the same length;
	 * the names double as fragment tags in showTab.
	 */
	private static final Class<?>[] TAB_FRAGMENTS = { PropertyFragment.class, HousekeeperFragment.class,
			ChatFragment.class, ReadilyTakeFragment.class, DoorCardFragment.class };
	private static final int[] TAB_ICONS = { R.drawable.tab_main_home, R.drawable.tab_main_keeper,
			R.drawable.tab_main_chat, R.drawable.tab_main_take, R.drawable.tab_main_door };
	private static final String[] TAB_NAMES = { "物业", "管家", "交流", "随手拍", "澳简介" };

	private LinearLayout tabs;
	private FlexiImageView fiv_menu_heard;
	private TextView tv_menu_name;

	/**
	 * 打开或关闭侧滑菜单
	 */
	public static void toggleMenu() {
		if (menu != null) {
			menu.toggle();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		hideTopBar();
		contentView(R.layout.activity_layout_main_slidingmenu);
		menu = (SlidingMenuView) findViewById(R.id.id_menu);
		fiv_menu_heard = (FlexiImageView) findViewById(R.id.fiv_menu_heard);
		tv_menu_name = findTextViewById(R.id.tv_menu_name);
		findViewById(R.id.rl_menu_info).setOnClickListener(this);
		findViewById(R.id.rl_menu_message).setOnClickListener(this);
		findViewById(R.id.rl_menu_setting).setOnClickListener(this);
		findViewById(R.id.rl_menu_loginout).setOnClickListener(this);

		tabs = (LinearLayout) findViewById(android.R.id.tabs);
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			// Each tab takes an equal share of the width through width 0 and weight 1, and its
			// click listener captures the loop index in a final copy.
			View tab = getLayoutInflater().inflate(R.layout.item_tab_icon, tabs, false);
			((ImageView) tab.findViewById(R.id.imageview)).setImageResource(TAB_ICONS[i]);
			((TextView) tab.findViewById(R.id.textview)).setText(TAB_NAMES[i]);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		showTab(0);
		checkAccount(getIntent());
	}

	/**
	 * 显示第 index 个标签页；其它标签的页面保留，只是移开
	 */
	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			Fragment fragment = fm.findFragmentByTag(TAB_NAMES[i]);
			// A first visit adds a new instance under its tag, and later visits show the existing
			// one. Other created tabs are hidden, and tabs never opened are skipped. Example:
			// showTab(2) then showTab(0) leaves the chat fragment hidden, not removed.
			if (i == index && fragment == null) {
				ft.add(R.id.realtabcontent, Fragment.instantiate(this, TAB_FRAGMENTS[i].getName()), TAB_NAMES[i]);
			} else if (i == index) {
				ft.show(fragment);
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			tabs.getChildAt(i).setSelected(i == index);
		}
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 头像和名字可能在我的信息里改过
		tv_menu_name.setText(Config.getReName(this));
		ImageUtil.setCircleImage(fiv_menu_heard, Urls.BASE_IMAGE_URL + Config.getHead(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkAccount(intent);
	}

	/**
	 * 聊天帐号被移除或在别处登录时退出登录
	 */
	private void checkAccount(Intent intent) {
		// The conflict flag is checked first, so an Intent carrying both flags shows only the
		// conflict message.
		if (intent.getBooleanExtra(Constant.ACCOUNT_CONFLICT, false)) {
			toast("帐号已在其他设备登录");
			logout();
		} else if (intent.getBooleanExtra(Constant.ACCOUNT_REMOVED, false)) {
			toast("帐号已被移除");
			logout();
		}
	}

	private void logout() {
		// Order: local session, then chat session, then the login screen. This activity then
		// finishes, so back cannot return to it.
		Config.logout(this);
		EMClient.getInstance().logout(true, null);
		openActivity(LoginActivity.class);
		finish();
	}

	@Override
	public void onClick(View v) {
		// super.onClick is not called here, so only these four menu rows are handled.
		switch (v.getId()) {
		case R.id.rl_menu_info:
			openActivity(MyInfoActivity.class);
			break;
		case R.id.rl_menu_message:
			openActivity(MyMessageActivity.class);
			break;
		case R.id.rl_menu_setting:
			openActivity(MySettingActivity.class);
			break;
		case R.id.rl_menu_loginout:
			logout();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先关菜单
		if (keyCode == KeyEvent.KEYCODE_BACK && menu != null && menu.isOpen()) {
			menu.closeMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Another MainActivity may already have stored its own menu in the static field; checking
		// the view's context keeps that newer one.
		if (menu != null && menu.getContext() == this) {
			menu = null;
		}
		super.onDestroy();
	}
}
