/*
 * Shows one housekeeper's figures for a project and period, with three modes picked in a header
 * radio group above the list: fee-collection completion (0), historical arrears collection (1) and
 * service attitude (2). A check sets type, attaches the matching adapter emptied of rows and posts
 * a request whose state equals type. done parses the reply by the current type into chargeInfo or
 * serviceInfo, and setViewData fills the header and list. The two fee modes share chargeAdapter
 * and BuildingChargeInfo; the service mode reuses BuildingChargeData rows to carry label and count
 * pairs. onCreate builds views before reading data, as initData writes to header views.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.BuildingChargeData;
import com.bm.guirui.so.model.BuildingChargeInfo;
import com.bm.guirui.so.model.KeeperServiceInfo;
import com.bm.guirui.so.myview.RoundProgressBar;
import com.bm.guirui.so.myview.RoundProgressView;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectKeeperActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView timeTv;
	private RadioButton typeRb1;
	private BuildingChargeInfo chargeInfo;
	private KeeperServiceInfo serviceInfo;
	private LinearLayout headerContentLl;
	private ListView chargeLv;
	/**
	 * chargeAdapter serves modes 0 and 1 and serviceAdapter serves mode 2; every mode switch
	 * reattaches one of them to chargeLv.
	 */
	private BaseCommonAdapter<BuildingChargeData> chargeAdapter, serviceAdapter;
	private List<BuildingChargeData> data;
	private TextView chargeNameTv, chargeInfoTv1, chargeInfoTv2, chargeInfoTv3;
	private RoundProgressBar circleProgress;
	/**
	 * Read from the intent extras name, pId, start, end and id; the period and ids go into every
	 * request with no empty check.
	 */
	private String peopleName, startTime, endTime, pId, keeperId;
	private View divider1, divider2;
	/** 0为缴费工作完成率，1为历史欠费，2为服务态度 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_charge_statistics);
		initViews();
		initData();
	}

	/**
	 * Both adapters start over data, which is still null here; rows arrive later through setData.
	 */
	private void initViews() {
		headerContentLl = findLinearLayoutById(R.id.ll_head_content);
		chargeLv = findListViewById(R.id.lv_charge_list);
		headerContentLl.addView(getHeaderView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		chargeAdapter = new BaseCommonAdapter<BuildingChargeData>(this, data, R.layout.item_charge_list) {
			public void convert(ViewHolder helper, BuildingChargeData item) {
				super.convert(helper, item);
				((RoundProgressView) helper.getView(R.id.rp_item_progress)).setProgress(Util
						.halfUpNumber(Double.parseDouble(item.getPercentile())));
				helper.setData(R.id.tv_item_name, item.getFee_name());
			}
		};
		serviceAdapter = new BaseCommonAdapter<BuildingChargeData>(this, data, R.layout.item_service_attitude) {
			public void convert(ViewHolder helper, BuildingChargeData item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_service_name, item.getFee_name());
				helper.setData(R.id.tv_service_count, item.getPercentile());
			}
		};
		chargeLv.setOnItemClickListener(this);
	}

	private void initData() {
		peopleName = getIntent().getStringExtra("name");
		pId = getIntent().getStringExtra("pId");
		startTime = getIntent().getStringExtra("start");
		endTime = getIntent().getStringExtra("end");
		keeperId = getIntent().getStringExtra("id");
		setTitleName(peopleName);
		setTopBg(R.color.top_brown_bg);
		// timeTv only exists because initViews already inflated the header. Checking the first
		// button fires the listener and loads mode 0 with the ids and period read above.
		timeTv.setText(startTime + "~" + endTime);
		typeRb1.setChecked(true);

	}

	/**
	 * Only the two fee modes open a detail screen, passing project, fee standard, fee name, period
	 * and keeper id; service rows do nothing and null items are skipped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type == 0 || type == 1) {

			BuildingChargeData cData = (BuildingChargeData) parent.getAdapter().getItem(position);
			if (cData != null) {
				Bundle b = new Bundle();
				b.putString("pId", pId);
				b.putString("sId", cData.getStandard_id());
				b.putString("fee", cData.getFee_name());
				b.putString("start", startTime);
				b.putString("end", endTime);
				b.putString("id", keeperId);
				openActivity(ChargeInfoActivity.class, b);
			}
		}
	}

	public View getHeaderView() {
		View headerView = View.inflate(this, R.layout.l_project_keeper_header, null);
		divider1 = headerView.findViewById(R.id.v_v_divider1);
		divider2 = headerView.findViewById(R.id.v_v_divider2);
		circleProgress = (RoundProgressBar) headerView.findViewById(R.id.rp_charge_progress);
		typeRb1 = (RadioButton) headerView.findViewById(R.id.rb_charge_by1);
		chargeNameTv = (TextView) headerView.findViewById(R.id.tv_charge_name);
		chargeInfoTv1 = (TextView) headerView.findViewById(R.id.tv_charge_info1);
		chargeInfoTv2 = (TextView) headerView.findViewById(R.id.tv_charge_info2);
		chargeInfoTv3 = (TextView) headerView.findViewById(R.id.tv_charge_info3);
		RadioGroup keeperRg = (RadioGroup) headerView.findViewById(R.id.rg_charge_type);
		// Each case sets type before getPayData, which sends it as state, and empties the adapter
		// it attaches so the previous mode's rows vanish while the request runs.
		keeperRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_charge_by1:
					type = 0;
					chargeAdapter.setData(null);
					chargeLv.setAdapter(chargeAdapter);
					divider1.setVisibility(View.GONE);
					divider2.setVisibility(View.VISIBLE);
					getPayData();
					break;
				case R.id.rb_charge_by2:
					type = 1;
					chargeAdapter.setData(null);
					chargeLv.setAdapter(chargeAdapter);
					divider1.setVisibility(View.GONE);
					divider2.setVisibility(View.GONE);
					getPayData();
					break;
				case R.id.rb_charge_by3:
					type = 2;
					serviceAdapter.setData(null);
					chargeLv.setAdapter(serviceAdapter);
					divider1.setVisibility(View.VISIBLE);
					divider2.setVisibility(View.GONE);
					getPayData();
					break;

				default:
					break;
				}
			}
		});
		timeTv = (TextView) headerView.findViewById(R.id.tv_pay_time);
		return headerView;
	}

	/**
	 * Draws only the section for the current type; a null chargeInfo or serviceInfo leaves the
	 * header and list unchanged.
	 */
	private void setViewData() {
		if (type == 0) {
			if (chargeInfo != null) {

				data = chargeInfo.getResList();
				chargeAdapter.setData(data);
				if (chargeInfo.getTop() != null) {
					circleProgress.setProgress(Util.halfUpNumber(Double.parseDouble(chargeInfo.getTop()
							.getPercentileAll())));
					chargeNameTv.setText("缴费工作完成率");
					chargeInfoTv1.setText("应收￥" + chargeInfo.getTop().getDuesALL());
					chargeInfoTv2.setText("实收￥" + chargeInfo.getTop().getPaidAll());
					chargeInfoTv3.setText("欠收￥" + chargeInfo.getTop().getUnpaidAll());
				}else{
					circleProgress.setProgress(0);
					chargeNameTv.setText("缴费工作完成率");
					chargeInfoTv1.setText("应收￥0.0");
					chargeInfoTv2.setText("实收￥0.0");
					chargeInfoTv3.setText("欠收￥0.0");
					
				}
			}
		} else if (type == 1) {
			if (chargeInfo != null) {
				data = chargeInfo.getResList();
				chargeAdapter.setData(data);
				if (chargeInfo.getTop() != null) {
					circleProgress.setProgress(Util.halfUpNumber(Double.parseDouble(chargeInfo.getTop()
							.getPercentileAll())));
					chargeNameTv.setText("历史欠费收费率");
					chargeInfoTv1.setText("应收￥" + chargeInfo.getTop().getDuesALL());
					chargeInfoTv2.setText("实收￥" + chargeInfo.getTop().getPaidAll());
					chargeInfoTv3.setText("欠收￥" + chargeInfo.getTop().getUnpaidAll());
				}else{
					circleProgress.setProgress(0);
					chargeNameTv.setText("历史欠费收费率");
					chargeInfoTv1.setText("应收￥0.0");
					chargeInfoTv2.setText("实收￥0.0");
					chargeInfoTv3.setText("欠收￥0.0");
				}
			}
		} else if (type == 2) {
			if (serviceInfo != null) {
				// The six counts are packed into rows as label plus count, with the count held in
				// the percentile field that the service row shows as text; without a data block
				// the list is emptied.
				data = new ArrayList<BuildingChargeData>();
				if (serviceInfo.getData() != null) {
					BuildingChargeData sInfo = new BuildingChargeData();
					sInfo.setFee_name("好评数");
					sInfo.setPercentile(serviceInfo.getData().getGoodNumber());
					data.add(sInfo);
					BuildingChargeData sInfo1 = new BuildingChargeData();
					sInfo1.setFee_name("差评数");
					sInfo1.setPercentile(serviceInfo.getData().getBadNumber());
					data.add(sInfo1);
					BuildingChargeData sInfo2 = new BuildingChargeData();
					sInfo2.setFee_name("维修单管家服务好评数");
					sInfo2.setPercentile(serviceInfo.getData().getServiceGoodNumber());
					data.add(sInfo2);
					BuildingChargeData sInfo3 = new BuildingChargeData();
					sInfo3.setFee_name("维修单管家服务差评数");
					sInfo3.setPercentile(serviceInfo.getData().getServiceBadNumber());
					data.add(sInfo3);
					BuildingChargeData sInfo4 = new BuildingChargeData();
					sInfo4.setFee_name("业主好评数");
					sInfo4.setPercentile(serviceInfo.getData().getOwnerGoodNumber());
					data.add(sInfo4);
					BuildingChargeData sInfo5 = new BuildingChargeData();
					sInfo5.setFee_name("业主差评数");
					sInfo5.setPercentile(serviceInfo.getData().getOwnerBadNumber());
					data.add(sInfo5);
				}
				serviceAdapter.setData(data);
				// The ring takes the ratio text parsed to a double, or 0 when null; each count
				// line below likewise falls back to 0 when its value is null.
				if (serviceInfo.getRatio()!=null) {
					circleProgress.setProgress(Util.halfUpNumber(Double.parseDouble(serviceInfo.getRatio())));
				}else{
					circleProgress.setProgress(0);
				}
				chargeNameTv.setText("服务态度");
				if (serviceInfo.getGoodNumber()!=null) {
					chargeInfoTv1.setText("好评数：" + serviceInfo.getGoodNumber());
				}else{
					chargeInfoTv1.setText("好评数：0");
				}
				if (serviceInfo.getBadNumber()!=null) {
					chargeInfoTv2.setText("差评数：" + serviceInfo.getBadNumber());
				}else{
					chargeInfoTv2.setText("差评数：0");
				}
				if (serviceInfo.getTotalNumber()!=null) {
					chargeInfoTv3.setText("合    计：" + serviceInfo.getTotalNumber());
				}else{
					chargeInfoTv3.setText("合    计：0");
				}
			}
		}
	}

	/**
	 * Unlike the other screen, state here is type itself (0, 1 or 2); the reply comes back through
	 * done with what 0.
	 */
	private void getPayData() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", pId);
		data.put("start_time", startTime);
		data.put("end_time", endTime);
		data.put("employee_id", keeperId);
		data.put("state", type + "");
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_HOUSEKEEPPAYMENT, this, data,
				0);
	}

	/**
	 * The reply is parsed by the type current when it arrives. A null parse result replaces the
	 * stored object, so setViewData then changes nothing.
	 */
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			if (type == 0 || type == 1) {
				chargeInfo = JsonUtil.getModle(jsonData, BuildingChargeInfo.class);
			} else {
				serviceInfo = JsonUtil.getModle(jsonData, KeeperServiceInfo.class);
			}
			setViewData();
			break;

		}
	}

}
