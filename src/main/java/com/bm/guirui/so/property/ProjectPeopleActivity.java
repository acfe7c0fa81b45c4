/*
 * Builds a staff table for one project and year range, with rows grouped by position title;
 * tapping a name opens a detail screen chosen by that title. Loading takes two chained requests.
 * getProjectList (tag 0) puts the first returned project into pId, then getProjectPeople (tag 1)
 * fetches staff for pId and the years, and setViewData redraws the table. Choosing another project
 * (request 1) or confirming a year in the popup runs getProjectPeople again with the shared pId,
 * startYear and endYear; when no pId exists yet, the chain starts over from the project list.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.ChargeDataInfo;
import com.bm.guirui.so.model.ProjectPeopleInfo;
import com.bm.guirui.so.model.ProjectPeopleListInfo;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.myview.YearPicker;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目人员统计表
 *
 */
public class ProjectPeopleActivity extends BaseActivity {
	private TextView projectTv;
	private TextView timeTv;
	private PopupWindow pop;
	private LinearLayout peopleLl;
	/**
	 * Start of the queried range. endYear is always set to startYear + 1, so a picked year Y sends
	 * start_time Y and end_time Y+1.
	 */
	private int startYear;
	private int endYear;
	/**
	 * Project id for the staff query; it stays null until a project-list reply or a selector
	 * result sets it.
	 */
	private String pId;

	private List<ProjectPeopleInfo> peopleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_project_people);

		initViews();
		initData();
	}

	private void initViews() {
		projectTv = findTextViewById(R.id.tv_project_name);
		timeTv = findTextViewById(R.id.tv_choose_time);
		peopleLl = findLinearLayoutById(R.id.ll_project_people);

		projectTv.setOnClickListener(this);
		timeTv.setOnClickListener(this);

		// The popup is built once here and reused for every tap on the time label.
		initDatePicker();
	}

	private void initData() {
		setTitleName("项目人员统计表");
		Calendar calendar = Calendar.getInstance();
		startYear = calendar.get(Calendar.YEAR);
		endYear = startYear + 1;
		getProjectList();
	}

	/**
	 * 根据获取到的人员列表绘制页面
	 */
	private void setViewData() {
		// Old rows are cleared first, so a new query replaces the table instead of adding to it; a
		// null list leaves the table empty.
		peopleLl.removeAllViews();
		if (peopleList != null) {
			for (final ProjectPeopleInfo projectPeople : peopleList) {
				addPeopleList(projectPeople);
			}
		}
	}

	/**
	 * 根据工人信息绘制页面
	 * 
	 * @param peoplesInfo
	 */
	private void addPeopleList(ProjectPeopleInfo peoplesInfo) {
		// 10dp converted to pixels, used for the title padding and for the divider's side margins.
		int padding = DensityUtils.dp2px(10);
		// A divider one pixel high, inset by the same padding on both sides.
		LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		dividerLp.leftMargin = padding;
		dividerLp.rightMargin = padding;

		if (peoplesInfo != null) {
			// Declared final so the row click listeners below can read it to pick their target
			// screen.
			final String posStr = peoplesInfo.getPosition();
			TextView titleTv = new TextView(this);
			titleTv.setPadding(padding, padding, padding, padding);
			titleTv.setText(posStr);
			peopleLl.addView(titleTv, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			if (peoplesInfo.getResList() != null) {
				for (int i = 0; i < peoplesInfo.getResList().size(); i++) {
					final ProjectPeopleListInfo pInfo = peoplesInfo
							.getResList().get(i);
					View view = View.inflate(this,
							R.layout.item_project_people, null);
					TextView nameTv = (TextView) view
							.findViewById(R.id.tv_people_name);
					nameTv.setText(pInfo.getFull_name());
					peopleLl.addView(view);
					// Dividers go only between rows: a group of 3 people gets 2 dividers and none
					// after the last.
					if (i < peoplesInfo.getResList().size() - 1) {
						View lineView = new View(this);
						lineView.setBackgroundResource(R.color.divider_line);
						peopleLl.addView(lineView, dividerLp);
					}

					// Each listener keeps its own pInfo but reads pId and the years from the
					// fields when tapped, so it uses the latest project and range.
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("name", pInfo.getFull_name());
							b.putString("id", pInfo.getEmployee_id());
							b.putString("pId", pId);
							b.putString("start", startYear + "");
							b.putString("end", endYear + "");
							// The title picks the target: 工程 and 管家 each have their own screen, 主管
							// opens ManagerInfoActivity with position "2", and any other title
							// opens it with position "1".
							if (posStr.equals("工程")) {
								openActivity(ProjectWorkerActivity.class, b);
							} else if (posStr.equals("管家")) {
								openActivity(ProjectKeeperActivity.class, b);
							} else if (posStr.equals("主管")) {
								b.putString("position", "2");
								openActivity(ManagerInfoActivity.class, b);
							} else {
								b.putString("position", "1");
								openActivity(ManagerInfoActivity.class, b);
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_project_name:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 7);
			// The selector is opened in its mode 7, and request code 1 is handled in
			// onActivityResult.
			openActivityForResult(SelectInfoActivity.class, bundle, 1);
			break;
		case R.id.tv_choose_time:
			pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	private void getProjectList() {
		showProgressDialog();

		Map<String, String> data = new HashMap<String, String>();
		data.put("employeeId", Config.getUserID(this));
		// Tag 0: the reply lands in case 0 of done, which then goes on to getProjectPeople.
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_PROJECT, this, data, 0);
	}

	private void getProjectPeople() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", pId);
		data.put("start_time", startYear + "");
		data.put("end_time", endYear + "");
		data.put("employee_id", Config.getUserID(this));

		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_PROJECTCOUNT, this, data, 1);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			List<ChargeDataInfo> projectList = JsonUtil.getListModle(jsonData,
					ChargeDataInfo[].class);
			// An empty or unparsed list leaves pId unset, so no staff request follows.
			if (projectList != null && projectList.size() > 0) {
				projectTv.setText(projectList.get(0).getProject_name());
				pId = projectList.get(0).getProject_id();
				getProjectPeople();
			}
			break;
		case 1:
			peopleList = JsonUtil.getListModle(jsonData,
					ProjectPeopleInfo[].class);
			setViewData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				projectTv.setText(data.getStringExtra("name"));
				pId = data.getStringExtra("id");
				// The new project is queried with the year range already chosen.
				getProjectPeople();
			}
			break;
		default:
			break;
		}
	}

	private void initDatePicker() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.date_popupwindows,
				null);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set because, on PopupWindow, outside touches only dismiss the
		// popup when a background is present.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		DatePicker dp_pop_date = (DatePicker) view
				.findViewById(R.id.dp_pop_date);
		// Only the year picker is shown; the full date picker in the shared popup layout is
		// hidden.
		dp_pop_date.setVisibility(View.GONE);
		final YearPicker dp_pop_year = (YearPicker) view
				.findViewById(R.id.dp_pop_year);
		dp_pop_year.setVisibility(View.VISIBLE);
		Calendar calendar = Calendar.getInstance();
		dp_pop_year.setYear(calendar.get(Calendar.YEAR));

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
				// The shared range is updated before the request below, so the new years are the
				// ones sent.
				startYear = dp_pop_year.getYear();
				endYear = startYear + 1;
				timeTv.setText(startYear+"~"+endYear);
				pop.dismiss();

				// 重新获取后台数据
				if (pId != null) {
					// With a known project, only the staff list is fetched again; otherwise the
					// project-list reply goes on to fetch it.
					getProjectPeople();
				} else {
					getProjectList();
				}
			}
		});

	}

}
