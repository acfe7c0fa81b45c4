/*
 * Shows a housekeeper's payment completion. A header holds the overall completion rate and the
 * receivable, received and owed amounts. Below it is either a list of fee items or an expandable
 * list of buildings and their rooms. Checking a radio button toggles which list is visible and
 * posts to one of two endpoints. The chosen type is passed as the request code, so done() knows
 * which model to parse. The header always reflects the latest response, and floorList is shared
 * between done() and AddressAdapter.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PayByEquippmentInfo;
import com.bm.guirui.so.model.PayByFloorInfo;
import com.bm.guirui.so.myview.RoundProgressBar;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管家缴费数据：缴费工作完成率，按费项或按地址（楼栋下各房间）列出。
 * "flag" 为 true 时看 "employee_id" 这位管家（标题 "username"），false 时看登录的管家自己。
 */
public class HousekeeperPaymentDataActivity extends BaseActivity {

	/** 0 按费项，1 按地址 */
	private static final int TYPE_FEE = 0;
	/**
	 * TYPE_FEE and TYPE_ADDRESS are also the request codes seen in done(), so they must stay
	 * distinct.
	 */
	private static final int TYPE_ADDRESS = 1;

	private RoundProgressBar progressBar;
	private TextView yingshouTv, shishouTv, qianshouTv;
	private RadioButton typeRb1;
	private ListView typeLv;
	private ExpandableListView addressLv;
	private BaseCommonAdapter<PayByEquippmentInfo.PayByEquippmentListInfo> typeAdapter;
	private AddressAdapter addressAdapter;
	/**
	 * Null until the first address response arrives. AddressAdapter reads it directly.
	 */
	private List<PayByFloorInfo.PayByFloorBuildInfo> floorList;

