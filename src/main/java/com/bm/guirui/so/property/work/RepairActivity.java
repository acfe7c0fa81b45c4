/*
 * Hosts three repair-order lists ("抢单", "接单" and a third) in a ViewPager with matching radio tabs.
 * Swipes and tab clicks both go through setView, which moves the page, adjusts the divider lines
 * and checks the tab. The type field holds 1, 3 or 6 for pages 0, 1 and 2 and decides which list
 * reloads when RepairContentActivity returns. Each list loads on its first display only, which is
 * marked by setting its view tag to "show".
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.GuideViewPagerAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.myview.DialogPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class RepairActivity extends BaseActivity {

	private RadioButton rbBot, rbWait, rbDone;
	private View leftLine, rightLine;
	private RepairListView view1, view2, view3;
	private ViewPager vpRepair;
	/**
	 * Starts at 1 because page 0 is shown first; kept in step with the page in onPageSelected and
	 * onClick.
	 */
	private int type = 1;
	private DialogPopupWindow tips;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("维修");
		setIbRightImg(R.drawable.serch_white);
		contentView(R.layout.activity_repair);
		rbBot = (RadioButton) findViewById(R.id.rb_left);
		rbWait = (RadioButton) findViewById(R.id.rb_center);
		rbDone = (RadioButton) findViewById(R.id.rb_right);
		leftLine = findViewById(R.id.v_left);
		rightLine = findViewById(R.id.v_right);

		view1 = new RepairListView(this, 0, "抢单");
		view2 = new RepairListView(this, 1, "接单");
		view3 = new RepairListView(this, 2, "1");
		List<View> lists = new ArrayList<View>();
		lists.add(view1.getView());
		lists.add(view2.getView());
		lists.add(view3.getView());
		// Every list opens the detail screen with request code 0, which onActivityResult uses to
		// refresh the current list.
		view1.setItemClickListener(new RepairListView.ItemClick() {

			@Override
			public void itemClick(View view, int p, String id) {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				openActivityForResult(RepairContentActivity.class, bundle, 0);
			}

		});
		view2.setItemClickListener(new RepairListView.ItemClick() {
			@Override
			public void itemClick(View view, int p, String id) {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				openActivityForResult(RepairContentActivity.class, bundle, 0);
			}

		});
		view3.setItemClickListener(new RepairListView.ItemClick() {
			@Override
			public void itemClick(View view, int p, String id) {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				openActivityForResult(RepairContentActivity.class, bundle, 0);
			}

		});

		vpRepair = (ViewPager) findViewById(R.id.vp_repair);
		vpRepair.setAdapter(new GuideViewPagerAdapter(lists));
		vpRepair.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// For example, swiping to position 1 sets type 3, and position 2 or any higher
				// value sets 6.
				type = position == 0 ? 1 : (position == 1 ? 3 : 6);
				setView(position);
			}
		});

		rbBot.setOnClickListener(this);
		rbWait.setOnClickListener(this);
		rbDone.setOnClickListener(this);

		// The first page is loaded eagerly and tagged, so setView(0) later does not load it again.
		view1.show(0);
		view1.getView().setTag("show");
		// Tapping the centre title view shows the urge popup.
		tv_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUrge();
			}
		});

	}

	@Override
	public void ibClickRight() {
		Bundle b = new Bundle();
		b.putInt("flag", 2);
		openActivity(RepairSerchActivity.class, b);
	}

	public void showUrge() {
		// The popup uses fixed title and message text and is centred on the ll_repair view.
		tips = new DialogPopupWindow(this, "催单提醒", "请进尽快处理维修单 123456798",
				"", "", 0, false);
		tips.showAtLocation(findViewById(R.id.ll_repair), Gravity.CENTER, 0, 0);
	}

	/**
	 * Tab clicks use the same page-to-type mapping as swiping: left 1, centre 3, right 6.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_left:
			type = 1;
			setView(0);
			break;
		case R.id.rb_center:
			type = 3;
			setView(1);
			break;
		case R.id.rb_right:
			type = 6;
			setView(2);
			break;
		}
	}

	private void setView(int page) {
		// When the page actually changes, ViewPager also fires onPageSelected, which calls setView
		// again for the same page. The tag checks below keep that second pass from reloading.
		vpRepair.setCurrentItem(page);
		switch (page) {
		case 0:
			// The divider next to the selected tab is hidden: page 0 hides the left line, page 1
			// hides both, and page 2 hides the right.
			leftLine.setVisibility(View.INVISIBLE);
			rightLine.setVisibility(View.VISIBLE);
			// A null tag means this list has never been loaded.
			if (view1.getView().getTag() == null) {
				view1.show(0);
				view1.getView().setTag("show");
			}
			rbBot.setChecked(true);
			break;
		case 1:
			leftLine.setVisibility(View.INVISIBLE);
			rightLine.setVisibility(View.INVISIBLE);
			if (view2.getView().getTag() == null) {
				view2.show(0);
				view2.getView().setTag("show");
			}
			rbWait.setChecked(true);
			break;
		case 2:
			leftLine.setVisibility(View.VISIBLE);
			rightLine.setVisibility(View.INVISIBLE);
			if (view3.getView().getTag() == null) {
				view3.show(0);
				view3.getView().setTag("show");
			}
			rbDone.setChecked(true);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled, and the list for the current type reloads whatever
		// resultCode the detail screen returned.
		switch (requestCode) {
		case 0:
			switch (type) {
			case 1:
				view1.show(0);
				break;
			case 3:
				view2.show(0);
				break;
			case 6:
				view3.show(0);
				break;
			}
			break;
		default:
			break;
		}
	}
}
