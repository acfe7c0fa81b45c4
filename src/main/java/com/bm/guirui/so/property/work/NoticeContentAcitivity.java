/*
 * Shows the notice content layout on top of the base activity's setup.
 */
package com.bm.guirui.so.property.work;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;

/**
 * 通知公告内容
 */
public class NoticeContentAcitivity extends BaseActivity {

	@Override
	protected void initView() {
		super.initView();
		contentView(R.layout.activity_notice_content);
	}
}
