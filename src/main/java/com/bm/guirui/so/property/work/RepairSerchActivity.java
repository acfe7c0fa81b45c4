/*
 * Collects search criteria for repair work orders (start and end date, repair category, order
 * code) and opens a results screen with them. Both dates start at today and are kept twice: as
 * display text and as yyyy-MM-dd in start and end, set by the two TimePopupWindow callbacks. The
 * category comes back from a list screen through onActivityResult into sType and sTypeID. The flag
 * extra decides the target and key names: 0 and 1 open RepairingActivity (1 also forwards pId and
 * title and uses the key repairId), and 2 opens RepairSerchDoenActivity with beginDate and
 * endDate.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.myview.ClearEditText;
import com.bm.guirui.so.myview.TimePopupWindow;
import com.bm.guirui.so.property.RepairingActivity;
import com.bm.guirui.so.utils.DateUtil;

/***
 * 查找维修工单 条件
 * 维修类别
 * 起止时间
 * 工单编号
 */
public class RepairSerchActivity extends BasePutExtraActivity {
	private RelativeLayout layout1, layout2;
	private TimePopupWindow pop;
	private TextView startTime, endTime;
	private String start, end;
	private RelativeLayout selectType;//选择分类
	private Button btnSerch;
	private TextView tvType;
	private ClearEditText edSerch;
	private ImageView ivClear;

	/**
	 * Both come from intent extras and default to 0.
	 */
	int flag, type;
	String pid, sType = null;//选择的分类名字

	/**
	 * Sent as the category id when none has been chosen.
	 */
	private String sTypeID = "0";
	@Override
	protected void initView() {
		super.initView();
		setTitleName("查找");
		contentView(R.layout.activity_repair_serch);
		selectType = findRelativeLayoutById(R.id.rl_serch_select_repair);
		btnSerch = findButtonById(R.id.bt_repair_serch);
		tvType = findTextViewById(R.id.tv_type_repair);
		edSerch = (ClearEditText) findViewById(R.id.et_serch_repair);
		ivClear = findImageViewById(R.id.iv_ed_clear);
		layout1 = findRelativeLayoutById(R.id.rl_serch_repair_time_start);
		layout2 = findRelativeLayoutById(R.id.rl_serch_repair_time_end);
		startTime = findTextViewById(R.id.serch_start_time_repair);
		endTime = findTextViewById(R.id.serch_end_time_repair);
		// The display uses the 年月日 pattern, while start and end hold yyyy-MM-dd, the format the
		// date check and the target screens receive.
		startTime.setText(DateUtil.date2String(System.currentTimeMillis(),
				"yyyy年MM月dd日"));
		start = DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
		endTime.setText(DateUtil.date2String(System.currentTimeMillis(),
				"yyyy年MM月dd日"));
		end = DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		selectType.setOnClickListener(this);
		btnSerch.setOnClickListener(this);
		ivClear.setOnClickListener(this);
		tv_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		type = getIntent().getIntExtra("type", 0);
		System.out.println("type----->" + type);
		flag = getIntent().getIntExtra("flag", 0);
		// flag 1 starts with the category passed in, so sTypeID takes the repairId extra instead
		// of "0".
		if (flag == 1) {
			pid = getIntent().getStringExtra("pId");
			sType = getIntent().getStringExtra("title");
			tvType.setText(sType);
			sTypeID = getIntent().getStringExtra("repairId");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_serch_repair_time_start:
			pop = new TimePopupWindow(this);
			pop.showAtLocation(findViewById(R.id.ll_serch), Gravity.BOTTOM,
					0, 0);
			// getTime1 stores the query value and getTime the display text, so each pick updates
			// both forms.
			pop.setTimeCallBack(new TimePopupWindow.TimeDataCallBack() {
				@Override
				public void getTime1(String time) {
					start = time;
				}
				@Override
				public void getTime(String time) {
					startTime.setText(time);
				}
			});
			break;
		case R.id.rl_serch_repair_time_end:
			pop = new TimePopupWindow(this);
			pop.showAtLocation(findViewById(R.id.ll_serch), Gravity.BOTTOM,
					0, 0);
			pop.setTimeCallBack(new TimePopupWindow.TimeDataCallBack() {
				@Override
				public void getTime(String time) {
					endTime.setText(time);
				}
				@Override
				public void getTime1(String time) {
					end = time;
				}
			});
			break;
		case R.id.rl_serch_select_repair:
			openActivityForResultList("维修类别", 0, 0);
			break;
		case R.id.bt_repair_serch:
			//结束时间是否小于开始时间，小于的话提示
			if(DateUtil.isEndDateLessThanStartDate(start, end, "yyyy-MM-dd")){
				toast("结束时间不能小于开始时间");
				return;
			}
			// A flag outside 0 to 2 leaves the search button doing nothing.
			switch (flag) {
			case 0:
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				bundle.putString("startTime", start);
				bundle.putString("endTime", end);
				bundle.putString("repair_id", sTypeID);
				// An empty box sends an empty order code.
				bundle.putString("repair_bill_code", edSerch.getText().toString());
				openActivity(RepairingActivity.class, bundle);
				break;
			case 1:
				Bundle bundle1 = new Bundle();
				bundle1.putInt("type", type);
				bundle1.putString("startTime", start);
				bundle1.putString("endTime", end);
				bundle1.putString("repairId", sTypeID);
				bundle1.putString("title", sType);
				bundle1.putString("repair_bill_code", edSerch.getText().toString());
				bundle1.putString("pId", pid);
				openActivity(RepairingActivity.class, bundle1);
				break;
			case 2:
				Bundle bundle2 = new Bundle();
				bundle2.putString("beginDate", start);
				bundle2.putString("endDate", end);
				bundle2.putString("repair_id", sTypeID);
				bundle2.putString("repair_bill_code", edSerch.getText().toString());
				openActivity(RepairSerchDoenActivity.class, bundle2);
				break;
			}

			break;
		case R.id.iv_ed_clear:
			edSerch.setText("");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned data overwrites both fields whatever the request or result code, while the
		// label changes only for a non-blank name.
		if (null != data) {
			sType = data.getStringExtra("result");
			sTypeID = data.getStringExtra("resultId");
		}
		if (sType != null && !sType.trim().equals("")) {
			tvType.setText(sType);
		}
	}
}
