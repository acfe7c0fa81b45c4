/*
 * Shows a notice board built from a fixed set of rows. Tapping any row opens a page bundled in the
 * app's assets, and tapping the title shows a popup. While that popup is showing,
 * dispatchTouchEvent drops every touch, so the list and the title cannot be used until it closes.
 */
package com.bm.guirui.so.property.work;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.NoticeListAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.myview.NoticePopupWindow;
import com.bm.guirui.so.ohousekeeper.WebActivity;

import java.util.ArrayList;

/**
 * 公告栏
 */
public class NoticeActivity extends BaseActivity {
	private ListView listNotice;
	/** 催单popwindow */
	NoticePopupWindow tips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		super.initView();
		contentView(R.layout.activity_notice);
		listNotice = findListViewById(R.id.lv_notice);
		
		
		// Each row is two strings that are passed to NoticeListAdapter.
		ArrayList<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"通知公告标题","2016-06-06"});
		list.add(new String[]{"通知公告标题","2016-06-06"});
		list.add(new String[]{"通知公告标题","2016-06-06"});
		list.add(new String[]{"通知公告标题","2016-06-06"});
		list.add(new String[]{"通知公告标题","2016-06-06"});
		list.add(new String[]{"通知公告标题","2016-06-06"});
		list.add(new String[]{"通知公告标题","2016-06-06"});
		list.add(new String[]{"通知公告标题","2016-06-06"});
		listNotice.setAdapter(new NoticeListAdapter(this, list));
		
		setTitleName("公告栏");
		// tv_center is the title view inherited from BaseActivity.
		tv_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUrge();
			}
		});
		
		listNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the same asset page with the same title, whatever its position.
				Bundle b = new Bundle();
				b.putString("title", "通知公告");
				b.putString("url", "file:///android_asset/wuye/P6.html");
				openActivity(WebActivity.class,b);
			}
		});
	}
	
	
	/**
	 * 展示弹窗
	 */
	public void showUrge() {
		// A new popup is built on each tap and kept in tips, so dispatchTouchEvent can check
		// whether it is showing.
		tips = new NoticePopupWindow(this, null,"","","","","");
		tips.showAtLocation(findViewById(R.id.ll_notice),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * 弹窗显示时拦截所有触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false passes the event to no child view.
		if (tips != null && tips.isShowing())
			return false;
		else
			return super.dispatchTouchEvent(ev);
	}
}
