/*
 * Settings screen with two actions. One label opens TestActivity. The other shows the current
 * cache size and, after a confirm popup, clears the internal cache with two helpers and then
 * re-reads the size into the same label.
 */
package com.bm.guirui.so.main;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.utils.CleanUtils;
import com.bm.guirui.so.utils.DataCleanManager;
import com.bm.guirui.so.utils.FileUtils;

public class MySettingActivity extends BaseActivity {
	
	private TextView clear;
	private TextView tv_clean_set;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("我的设置");
		contentView(R.layout.activity_mysetting);
		
		clear = (TextView)this.findViewById(R.id.tv_clear);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(TestActivity.class);
			}
		});
		tv_clean_set = findTextViewById(R.id.tv_clean_set);
		// If the size lookup throws, the label keeps its layout text.
		try {
			tv_clean_set.setText("清除缓存（"+FileUtils.getCacheFilesSize()+"）");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tv_clean_set.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 final DialogPopupWindow tips = new DialogPopupWindow(MySettingActivity.this,
						   "提示", "是否删除", "取消", "删除", 0, true);
				 tips.showAtLocation(findViewById(R.id.ll_setting),
						   Gravity.CENTER, 0, 0);
				 tips.setElseClickListener(new DialogPopupWindow.ElseClickListener() {
						@Override
						public void clickElse() {
							// Both cleaners run in turn, and the second one's return value is
							// printed.
							DataCleanManager.cleanInternalCache(getApplicationContext());
							System.out.println(CleanUtils.cleanInternalCache(getApplicationContext()));
							try {
								// The label is recomputed after cleaning so it shows the size that
								// remains.
								tv_clean_set.setText("清除缓存（"+FileUtils.getCacheFilesSize()+"）");
							} catch (Exception e) {
								e.printStackTrace();
							}
							tips.close();
						}
					});
			}
		});
		
	}
	

}
