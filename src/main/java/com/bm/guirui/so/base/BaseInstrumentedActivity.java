/*
 * Activity base that reports each resume and pause to MobclickAgent, after the superclass's own
 * handling, for session statistics.
 */
package com.bm.guirui.so.base;

import com.umeng.analytics.MobclickAgent;

/**
 * 带友盟会话统计的页面基类
 */
public class BaseInstrumentedActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