	/**
	 * True when another housekeeper is being viewed from the intent, false for the logged-in one.
	 * It is forwarded to both detail screens.
	 */
	private boolean flag;
	/**
	 * Sent as "employee_id" in every request and forwarded to the detail screens.
	 */
	private String employeeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_hk_payment_data);
		// initViews must come first. initData checks typeRb1, whose listener uses typeLv,
		// addressLv and the adapters created here.
		initViews();
		initData();
	}

	/**
	 * The header is inserted at index 0 so it sits above both lists. This cast requires the
	 * content view's root to be a LinearLayout.
	 */
	private void initViews() {
		((LinearLayout) contentView).addView(getHeaderView(), 0, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		typeLv = findListViewById(R.id.lv_hk_payment_data);
		addressLv = (ExpandableListView) findViewById(R.id.lv1_hk_payment_data);
		// The adapter starts with no data. done() fills it through setData.
		typeLv.setAdapter(typeAdapter = new BaseCommonAdapter<PayByEquippmentInfo.PayByEquippmentListInfo>(this, null,
				R.layout.item_list_type_payment_data) {
			@Override
			public void convert(ViewHolder helper, PayByEquippmentInfo.PayByEquippmentListInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_type_item_list_type_pd, item.getFee_name());
				((RoundProgressBar) helper.getView(R.id.rpb_progress_item_list_type_pd)).setProgress(percent(item
						.getPercentile()));
			}
		});
		// 点费项进入该费项下各房间的缴费
		typeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Forwards the fee item's name and standard id together with flag. The employee id
				// goes under the key "userId" here, while the room path below uses "employeeId".
				PayByEquippmentInfo.PayByEquippmentListInfo item = typeAdapter.getItem(position);
				Bundle b = new Bundle();
				b.putString("type", item.getFee_name());
				b.putString("typeId", item.getStandard_id());
				b.putBoolean("flag", flag);
				b.putString("userId", employeeId);
				openActivity(RepairBillTypeActivity.class, b);
			}
		});
		// A null group indicator hides the default expand arrow.
		addressLv.setGroupIndicator(null);
		addressLv.setAdapter(addressAdapter = new AddressAdapter());
		// 点房间进入该地址的缴费清单
		addressLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				PayByFloorInfo.PayByFloorBuildInfo build = addressAdapter.getGroup(groupPosition);
				PayByFloorInfo.PayByFloorBuildChildInfo room = addressAdapter.getChild(groupPosition, childPosition);
				Bundle b = new Bundle();
				// The address text is the building number followed by the room name, each passed
				// through getNullData.
				b.putString("address", getNullData(build.getBuildNum()) + getNullData(room.getRoomName()));
				b.putString("addressId", room.getRoomId());
				b.putBoolean("flag", flag);
				b.putString("employeeId", employeeId);
				openActivity(RepairBillAddressActivity.class, b);
				// Returning true marks the child click as handled.
				return true;
			}
		});
	}

	private View getHeaderView() {
		View headView = View.inflate(this, R.layout.hk_payment_data_head, null);
		progressBar = (RoundProgressBar) headView.findViewById(R.id.rpb_progress_hkpd);
		yingshouTv = (TextView) headView.findViewById(R.id.tv_yingshou_hk_pd);
		shishouTv = (TextView) headView.findViewById(R.id.tv_shishou_hk_pd);
		qianshouTv = (TextView) headView.findViewById(R.id.tv_qianshou_hk_pd);
		typeRb1 = (RadioButton) headView.findViewById(R.id.rb_hk_by1);
		RadioGroup typeRg = (RadioGroup) headView.findViewById(R.id.rg_hk_type);
		typeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every change of the checked button shows one list, hides the other and starts a
				// fresh request. Switching tabs therefore always refetches.
				switch (checkedId) {
				case R.id.rb_hk_by1:
					typeLv.setVisibility(View.VISIBLE);
					addressLv.setVisibility(View.GONE);
					getPayData(TYPE_FEE);
					break;
				case R.id.rb_hk_by2:
					typeLv.setVisibility(View.GONE);
					addressLv.setVisibility(View.VISIBLE);
					getPayData(TYPE_ADDRESS);
					break;
				}
			}
		});
		return headView;
	}

	private void initData() {
		flag = getIntent().getBooleanExtra("flag", false);
		if (flag) {
			// A viewed housekeeper's id and title come from the intent. The title falls back
			// through getNullData when "username" is missing.
			employeeId = getIntent().getStringExtra("employee_id");
			setTitleName(getNullData(getIntent().getStringExtra("username")));
		} else {
			// Otherwise the logged-in user's id is used with a fixed title.
			employeeId = Config.getUserID(this);
			setTitleName("缴费数据");
		}
		setTopBg(R.color.top_brown_bg);
		// 选中第一项触发第一次请求
		typeRb1.setChecked(true);
	}

	/**
	 * type 为 TYPE_FEE 或 TYPE_ADDRESS，同时作为 what 回到 done()
	 */
	private void getPayData(int type) {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		// The id is passed through getNullData before it is sent.
		data.put("employee_id", getNullData(employeeId));
		// The type becomes the request code, so the response returns to done() with what equal to
		// type.
		HttpService.getInstance().postMap(type == TYPE_FEE ? Urls.API_EMPLOYEE_PAYMENTBYTYPE
				: Urls.API_EMPLOYEE_PAYMENTBYADDR, this, data, type);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		// The base class handles the response first. Only the two request codes below are parsed
		// here.
		super.done(msg, what, jsonData);
		switch (what) {
		case TYPE_FEE:
			PayByEquippmentInfo typeInfo = JsonUtil.getModle(jsonData, PayByEquippmentInfo.class);
			// When parsing fails, the method returns early and the previous header and list stay
			// on screen.
			if (typeInfo == null) {
				return;
			}
			// A response without a top block resets the header to zeros through setTop.
			if (typeInfo.getTop() != null) {
				setTop(typeInfo.getTop().getPercentileAll(), typeInfo.getTop().getDuesALL(), typeInfo.getTop()
						.getPaidAll(), typeInfo.getTop().getUnpaidAll());
			} else {
				setTop(null, null, null, null);
			}
			// Replaces the fee list with the parsed entries.
			typeAdapter.setData(typeInfo.getFeeArrearageHisListBuild());
			break;
		case TYPE_ADDRESS:
			PayByFloorInfo floorInfo = JsonUtil.getModle(jsonData, PayByFloorInfo.class);
			if (floorInfo == null) {
				return;
			}
			if (floorInfo.getTop() != null) {
				setTop(floorInfo.getTop().getPercentileAll(), floorInfo.getTop().getDuesALL(), floorInfo.getTop()
						.getPaidAll(), floorInfo.getTop().getUnpaidAll());
			} else {
				setTop(null, null, null, null);
			}
			// Replaces the shared list before notifying, so the adapter's counts and getters see
			// the new data.
			floorList = floorInfo.getFloorList();
			addressAdapter.notifyDataSetChanged();
			// 楼栋全部展开
			for (int i = 0; i < addressAdapter.getGroupCount(); i++) {
				addressLv.expandGroup(i);
			}
			break;
		}
	}

	/**
	 * 顶部完成率和应收、实收、欠收；没有的按 0 显示
	 */
	private void setTop(String percentile, String dues, String paid, String unpaid) {
		// The completion rate goes through the same parsing as the list rows.
		progressBar.setProgress(percent(percentile));
		// A null or empty amount is shown as "0.0".
		yingshouTv.setText("应收￥" + (TextUtils.isEmpty(dues) ? "0.0" : dues));
		shishouTv.setText("实收￥" + (TextUtils.isEmpty(paid) ? "0.0" : paid));
		qianshouTv.setText("欠收￥" + (TextUtils.isEmpty(unpaid) ? "0.0" : unpaid));
	}

	/**
	 * Turns a percentage string into an int through Util.halfUpNumber. A null, empty or
	 * non-numeric value gives 0. The isEmpty check runs first, so null never reaches parseDouble.
	 */
	private int percent(String percentile) {
		if (TextUtils.isEmpty(percentile)) {
			return 0;
		}
		try {
			return Util.halfUpNumber(Double.parseDouble(percentile));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 楼栋为组，房间为子项
	 */
	class AddressAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Reports zero groups before any address response, so the list never asks the other
			// methods for groups.
			return floorList == null ? 0 : floorList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A building with a null room list counts as having no children.
			List<PayByFloorInfo.PayByFloorBuildChildInfo> builds = floorList.get(groupPosition).getBuilds();
			return builds == null ? 0 : builds.size();
		}

		@Override
		public PayByFloorInfo.PayByFloorBuildInfo getGroup(int groupPosition) {
			return floorList.get(groupPosition);
		}

		@Override
		public PayByFloorInfo.PayByFloorBuildChildInfo getChild(int groupPosition, int childPosition) {
			return floorList.get(groupPosition).getBuilds().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions, and hasStableIds returns false to match.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled views are inflated only when convertView is null. The building number
				// is set again on every call.
				convertView = View.inflate(HousekeeperPaymentDataActivity.this, R.layout.item_group_list_sa, null);
			}
			((TextView) convertView.findViewById(R.id.tv_number_item_group_list_sa)).setText(getGroup(groupPosition)
					.getBuildNum());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(HousekeeperPaymentDataActivity.this,
						R.layout.item_list_address_payment_data, null);
			}
			// Each row shows the room name and the room's completion rate, parsed by percent().
			PayByFloorInfo.PayByFloorBuildChildInfo room = getChild(groupPosition, childPosition);
			((TextView) convertView.findViewById(R.id.tv_address_item_list_address_pd)).setText(room.getRoomName());
			((RoundProgressBar) convertView.findViewById(R.id.rpb_progress_item_list_address_pd)).setProgress(percent(room
					.getPercent()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for the child click listener to fire.
			return true;
		}
	}
}
