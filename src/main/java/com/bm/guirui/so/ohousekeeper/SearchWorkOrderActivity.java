/*
 * Search form for work orders: the user types a keyword, fixes a work order type and picks a start
 * and end date, then the criteria are handed to SearchWorkOrderResultActivity. The type either
 * arrives in the launching Intent (when the "flag" extra is true, which also locks the selector)
 * or comes back from WorkOrderTypeActivity through onActivityResult. Both dates are edited through
 * one bottom popup date picker built in initData, and the field flag records which date the popup
 * is currently editing. Each date is held twice: a display string in the TextView and a hyphenated
 * string in start_time/end_time that is validated and sent.
 */
package com.bm.guirui.so.ohousekeeper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.myview.ClearEditText;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SearchWorkOrderActivity extends BaseActivity {
	
	/**
	 * Work order type code sent with the search; null or empty blocks the search in onClick.
	 */
	String type;
	ClearEditText et_search_swo;// 搜索
	TextView tv_work_order_type_swo;// 工单类型选择
	RelativeLayout rl_start_time_swo, rl_end_time_swo;// 起止时间
	TextView tv_start_time_swo, tv_end_time_swo;
	Button btn_search_swo;// 查询按钮
	ImageView iv_ed_clear_swo;// et的清除按钮
	View parentView;// 父元素，contentview
	int flag;// 当前选择的是开始时间(0)还是结束时间(1)
	DatePicker dp_pop_date;// 日期选择器
	
	private PopupWindow pop = null; // 日期选择弹出框 
	private RelativeLayout rl_popup_date;// 日期背景
	
	String typeName;// 类型文字显示
	String dateFormat = "yyyy年MM月dd日",dateFormatCommit = "yyyy-MM-dd";// 日期返回格式化
	SimpleDateFormat sdf,sdfCommit;
	String start_time,end_time;// 开始时间，结束时间
	
	boolean flag1 = false;// 工单类型是否由上一页面传入
	
	String sType;// 操作类型
	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("查找");
		
		// Kept in a field because the date popup is anchored to this root view in showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.activity_search_work_order, null);
		contentView(parentView);
		
		// Decides two things: whether type and sType are read from the Intent, and whether tapping
		// the type label may open the type chooser.
		flag1 = getIntent().getBooleanExtra("flag", false);
		
		et_search_swo = (ClearEditText)findViewById(R.id.et_search_swo);
		
		tv_work_order_type_swo = findTextViewById(R.id.tv_work_order_type_swo);
		tv_work_order_type_swo.setOnClickListener(this);
		
		rl_start_time_swo = findRelativeLayoutById(R.id.rl_start_time_swo);
		rl_start_time_swo.setOnClickListener(this);
		rl_end_time_swo = findRelativeLayoutById(R.id.rl_end_time_swo);
		rl_end_time_swo.setOnClickListener(this);
		tv_start_time_swo = findTextViewById(R.id.tv_start_time_swo);
		tv_end_time_swo = findTextViewById(R.id.tv_end_time_swo);
		
		btn_search_swo = findButtonById(R.id.btn_search_swo);
		btn_search_swo.setOnClickListener(this);
		
		iv_ed_clear_swo = findImageViewById(R.id.iv_ed_clear_swo);
		iv_ed_clear_swo.setOnClickListener(this);
		
		// Both dates default to today, so a search with no date picked sends the same day as start
		// and end.
		Date date = new Date();
		sdf = new SimpleDateFormat(dateFormat);
		sdfCommit = new SimpleDateFormat(dateFormatCommit);
		start_time = sdfCommit.format(date);
		end_time = sdfCommit.format(date);
		tv_start_time_swo.setText(sdf.format(date));
		tv_end_time_swo.setText(sdf.format(date));
		
		// Must run before any click can reach onClick, because the start and end rows call
		// pop.showAtLocation.
		initData();
		
		if (flag1) {
			type = getIntent().getStringExtra("type");
			// A type of "1" selects the first label and any other value the second; sType is only
			// read on this path, so otherwise it stays null and the result page then omits
			// commenttype.
			if (type.equals("1")) {
				typeName = "保安";
			} else {
				typeName = "环境卫生";
			}
			sType = getIntent().getStringExtra("sType");
			tv_work_order_type_swo.setText(typeName);
		}
	}
	
	/**
	 * [初始化数据]
	 */
	@SuppressLint("InflateParams")
	private void initData() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.date_popupwindows,
				null);
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// PopupWindow only closes on outside touches when it has a background drawable, so this
		// pairs with setOutsideTouchable below.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		rl_popup_date = (RelativeLayout) view.findViewById(R.id.rl_popup_date);
		// 日期控件
		dp_pop_date = (DatePicker) view.findViewById(R.id.dp_pop_date);
		// 当天日期
		Calendar c = Calendar.getInstance();
		// The picker is set to today only here, not each time the popup opens.
		dp_pop_date.setYear(c.get(Calendar.YEAR));
		dp_pop_date.setMonth(c.get(Calendar.MONTH));
		dp_pop_date.setDay(c.get(Calendar.DAY_OF_MONTH));
		Button cancel_pop_date = (Button) view.findViewById(R.id.cancel_pop_date);
		cancel_pop_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel leaves both date fields and their hidden values unchanged.
				pop.dismiss();
				rl_popup_date.clearAnimation();
			}
		});
		Button ok_pop_date = (Button) view.findViewById(R.id.ok_pop_date);
		ok_pop_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag was set by the row that opened the popup: 0 writes the start fields,
				// anything else the end fields. The display text joins the parts with the year,
				// month and day characters, while the stored value joins them with hyphens so it
				// keeps the yyyy-MM-dd shape that DateUtil is given in onClick.
				if (flag == 0) {
					tv_start_time_swo.setText(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月"
							+ dp_pop_date.getDayString() + "日");
					start_time = dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString() + "-"
							+ dp_pop_date.getDayString();
				} else {
					tv_end_time_swo.setText(dp_pop_date.getYear() + "年"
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the openActivityForResult call in onClick; a cancelled chooser
		// keeps the previous type and label.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			type = data.getStringExtra("type");
			typeName = data.getStringExtra("typeName");
			tv_work_order_type_swo.setText(typeName);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_ed_clear_swo:
			et_search_swo.setText("");
			break;
		case R.id.tv_work_order_type_swo:
			// When the type came from the previous page the label ignores taps, so the passed-in
			// type cannot be changed.
			if(!flag1)openActivityForResult(WorkOrderTypeActivity.class, null, 0);
			break;
		case R.id.rl_start_time_swo:
			// Set before showing the popup so the OK handler knows which date to overwrite.
			flag = 0;
			pop.showAtLocation(parentView, Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.rl_end_time_swo:
			flag = 1;
			pop.showAtLocation(parentView, Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.btn_search_swo:
			// A type is mandatory; an empty string counts as not chosen.
			if (type!=null&&!type.equals("")) {
				// Compared in the commit format because start_time and end_time are stored that
				// way, not in the display format.
				if (DateUtil.isEndDateLessThanStartDate(
						start_time, end_time, dateFormatCommit)) {
					toast("结束时间不能小于开始时间");
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("start", start_time);
					bundle.putString("end", end_time);
					bundle.putString("type", type);
					bundle.putString("sType", sType);
					// The keyword is trimmed, so a keyword of only spaces is sent as empty; flag1
					// is forwarded so the result page knows the type was passed in.
					bundle.putString("keyword",et_search_swo.getText().toString().trim());
					bundle.putBoolean("flag", flag1);
					openActivity(SearchWorkOrderResultActivity.class, bundle);
				}
			} else {
				toast("请选择工单类型");
			}
			break;

		default:
			break;
		}
	}
	
}
