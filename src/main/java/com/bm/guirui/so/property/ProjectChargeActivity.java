/*
 * Shows one project's fee-collection completion for a period, with three breakdowns picked by a
 * radio group in the list header: by building, by fee standard and by housekeeper. Each radio
 * check posts a request whose state is the mode minus one and records the mode in type. done
 * parses the reply into chargeTop and data1, and refreshViews redraws the header figures and
 * rebuilds the list adapter. The adapter and the click handler both read type to pick the name
 * field and the detail screen, so type must match the loaded rows. getHeaderView must inflate the
 * header before initData touches its views.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.BuildingChargeData;
import com.bm.guirui.so.model.BuildingChargeInfo;
import com.bm.guirui.so.model.BuildingChargeTop;
import com.bm.guirui.so.myview.RoundProgressBar;
import com.bm.guirui.so.myview.RoundProgressView;
import com.bm.guirui.so.ohousekeeper.HousekeeperPaymentDataActivity;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectChargeActivity extends ChargeBaseActivity implements ChargeBaseActivity.ChargeViewController,
		AdapterView.OnItemClickListener {
	/**
	 * Extras key for the mode handed to the detail and search screens.
	 */
	public static final String TYPE_TAG = "type";
	/**
	 * Mode values kept in type; each is one above the state sent to the server, e.g. CHARGE_TYPE2
	 * is requested with state 1.
	 */
	public static final int CHARGE_TYPE1 = 1;
	public static final int CHARGE_TYPE2 = 2;
	public static final int CHARGE_TYPE3 = 3;
	/**
	 * Period bounds split from the time extra; both stay null when no period was passed, and
	 * requests then omit them.
	 */
	private String startTime, endTime;
	private String projectName, projectId, yearStr;
	private RoundProgressBar chargeProgress;
	private TextView chargeTitleTv, chargeDueTv, chargePayTv, chargeUnpayTv, chargeTimeTv;
	private View divider1, divider2;
	private RadioGroup chargeRg;
	private RadioButton chargeRb1;
	private BaseCommonAdapter<BuildingChargeData> mAdapter;
	// 数据
	private List<BuildingChargeData> data1;
	private BuildingChargeTop chargeTop;
	// 1为按楼号，2为按缴费标准，3为按业主管家
	private int type;
	private String chargeTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setViewController(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads the project from the intent and sets the title; startTime and endTime are only filled
	 * further down, after the first check has been posted.
	 */
	protected void initData() {
		super.initData();
		setTitleName("项目收费数据");
		setTopBg(R.color.top_brown_bg);
		setIbRightImg(R.drawable.icon_title_search);
		projectId = getIntent().getStringExtra("projectId");
		projectName = getIntent().getStringExtra("projectName");
		yearStr = Calendar.getInstance().get(Calendar.YEAR) + "";
		// The first check is posted 10 ms later rather than made here, so the mode-1 request it
		// fires runs after startTime and endTime below are already set from the intent.
		chargeRb1.postDelayed(new Runnable() {
			@Override
			public void run() {
				chargeRb1.setChecked(true);
			}
		}, 10);
		chargeTime = getIntent().getStringExtra("time");
		if (!TextUtils.isEmpty(chargeTime)) {
			chargeTimeTv.setVisibility(View.VISIBLE);
			chargeTimeTv.setText(chargeTime);
			// The period text holds the start and end joined by a separator; part 0 becomes
			// startTime and part 1 becomes endTime.
			String[] timeArgs = chargeTime.split("\u2014\u2014");
			startTime = timeArgs[0];
			endTime = timeArgs[1];
			chargeTitleTv.setText(projectName + "缴费工作完成率");
		} else {
			chargeTitleTv.setText(yearStr + "年" + projectName + "缴费工作完成率");
		}

	}

	@Override
	public View getHeaderView() {
		View headView = View.inflate(this, R.layout.l_project_charge_header, null);
		chargeTitleTv = (TextView) headView.findViewById(R.id.tv_charge_title);
		chargeDueTv = (TextView) headView.findViewById(R.id.tv_charge_due);
		chargePayTv = (TextView) headView.findViewById(R.id.tv_charge_pay);
		chargeUnpayTv = (TextView) headView.findViewById(R.id.tv_charge_unpay);
		divider1 = headView.findViewById(R.id.v_v_divider1);
		divider2 = headView.findViewById(R.id.v_v_divider2);
		chargeProgress = (RoundProgressBar) headView.findViewById(R.id.rp_charge_progress);
		chargeTimeTv = (TextView) headView.findViewById(R.id.tv_charge_time);
		chargeRg = (RadioGroup) headView.findViewById(R.id.rg_charge_type);
		chargeRb1 = (RadioButton) headView.findViewById(R.id.rb_charge_by1);
		// Each case posts the request for its state, records the matching mode in type and sets
		// which of the two dividers is shown.
		chargeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_charge_by1:
					getProjectFee(0);
					type = CHARGE_TYPE1;
					divider1.setVisibility(View.GONE);
					divider2.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_charge_by2:
					getProjectFee(1);
					type = CHARGE_TYPE2;
					divider1.setVisibility(View.GONE);
					divider2.setVisibility(View.GONE);
					break;
				case R.id.rb_charge_by3:
					getProjectFee(2);
					type = CHARGE_TYPE3;
					divider1.setVisibility(View.VISIBLE);
					divider2.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		});
		return headView;
	}

	@Override
	public BaseCommonAdapter<BuildingChargeData> getAdapter() {
		// A fresh adapter over the current data1 is made on every call; its row label depends on
		// type at bind time: building name for mode 1, fee name for mode 2, full name for mode 3.
		mAdapter = new BaseCommonAdapter<BuildingChargeData>(this, data1, R.layout.item_charge_list) {
			public void convert(ViewHolder helper, BuildingChargeData item) {
				super.convert(helper, item);
				((RoundProgressView) helper.getView(R.id.rp_item_progress)).setProgress(Util.halfUpNumber(Double
						.parseDouble(item.getPercentile())));
				System.out.println(item.getFull_name() + "     "
						+ Util.halfUpNumber(Double.parseDouble(item.getPercentile())));
				if (ProjectChargeActivity.CHARGE_TYPE1 == type) {
					helper.setData(R.id.tv_item_name, item.getBuilding_name());
				} else if (ProjectChargeActivity.CHARGE_TYPE2 == type) {
					helper.setData(R.id.tv_item_name, item.getFee_name());
				} else if (ProjectChargeActivity.CHARGE_TYPE3 == type) {
					helper.setData(R.id.tv_item_name, item.getFull_name());
				}
			}
		};
		return mAdapter;
	}

	/**
	 * A null chargeTop leaves the header showing its previous figures. mAdapter is cleared and
	 * then rebuilt through the controller's getAdapter, which reassigns it, so the setData after
	 * it reaches the new adapter and rows rebind with the current type.
	 */
	private void refreshViews() {
		if (chargeTop != null) {
			chargeProgress.setProgress(Util.halfUpNumber(Double.parseDouble(chargeTop.getPercentileAll())));
			chargeDueTv.setText("应收￥" + chargeTop.getDuesALL());
			chargePayTv.setText("实收￥" + chargeTop.getPaidAll());
			chargeUnpayTv.setText("欠收￥" + chargeTop.getUnpaidAll());
		}
		mAdapter = null;
		chargeLv.setAdapter(viewController.getAdapter());
		mAdapter.setData(data1);
	}

	@Override
	public AdapterView.OnItemClickListener getOnItemClick() {
		return this;
	}

	/**
	 * Items without a data object are ignored. Building and fee-standard modes both open the
	 * single-building screen with the period and mode and differ only in the name and id passed;
	 * housekeeper mode opens the housekeeper payment screen with the employee id and the flag set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BuildingChargeData buildingData = ((BuildingChargeData) parent.getAdapter().getItem(position));
		if (buildingData != null) {
			Bundle b = new Bundle();
			if (type == CHARGE_TYPE1) {
				b.putString("no", buildingData.getBuilding_name());
				b.putString("id", buildingData.getBuilding_id());
				b.putString("start", startTime);
				b.putString("end", endTime);
				b.putInt(TYPE_TAG, type);
				openActivity(SingleBuildingChargeActivity.class, b);
			} else if (type == CHARGE_TYPE3) {
				b.putString("employee_id", buildingData.getEmployee_id());
				b.putString("username", buildingData.getFull_name());
				b.putBoolean("flag", true);
				openActivity(HousekeeperPaymentDataActivity.class, b);
			} else if(type==CHARGE_TYPE2){
				b.putString("no", buildingData.getFee_name());
				b.putString("id", buildingData.getStandard_id());
				b.putString("start", startTime);
				b.putString("end", endTime);
				b.putInt(TYPE_TAG, type);
				openActivity(SingleBuildingChargeActivity.class, b);
			}
		}
	}

	/**
	 * Opens project search with a code one above the current mode (1 gives 2, 2 gives 3, 3 gives
	 * 4); before any mode is set the bundle carries no type.
	 */
	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Bundle b = new Bundle();
		if (type == CHARGE_TYPE1) {
			b.putInt(TYPE_TAG, 2);
		} else if (type == CHARGE_TYPE2) {
			b.putInt(TYPE_TAG, 3);
		} else if (type == CHARGE_TYPE3) {
			b.putInt(TYPE_TAG, 4);
		}
		b.putString("projectId", projectId);
		openActivity(ProjectSearchActivity.class, b);
	}

	/**
	 * state is 0, 1 or 2 from the radio handler, and the period keys are added only when
	 * non-empty; the reply comes back through done with what 0.
	 */
	private void getProjectFee(int state) {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", projectId);
		data.put("state", state + "");
		if (!TextUtils.isEmpty(startTime)) {
			data.put("start_time", startTime);
		}
		if (!TextUtils.isEmpty(endTime)) {
			data.put("end_time", endTime);
		}
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_BUILDINGNO, this, data, 0);
	}

	/**
	 * Only what 0 is handled. When parsing yields null, chargeTop and data1 keep their earlier
	 * values and the views are redrawn from them.
	 */
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			BuildingChargeInfo chargeInfo = JsonUtil.getModle(jsonData, BuildingChargeInfo.class);
			if (chargeInfo != null) {
				chargeTop = chargeInfo.getTop();
				data1 = chargeInfo.getResList();
			}
			refreshViews();
			break;
		}
	}
}
