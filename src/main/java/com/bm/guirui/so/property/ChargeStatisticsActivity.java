/*
 * Shows yearly fee collection progress: a header with an overall completion ring and due, paid and
 * unpaid totals, above a per-project list where each row has its own ring. It plugs itself into
 * ChargeBaseActivity as the controller, so the base class asks it for the header, adapter and
 * click listener while building views. initData posts the employee's charge request. done parses
 * the reply into an AllChargeInfo, and refreshViews pushes the totals and project list into the
 * views.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.AllChargeInfo;
import com.bm.guirui.so.model.ChargeDataInfo;
import com.bm.guirui.so.myview.RoundProgressBar;
import com.bm.guirui.so.myview.RoundProgressView;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收费统计
 * 
 */
public class ChargeStatisticsActivity extends ChargeBaseActivity implements ChargeBaseActivity.ChargeViewController,
		AdapterView.OnItemClickListener {

	private RoundProgressBar chargeProgress;
	private TextView chargeTitleTv, chargeDueTv, chargePayTv, chargeUnpayTv;
	private String yearStr;

	private List<ChargeDataInfo> data;
	private BaseCommonAdapter<ChargeDataInfo> mAdapter;

	private AllChargeInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate, because the base class reads the controller while
		// setting up views inside it.
		setViewController(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setTitleName("收费统计");
		setTopBg(R.color.top_brown_bg);
		setIbRightImg(R.drawable.icon_title_search);
		getChargeData();

		// Only the current year number is kept; it is used for the header title built in
		// refreshViews.
		yearStr = Calendar.getInstance().get(Calendar.YEAR) + "";
	}

	private void refreshViews() {
		chargeTitleTv.setText(yearStr + "年缴费工作完成率");

		if (info != null) {
			if (info.getTop() != null) {
				// getPercentileAll must be a decimal string, since Double.parseDouble throws
				// NumberFormatException otherwise. The rounded value drives the ring.
				chargeProgress.setProgress(Util.halfUpNumber(Double.parseDouble(info.getTop().getPercentileAll())));
				chargeDueTv.setText("应收￥" + info.getTop().getDuesALL());
				chargePayTv.setText("实收￥" + info.getTop().getPaidAll());
				chargeUnpayTv.setText("欠收￥" + info.getTop().getUnpaidAll());
			}

			// The list is replaced even when the top block is missing, so the project rows still
			// appear without totals.
			data = info.getResList();
			mAdapter.setData(data);
		}
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Bundle b = new Bundle();
		// ProjectSearchActivity is opened with type 1 and flag true from this screen.
		b.putInt("type", 1);
		b.putBoolean("flag", true);
		openActivity(ProjectSearchActivity.class, b);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	@Override
	public View getHeaderView() {
		// Called once from the base class's initViews. It also captures the header's child views
		// so refreshViews can fill them later.
		View headerView = View.inflate(this, R.layout.l_charge_header, null);
		chargeProgress = (RoundProgressBar) headerView.findViewById(R.id.rp_charge_progress);
		chargeTitleTv = (TextView) headerView.findViewById(R.id.tv_charge_title);
		chargeDueTv = (TextView) headerView.findViewById(R.id.tv_charge_due);
		chargePayTv = (TextView) headerView.findViewById(R.id.tv_charge_pay);
		chargeUnpayTv = (TextView) headerView.findViewById(R.id.tv_charge_unpay);
		return headerView;
	}

	@Override
	public BaseCommonAdapter<ChargeDataInfo> getAdapter() {
		// data is still null here, so the list stays empty until refreshViews calls setData with
		// the parsed project list.
		mAdapter = new BaseCommonAdapter<ChargeDataInfo>(ChargeStatisticsActivity.this, data, R.layout.item_charge_list) {

			@Override
			public void convert(ViewHolder helper, ChargeDataInfo item) {
				super.convert(helper, item);
				((RoundProgressView) helper.getView(R.id.rp_item_progress)).setProgress(Util.halfUpNumber(Double.parseDouble(item
						.getPercentile())));
				helper.setData(R.id.tv_item_name, item.getProject_name());
			}
		};
		return mAdapter;
	}

	@Override
	public AdapterView.OnItemClickListener getOnItemClick() {
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read from the list's own adapter, so position maps straight to a project. Its
		// id and name are passed to ProjectChargeActivity.
		ChargeDataInfo dataInfo = (ChargeDataInfo) parent.getAdapter().getItem(position);

		if (dataInfo != null) {
			Bundle b = new Bundle();
			b.putString("projectId", dataInfo.getProject_id());
			b.putString("projectName", dataInfo.getProject_name());
			openActivity(ProjectChargeActivity.class, b);
		}
	}

	private void getChargeData() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("employee_id", Config.getUserID(this));

		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_CHARGE, this, data, 0);

	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			info = JsonUtil.getModle(jsonData, AllChargeInfo.class);
			refreshViews();
			break;

		default:
			break;
		}
	}

}
