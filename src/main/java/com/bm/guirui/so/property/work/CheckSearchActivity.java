/*
 * Search-criteria screen for the work section: the user picks a subject through SelectInfoActivity
 * and a start and end date through a popup date picker, and the search button sends the choices
 * back to the caller. Both dates start at today, shown as yyyy年MM月dd日 on screen and stored as
 * yyyy-MM-dd. One popup serves both fields; `flag`, set by the tapped row, tells its OK button
 * which date to write.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.property.SelectInfoActivity;
import com.bm.guirui.so.utils.DateUtil;

import java.util.Calendar;

/**
 * 工作处查找
 */
public class CheckSearchActivity extends BaseActivity {

	private TextView itemTv;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private PopupWindow pop;
	/**
	 * 0 means the popup edits the start date, 1 the end date; it is set just before the popup is
	 * shown.
	 */
	private int flag = 0;
	private String endStr;
	private String startStr;
	/**
	 * Stays null until a subject is picked, and is returned as "id" even then.
	 */
	private String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_check_search);
		// initViews() must run before initData(), which writes into the date TextViews it binds.
		initViews();
		initData();
	}
	
	private void initViews() {
		this.itemTv = findTextViewById(R.id.tv_search_item);
		this.startTimeTv = findTextViewById(R.id.tv_search_start);
		this.endTimeTv = findTextViewById(R.id.tv_search_end);
		initDatePicker();
		this.findViewById(R.id.rl_search_start).setOnClickListener(this);
		this.findViewById(R.id.rl_search_end).setOnClickListener(this);
		this.findViewById(R.id.btn_project_search).setOnClickListener(this);
		this.findViewById(R.id.ll_search_item).setOnClickListener(this);
	}

	private void initData() {
		setTitleName("查找");
		String timeStr = DateUtil.date2String(System.currentTimeMillis(),
				"yyyy年MM月dd日");
		// Both stored dates default to today in the yyyy-MM-dd form sent back to the caller.
		this.startStr = this.endStr = DateUtil.date2String(System
				.currentTimeMillis(), "yyyy-MM-dd");
		this.startTimeTv.setText(timeStr);
		this.endTimeTv.setText(timeStr);
	}
	
	private void initDatePicker() {
		// The popup is built once and reused; its picker starts at today and keeps the last chosen
		// date between openings.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.date_popupwindows,
				null);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		final DatePicker dp_pop_date = (DatePicker) view
				.findViewById(R.id.dp_pop_date);
		Calendar calendar = Calendar.getInstance();
		dp_pop_date.setYear(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		dp_pop_date.setMonth(calendar.get(Calendar.MONTH));
		dp_pop_date.setDay(calendar.get(Calendar.DATE));
		Button cancel_pop_date = (Button) view
				.findViewById(R.id.cancel_pop_date);
		cancel_pop_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		Button ok_pop_date = (Button) view.findViewById(R.id.ok_pop_date);
		ok_pop_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker's year, month string and day string build both the shown text and the
				// stored value, so the two always show the same date.
				if (flag == 0) {
					startTimeTv.setText(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月"
							+ dp_pop_date.getDayString() + "日");
					startStr = dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString() + "-"
							+ dp_pop_date.getDayString();
				} else {
					endTimeTv.setText(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月"
							+ dp_pop_date.getDayString() + "日");
					endStr = dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString() + "-"
							+ dp_pop_date.getDayString();
				}
				pop.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled, and the extras are read only on RESULT_OK.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				this.itemTv.setText(data.getStringExtra("name"));
				this.itemId = data.getStringExtra("id");
			}
			break;
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_search_start:
			flag = 0;
			// The popup is anchored to the inherited contentView and shown at the bottom of the
			// screen.
			pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_search_end:
			flag = 1;
			pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_search_item:
			//科目
			Bundle b = new Bundle();
			b.putInt("type", 2);
			openActivityForResult(SelectInfoActivity.class, b, 1);
			break;
		case R.id.btn_project_search:
			// The launching intent is reused as the result, so its original extras go back along
			// with id, start and end.
			this.intent = getIntent();
			this.intent.putExtra("id", itemId);
			this.intent.putExtra("start", startStr);
			this.intent.putExtra("end", endStr);
			setResult(RESULT_OK, this.intent);
			finish();
			break;
		}
	}

}
