/*
 * Collects an address, a fee item and a date range, then opens a WebActivity on a URL built from
 * them. The address returns from SelectAddressActivity through onActivityResult. The fee item is
 * picked in ExpenditureListActivity and read back in onResume from that class's static type field,
 * which is then cleared. Dates come from one popup picker shared by both rows, with flag choosing
 * which date the OK button writes. Search requires, in this order, an address with a room id, a
 * fee item with a standard id, and an end date not before the start date.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.ExpenditureInfo;
import com.bm.guirui.so.model.KeephouseAddressInfo;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 缴费查询
 */
public class SearchPaymentActivity extends BaseActivity {
	
	RelativeLayout rl_start_time_sp, rl_end_time_sp;
	Button btn_search_sp;
	TextView tv_address_sp, tv_payment_type_sp, tv_start_time_sp, tv_end_time_sp;
	KeephouseAddressInfo.KeephouseAddressChildInfo address;
	/**
	 * Fee item chosen in ExpenditureListActivity; its standard id becomes the standardId parameter
	 * and its fee name becomes the page title.
	 */
	ExpenditureInfo type;
	View parentView;
	
	private PopupWindow pop = null;
	private RelativeLayout rl_popup_date;
	DatePicker dp_pop_date;
	/**
	 * 0 means the popup writes the start date, and any other value the end date.
	 */
	int flag;
	String dateFormat = "yyyy年MM月dd日";
	String dateFormatCommit = "yyyy-MM-dd";
	/**
	 * The yyyy-MM-dd forms sent as stime and etime; both start as today.
	 */
	String starttime;
	String endtime;
	SimpleDateFormat sdf;
	SimpleDateFormat sdfCommit;
	
	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("查找");
		parentView = getLayoutInflater()
				.inflate(R.layout.activity_search_payment, null);
		contentView(parentView);
		
		tv_address_sp = findTextViewById(R.id.tv_address_sp);
		tv_address_sp.setOnClickListener(this);
		tv_payment_type_sp = findTextViewById(R.id.tv_payment_type_sp);
		tv_payment_type_sp.setOnClickListener(this);
		tv_start_time_sp = findTextViewById(R.id.tv_start_time_sp);
		tv_end_time_sp = findTextViewById(R.id.tv_end_time_sp);
		
		rl_start_time_sp = findRelativeLayoutById(R.id.rl_start_time_sp);
		rl_start_time_sp.setOnClickListener(this);
		rl_end_time_sp = findRelativeLayoutById(R.id.rl_end_time_sp);
		rl_end_time_sp.setOnClickListener(this);
		
		btn_search_sp = findButtonById(R.id.btn_search_sp);
		btn_search_sp.setOnClickListener(this);
		
		Date d = new Date();
		sdf = new SimpleDateFormat(dateFormat);
		sdfCommit = new SimpleDateFormat(dateFormatCommit);
		starttime = sdfCommit.format(d);
		endtime = sdfCommit.format(d);
		tv_start_time_sp.setText(sdf.format(d));
		tv_end_time_sp.setText(sdf.format(d));
		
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
		// The background drawable lets the focusable, outside-touchable popup close on a tap
		// outside it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);// 点击外部时关闭
		pop.setContentView(view);
		rl_popup_date = (RelativeLayout) view
				.findViewById(R.id.rl_popup_date);
		dp_pop_date = (DatePicker) view.findViewById(R.id.dp_pop_date);
	
		Calendar calendar = Calendar.getInstance();
		// Preset once to today; Calendar.MONTH is zero-based and is handed over as is.
		dp_pop_date.setYear(calendar.get(Calendar.YEAR));
		dp_pop_date.setMonth(calendar.get(Calendar.MONTH));
		dp_pop_date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		
		Button cancel_pop_date = (Button) view
				.findViewById(R.id.cancel_pop_date);
		cancel_pop_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				rl_popup_date.clearAnimation();
			}
		});
		Button ok_pop_date = (Button) view
				.findViewById(R.id.ok_pop_date);
		ok_pop_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Label and value are built from the same picker fields; the value is dash-joined
				// to match dateFormatCommit for the later order check.
				if (flag == 0) {
					tv_start_time_sp.setText(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月"
							+ dp_pop_date.getDayString() + "日");
					starttime = dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString() + "-"
							+ dp_pop_date.getDayString();
				} else {
					tv_end_time_sp.setText(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月"
							+ dp_pop_date.getDayString() + "日");
					endtime = dp_pop_date.getYear() + "-"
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
		// The fee item has no result intent. ExpenditureListActivity leaves it in a static field,
		// and nulling that field after copying makes each selection apply once, so a stale one
		// cannot come back on a later resume.
		if (ExpenditureListActivity.type != null && !ExpenditureListActivity.type.equals("")) {
			type = ExpenditureListActivity.type;
			tv_payment_type_sp.setText(type.getFee_name());
			ExpenditureListActivity.type = null;
		}
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// 43 matches the request code used for SelectAddressActivity below; a null address shows
		// 全部, which then fails the address check on search.
		if (arg0 == 43 && arg1 == Activity.RESULT_OK) {
			address = (KeephouseAddressInfo.KeephouseAddressChildInfo) arg2
					.getSerializableExtra("result");
			if (address != null) {
				tv_address_sp.setText(address.getAddress());
			} else {
				tv_address_sp.setText("全部");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_address_sp:
			openActivityForResult(SelectAddressActivity.class, null, 43);
			break;
		case R.id.rl_start_time_sp:
			flag = 0;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_end_time_sp:
			flag = 1;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_payment_type_sp:
			// Started without a result request; the pick is collected in onResume when this screen
			// comes back.
			openActivity(ExpenditureListActivity.class);
			break;
		case R.id.btn_search_sp:
			// The checks run in order, so only the first missing input is reported in a toast.
			if (address == null || address.getRoomId() == null) {
				toast("请选择地址");
				return;
			} else if (type == null || type.getStandard_id() == null) {
				toast("请选择费项");
				return;
			}else if (DateUtil.isEndDateLessThanStartDate(starttime, endtime, dateFormatCommit)) {
				toast("结束时间不能小于开始时间");
				return;
			}
			// Names and values are added in matching order: index 0 pairs roomId with the room id,
			// 1 pairs stime with starttime, 2 pairs etime with endtime, and 3 pairs standardId
			// with the standard id. Changing one list means changing the other at the same index.
			List<String> cans = new ArrayList<String>();
			cans.add("roomId");
			cans.add("stime");
			cans.add("etime");
			cans.add("standardId");
			
			List<String> contents = new ArrayList<String>();
			contents.add(address.getRoomId());
			contents.add(starttime);
			contents.add(endtime);
			contents.add(type.getStandard_id());
			
			Bundle b = new Bundle();
			b.putString("title", type.getFee_name());
			// The page address is Urls.API_R followed by whatever Urls.getUrl builds from the two
			// lists.
			b.putString("url", Urls.API_R + Urls.getUrl(cans, contents));
			L.e(Urls.API_R + Urls.getUrl(cans, contents));
			openActivity(WebActivity.class, b);
			break;

		default:
			break;
		}
	}

}
