/*
 * Collects search criteria for charge queries and opens the matching result screen. The mode comes
 * from the intent's type: project, building, fee item or housekeeper. In the last three modes, a
 * list is fetched for the passed projectId and its first entry is preselected into itemTv and
 * itemId. The user can change the item through SelectInfoActivity (request 1), and the start and
 * end months through one shared month popup, where flag records which end is being edited.
 * startSearch checks the input for the current mode, opens the result screen with the chosen id,
 * name and months, then finishes this screen.
 */
package com.bm.guirui.so.property;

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
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.BuildingNoInfo;
import com.bm.guirui.so.model.EmployeeInfo;
import com.bm.guirui.so.model.FeeTypeInfo;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找筛选界面，按项目、楼号、费项或管家及时间段选择查询条件
 *
 */
public class ProjectSearchActivity extends BaseActivity {
	private TextView typeTv;
	private TextView itemTv;
	private TextView startTimeTv;
	private TextView endTimeTv;

	/**
	 * Search mode read from the intent, defaulting to 1; its values match SEARCH_PROJECT through
	 * SEARCH_KEEPER.
	 */
	private int type;
	// 传递过来的项目id，用于楼号、费项和管家的查询
	private String projectId;
	private PopupWindow pop;

	// 选择时间的标记，0为开始时间，1为结束时间
	private int flag = 0;
	/**
	 * Months in yyyy-MM form, sent to the result screens and compared for order; the labels show
	 * the same month as yyyy年MM月.
	 */
	private String startStr;
	private String endStr;
	/**
	 * Chosen item id. Mode 1 sets it to "0"; the other modes leave it null until a list reply or a
	 * selector result sets it.
	 */
	private String itemId;
	// 按项目查找时，为true则必须选择具体项目，否则默认为全部
	private boolean flag1;

	public static final int SEARCH_PROJECT = 1;
	public static final int SEARCH_BUILDING = 2;
	public static final int SEARCH_TYPE = 3;
	public static final int SEARCH_KEEPER = 4;
	/**
	 * Intent extra key that initData reads for the mode, holding one of the constants above.
	 */
	public static final String SEARCH_TAG = "type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("查找");
		contentView(R.layout.ac_project_search);

