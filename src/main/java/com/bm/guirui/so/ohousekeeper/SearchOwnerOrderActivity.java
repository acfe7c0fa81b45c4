/*
 * Collects filters for searching owner orders and opens OrderListActivity with them. The address
 * comes back from SelectAddressActivity through onActivityResult, and the keyword comes from the
 * edit box. Both dates come from one shared popup date picker, whose OK button writes the start or
 * end date depending on the flag set by whichever row was tapped. Each date is held twice: as
 * displayed text, and as a yyyy-MM-dd string that is the one validated and sent. Search refuses an
 * end date earlier than the start date.
 */
package com.bm.guirui.so.ohousekeeper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.model.KeephouseAddressInfo;
import com.bm.guirui.so.myview.ClearEditText;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 业主订单查询
 */
public class SearchOwnerOrderActivity extends BaseActivity {
	
	RelativeLayout rl_start_time_soo, rl_end_time_soo;
	Button btn_search_soo;
	ClearEditText et_search_soo;
	ImageView iv_ed_clear_soo;
	View parentView;
	TextView tv_address_soo, tv_start_time_soo, tv_end_time_soo;
	/**
	 * Null means no address filter; the search then sends an empty addressid.
	 */
	KeephouseAddressInfo.KeephouseAddressChildInfo address;
	String keyword;
	
	/**
	 * 0 makes the popup's OK button write the start date, and any other value the end date; it is
	 * set just before each showAtLocation.
	 */
	int flag;  //标记是否开始日期结束日期
	private PopupWindow pop = null;
	private RelativeLayout rl_popup_date;
	DatePicker dp_pop_date;
	
	String dateFormat = "yyyy年MM月dd日";
	String dateFormatCommit = "yyyy-MM-dd";
	/**
	 * Committed forms of the dates, used for validation and for the search bundle; they start as
	 * today and change only through the popup's OK button.
	 */
	String start_time;
	String end_time;
	SimpleDateFormat sdf;
	SimpleDateFormat sdfCommit;
	
	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("查找");
		parentView = getLayoutInflater()
				.inflate(R.layout.activity_search_owner_order, null);
		contentView(parentView);
		tv_address_soo = findTextViewById(R.id.tv_address_soo);
		tv_address_soo.setOnClickListener(this);
		
		rl_start_time_soo = findRelativeLayoutById(R.id.rl_start_time_soo);
		rl_start_time_soo.setOnClickListener(this);
		rl_end_time_soo = findRelativeLayoutById(R.id.rl_end_time_soo);
		rl_end_time_soo.setOnClickListener(this);
		tv_start_time_soo = findTextViewById(R.id.tv_start_time_soo);
		tv_end_time_soo = findTextViewById(R.id.tv_end_time_soo);
		
		btn_search_soo = findButtonById(R.id.btn_search_soo);
		btn_search_soo.setOnClickListener(this);
		et_search_soo = (ClearEditText) findViewById(R.id.et_search_soo);
		iv_ed_clear_soo = findImageViewById(R.id.iv_ed_clear_soo);
		iv_ed_clear_soo.setOnClickListener(this);
		
		// Both dates default to today, so a search can be made without opening the picker.
		Date d = new Date();
		sdf = new SimpleDateFormat(dateFormat);
		sdfCommit = new SimpleDateFormat(dateFormatCommit);
		start_time = sdfCommit.format(d);
		end_time = sdfCommit.format(d);
		tv_start_time_soo.setText(sdf.format(d));
		tv_end_time_soo.setText(sdf.format(d));
		initData();
	}
	
	@SuppressLint("InflateParams") private void initData() {
		// 创建popupWindow
		pop = new PopupWindow(this);
		// 为popupwindow加载布局文件
		View view = this.getLayoutInflater().inflate(
				R.layout.date_popupwindows, null);
		// 宽度填充父控件，高度自适应
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that the focusable, outside-touchable popup can actually
		// be dismissed by a tap outside it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);// 点击外部时关闭
		pop.setContentView(view);
		rl_popup_date = (RelativeLayout) view
				.findViewById(R.id.rl_popup_date);
		dp_pop_date = (DatePicker) view.findViewById(R.id.dp_pop_date);
		
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0 (January is 0) and is passed to the picker unchanged; the
		// picker is preset only here, not each time the popup opens.
		dp_pop_date.setYear(calendar.get(Calendar.YEAR));
		dp_pop_date.setMonth(calendar.get(Calendar.MONTH));
		dp_pop_date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		
		Button cancel_pop_date = (Button) view
				.findViewById(R.id.cancel_pop_date);
		cancel_pop_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the popup without touching either date.
				pop.dismiss();
				rl_popup_date.clearAnimation();
			}
		});
		Button ok_pop_date = (Button) view
				.findViewById(R.id.ok_pop_date);
		ok_pop_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same picker fields go out in two shapes: joined with 年/月/日 for the label,
				// and dash-joined to match dateFormatCommit for the value that is sent.
				if (flag == 0) {
					tv_start_time_soo.setText(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月"
							+ dp_pop_date.getDayString() + "日");
					start_time = dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString() + "-"
							+ dp_pop_date.getDayString();
				} else {
					tv_end_time_soo.setText(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月"
							+ dp_pop_date.getDayString() + "日");
					end_time = dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString() + "-"
							+ dp_pop_date.getDayString();
				}
				pop.dismiss();
				rl_popup_date.clearAnimation();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// 42 is the request code passed to SelectAddressActivity in onClick; a result with no
		// address sets the field to null and the label to 全部.
		if (arg0 == 42 && arg1 == Activity.RESULT_OK) {
			address = (KeephouseAddressInfo.KeephouseAddressChildInfo) arg2
					.getSerializableExtra("result");
			if (address != null) {
				tv_address_soo.setText(address.getAddress());
			} else {
				tv_address_soo.setText("全部");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_ed_clear_soo:
			et_search_soo.setText("");
			break;
		case R.id.tv_address_soo:
			openActivityForResult(SelectAddressActivity.class, null, 42);
			break;
		case R.id.rl_start_time_soo:
			flag = 0;
			// Both date rows open the same popup; only flag tells the OK button which date to
			// update.
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_end_time_soo:
			flag = 1;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_search_soo:
			// Validation runs on the committed yyyy-MM-dd strings with dateFormatCommit, and it
			// returns before any navigation.
			if (DateUtil.isEndDateLessThanStartDate(start_time, end_time, dateFormatCommit)) {
				toast("结束时间不能小于开始时间");
				return;
			}
			// The keyword is trimmed, so an all-blank entry is sent as an empty string.
			keyword = et_search_soo.getText().toString().trim();
			Bundle b = new Bundle();
			b.putString("start_time", start_time);
			b.putString("end_time", end_time);
			b.putString("keyword", keyword);
			if (address != null) {
				b.putString("addressid", address.getRoomId());
			} else {
				b.putString("addressid", "");
			}
			// id is sent empty from this screen regardless of input.
			b.putString("id", "");
			openActivity(OrderListActivity.class,b);
			break;
		default:
			break;
		}
	}
}