		initViews();
		initData();
	}

	private void initViews() {
		typeTv = findTextViewById(R.id.tv_search_type);
		itemTv = findTextViewById(R.id.tv_search_item);
		startTimeTv = findTextViewById(R.id.tv_start_time);
		endTimeTv = findTextViewById(R.id.tv_end_time);

		findViewById(R.id.rl_project_start).setOnClickListener(this);
		findViewById(R.id.rl_project_end).setOnClickListener(this);
		findViewById(R.id.btn_project_search).setOnClickListener(this);
		findViewById(R.id.ll_search_item).setOnClickListener(this);

		initDatePicker();
	}

	private void initData() {
		//获取类型选择标志
		type = getIntent().getIntExtra(SEARCH_TAG, 1);
		projectId = getIntent().getStringExtra("projectId");
		flag1 = getIntent().getBooleanExtra("flag", false);
		
		// Mode 1 needs no fetch: it starts with id "0", shown as 全部, or as a prompt when flag1
		// requires a specific project.
		if (1 == type) {

			typeTv.setText("项目");
			if(flag1){
				itemTv.setText("请选择项目");
			}else{
				itemTv.setText("全部");
			}
			itemId = "0";
		} else if (2 == type) {

			typeTv.setText("楼号");
			getBuildingNo();
		} else if (3 == type) {

			typeTv.setText("费项");
			getFeeList();
		} else if (4 == type) {

			typeTv.setText("管家");
			getKeeperList();
		}

		String timeStr = DateUtil
				.date2String(System.currentTimeMillis(), "yyyy年MM月");
		// Both ends default to the current month, so searching straight away covers a single
		// month.
		startStr = endStr = DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM");
		startTimeTv.setText(timeStr);
		endTimeTv.setText(timeStr);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_project_start:
			// 选择开始时间
			flag = 0;
			pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_project_end:
			// 选择结束时间
			flag = 1;
			pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_project_search:
			// 开始查询
			startSearch();
			break;
		case R.id.ll_search_item:
			// 选择选项
			selectSearch();
			break;
		default:
			break;
		}
	}
	
	//选择其他的查询条件
	private void selectSearch(){
		// Selector modes differ from this screen's modes: project search opens selector type 2,
		// buildings type 1, fee items 3 and housekeepers 4, and modes 2 to 4 also pass the project
		// whose entries should be listed.
		if (1 == type) {
			// 项目
			Bundle b = new Bundle();
			b.putInt("type", 2);
			b.putBoolean("flag",flag1);
			openActivityForResult(SelectInfoActivity.class, b, 1);
		} else if (2 == type) {
			// 楼号
			Bundle b = new Bundle();
			b.putInt("type", 1);
			b.putString("id", projectId);
			openActivityForResult(SelectInfoActivity.class, b, 1);
		} else if (3 == type) {
			// 费项
			Bundle b = new Bundle();
			b.putInt("type", 3);
			b.putString("id", projectId);
			openActivityForResult(SelectInfoActivity.class, b, 1);
		} else if (4 == type) {
			// 管家
			Bundle b = new Bundle();
			b.putInt("type", 4);
			b.putString("id", projectId);
			openActivityForResult(SelectInfoActivity.class, b, 1);
		}
	}

	private void startSearch() {
		if (1 == type) {
			// When a project is required and itemId is still "0", the search is blocked, and the
			// early return also keeps this screen open.
			if(flag1&&itemId.equals("0")){
				toast("请选择项目！");
				return;
			}
			// 项目
			Bundle b = new Bundle();
			// The time extra is only added when the two months differ, as "start——end"; a search
			// within one month sends no time.
			if (!startStr.equals(endStr)) {
				b.putString("time", startStr + "——" + endStr);
			}
			b.putString("projectId", itemId);
			b.putString("projectName", itemTv.getText().toString());
			openActivity(ProjectChargeActivity.class, b);
		} else if (2 == type) {
			// Rejects an end month earlier than the start month; both strings are in the yyyy-MM
			// format passed here.
			if (DateUtil.isEndDateLessThanStartDate(startStr, endStr,
					"yyyy-MM")) {
				toast("结束时间不能小于开始时间");
				return;
			} else {
				// 楼号
				Bundle b = new Bundle();
				b.putString("no", itemTv.getText().toString());
				b.putString("id", itemId);
				// Modes 2 and 3 open the same screen; the type extra (1 for a building, 2 for a
				// fee item) tells it what kind of id was sent.
				b.putInt("type", 1);
				b.putString("start", startStr);
				b.putString("end", endStr);
				openActivity(SingleBuildingChargeActivity.class, b);
			}
		} else if (3 == type) {
			if (DateUtil.isEndDateLessThanStartDate(startStr, endStr,
					"yyyy-MM")) {
				toast("结束时间不能小于开始时间");
				return;
			} else {
				// 费项
				Bundle b = new Bundle();
				b.putString("no", itemTv.getText().toString());
				b.putString("id", itemId);
				b.putString("start", startStr);
				b.putString("end", endStr);
				b.putInt("type", 2);
				openActivity(SingleBuildingChargeActivity.class, b);
			}
		} else if (4 == type) {
			// Housekeeper mode only checks that a housekeeper was chosen; it does not compare the
			// two months.
			if (itemId == null) {
				toast("请选择管家！");
				return;
			}
			// 管家: the housekeeper's figures for the chosen months
			Bundle b = new Bundle();
			b.putString("name", itemTv.getText().toString());
			b.putString("id", itemId);
			b.putString("pId", projectId);
			b.putString("start", startStr);
			b.putString("end", endStr);
			openActivity(ProjectKeeperActivity.class, b);
		}

		// Reached only after a result screen was opened, since every failed check returns before
		// this point.
		finish();
	}

	private void initDatePicker() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.date_popupwindows,
				null);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		final DatePicker dp_pop_date = (DatePicker) view
				.findViewById(R.id.dp_pop_date);
		Calendar calendar = Calendar.getInstance();
		// Days are hidden so only a year and month can be picked, starting from the current year.
		dp_pop_date.hideDay();
		dp_pop_date.setYear(calendar.get(Calendar.YEAR));
		dp_pop_date.setMonth(calendar.get(Calendar.MONTH));
		Button cancel_pop_date = (Button) view
				.findViewById(R.id.cancel_pop_date);
		cancel_pop_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		Button ok_pop_date = (Button) view.findViewById(R.id.ok_pop_date);
		ok_pop_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag was set by the time row that opened the popup: 0 writes the start month, 1
				// writes the end month.
				if (flag == 0) {
					startTimeTv.setText(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月");
					startStr = dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString();
				} else {
					endTimeTv.setText(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月");
					endStr = dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString();
				}

				pop.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// 显示不同选项的item
				itemTv.setText(data.getStringExtra("name"));
				// One handler serves all four modes, because each selector mode sends back name
				// and id extras.
				itemId = data.getStringExtra("id");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取楼号信息
	 */
	private void getBuildingNo() {
		showProgressDialog();

		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", projectId);

		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_SEEKFLOOR, this, data, 0);
	}

	/**
	 * 获取费项列表
	 */
	private void getFeeList() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_id", projectId);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_COSTLISTS, this, map, 1);
	}

	/**
	 * 获取某个项目下所有管家
	 */
	private void getKeeperList() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", projectId);

		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_SEEKSTEWARD, this, data, 2);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// 获取楼号
			List<BuildingNoInfo> buildingList = JsonUtil.getListModle(jsonData,
					BuildingNoInfo[].class);
			// The first entry is preselected so a search can run without opening the selector; an
			// empty list leaves itemId as it was.
			if (buildingList != null && buildingList.size() > 0) {
				itemTv.setText(buildingList.get(0).getBuilding_name());
				itemId = buildingList.get(0).getBuilding_id();
			}
			break;
		case 1:
			// 获取费项
			List<FeeTypeInfo> feeList = JsonUtil.getListModle(jsonData,
					FeeTypeInfo[].class);
			if (feeList != null && feeList.size() > 0) {
				itemTv.setText(feeList.get(0).getFee_name());
				itemId = feeList.get(0).getStandard_id();
			}
			break;
		case 2:
			// 获取管家
			List<EmployeeInfo> employeeList = JsonUtil.getListModle(jsonData,
					EmployeeInfo[].class);
			// The first housekeeper fills itemId, which meets mode 4's only check in startSearch.
			if (employeeList != null && employeeList.size() > 0) {
				itemTv.setText(employeeList.get(0).getFullName());
				itemId = employeeList.get(0).getEmployeeId();
			}
			break;
		default:
			break;
		}
	}
}
