/*
 * Shows a daily report for one of three areas, chosen by a radio group and gated by the user's
 * role code. initViews wires the listener before initData checks a default button, so that
 * programmatic check fires the listener and the first fetch. Each allowed selection sets type to
 * 0, 1 or 2, switches panels and calls getReport. done parses the reply into named sections, and
 * setViewData copies them into the project panel for type 0 or the shared clean panel for types 1
 * and 2. Tapping a figure opens a detail list with a type code.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.DailyReportInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日常报表
 * 
 */
public class DailyReportActivity extends BaseActivity {
	private RadioGroup reportRg;
	private RadioButton projectRb, cleanRb, securityRb;
	private View divider1, divider2;

	private LinearLayout prijectLl, cleanLl;
	private TextView pWorkOrderTv, pTodayUnfinishTv, pTotalUnfinishTv, pTotalfinishTv, pRateTv, pBadTv, pGoodTv, pIntimeTv;
	private TextView cWorkOrderTv, cTodayUnfinishTv, cTotalUnfinishTv, cTotalfinishTv, cRateTv, cComplaintTv, cPraiseTv;
	private TextView tv_repair_total_unfinish, tv_prgNo_total_unfinish, tv_prgReceived_total_unfinish;

	private List<DailyReportInfo> reportList;

	/**
	 * 0 selects the project report, 1 the clean report and 2 the security report. The value is
	 * sent as the request's state and decides which panel setViewData fills.
	 */
	private int type = 0;

	/**
	 * The role code is read from Config in initData. Every radio branch checks it, so a null role
	 * is refused all three reports.
	 */
	private String role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_daily_report);
		initViews();
		initData();
	}

	private void initViews() {
		reportRg = (RadioGroup) findViewById(R.id.rg_daily_report);
		projectRb = (RadioButton) findViewById(R.id.rb_report_project);
		cleanRb = (RadioButton) findViewById(R.id.rb_report_clean);
		securityRb = (RadioButton) findViewById(R.id.rb_report_security);
		divider1 = findViewById(R.id.v_v_divider1);
		divider2 = findViewById(R.id.v_v_divider2);

		prijectLl = findLinearLayoutById(R.id.ll_report_project);
		pWorkOrderTv = findTextViewById(R.id.tv_project_total_workorder);
		pTodayUnfinishTv = findTextViewById(R.id.tv_project_today_unfinish);
		pTotalUnfinishTv = findTextViewById(R.id.tv_project_total_unfinish);
		pTotalfinishTv = findTextViewById(R.id.tv_project_total_finish);
		pRateTv = findTextViewById(R.id.tv_project_rate);
		pBadTv = findTextViewById(R.id.tv_project_bad);
		pGoodTv = findTextViewById(R.id.tv_project_good);
		pIntimeTv = findTextViewById(R.id.tv_project_intime);
		tv_repair_total_unfinish = findTextViewById(R.id.tv_repair_total_unfinish);
		tv_prgNo_total_unfinish = findTextViewById(R.id.tv_prgNo_total_unfinish);
		tv_prgReceived_total_unfinish = findTextViewById(R.id.tv_prgReceived_total_unfinish);

		cleanLl = findLinearLayoutById(R.id.ll_report_clean);
		cWorkOrderTv = findTextViewById(R.id.tv_clean_total_workorder);
		cTodayUnfinishTv = findTextViewById(R.id.tv_clean_today_unfinish);
		cTotalUnfinishTv = findTextViewById(R.id.tv_clean_total_unfinish);
		cTotalfinishTv = findTextViewById(R.id.tv_clean_total_finish);
		cRateTv = findTextViewById(R.id.tv_clean_rate);
		cComplaintTv = findTextViewById(R.id.tv_clean_complaint);
		cPraiseTv = findTextViewById(R.id.tv_clean_praise);

		reportRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_report_project:
					// Roles 1, 2 and 7 may open this report. Any other role, including null, gets
					// a toast and no request is sent.
					if (role != null && (role.equals("1") || role.equals("2") || role.equals("7"))) {
						type = 0;
						divider1.setVisibility(View.GONE);
						divider2.setVisibility(View.VISIBLE);
						prijectLl.setVisibility(View.VISIBLE);
						cleanLl.setVisibility(View.GONE);

						getReport();
					} else {
						toast("您无此权限");
					}
					break;

				case R.id.rb_report_clean:
					// Roles 1, 4 and 7 are allowed to open the clean report.
					if (role != null && (role.equals("1") || role.equals("4") || role.equals("7"))) {
						type = 1;
						divider1.setVisibility(View.GONE);
						divider2.setVisibility(View.GONE);
						prijectLl.setVisibility(View.GONE);
						cleanLl.setVisibility(View.VISIBLE);

						getReport();
					} else {
						toast("您无此权限");
					}

					break;

				case R.id.rb_report_security:
					// Roles 1, 3 and 7 are allowed. The security report reuses cleanLl, and only
					// the divider visibility differs from the clean case.
					if (role != null && (role.equals("1") || role.equals("3") || role.equals("7"))) {
						type = 2;
						divider1.setVisibility(View.VISIBLE);
						divider2.setVisibility(View.GONE);
						prijectLl.setVisibility(View.GONE);
						cleanLl.setVisibility(View.VISIBLE);

						getReport();
					} else {
						toast("您无此权限");
					}
					break;

				default:
					break;
				}
			}
		});

		// All six rows route to onClick below, which picks the target screen by view id.
		findViewById(R.id.ll_today_unfinish).setOnClickListener(this);
		findViewById(R.id.ll_total_unfinish).setOnClickListener(this);
		findViewById(R.id.ll_bad_comments).setOnClickListener(this);
		findViewById(R.id.ll_repair_total_unfinish).setOnClickListener(this);
		findViewById(R.id.ll_prgNo_total_unfinish).setOnClickListener(this);
		findViewById(R.id.ll_prgReceived_total_unfinish).setOnClickListener(this);

	}

	private void initData() {
		setTitleName("日常报表");
		role = Config.getRole(this);

		// Roles 4, 3 and 2 are locked to their single report by disabling the other buttons. Any
		// other role, null included, starts on the project report, so a null role sees the
		// permission toast at once.
		if (role != null && role.equals("4")) {
			cleanRb.setChecked(true);
			securityRb.setEnabled(false);
			projectRb.setEnabled(false);
		} else if (role != null && role.equals("3")) {
			securityRb.setChecked(true);
			cleanRb.setEnabled(false);
			projectRb.setEnabled(false);
		} else if (role != null && role.equals("2")) {
			projectRb.setChecked(true);
			cleanRb.setEnabled(false);
			securityRb.setEnabled(false);
		} else {
			projectRb.setChecked(true);
		}
	}

	private void setViewData() {
		if (reportList != null) {
			if (type == 0) {
				for (DailyReportInfo info : reportList) {
					// Sections are matched by name, so each getName must be non-null or equals
					// throws. Unmatched names are skipped, and a later section with the same name
					// overwrites earlier values.
					if (info.getName().equals("情况")) {
						pWorkOrderTv.setText(info.getData().getTotalNumber());
						pTodayUnfinishTv.setText(info.getData().getT_unfinished());
						pTotalUnfinishTv.setText(info.getData().getL_unfinished());
						pTotalfinishTv.setText(info.getData().getFinished());
						pRateTv.setText(info.getData().getFinishedRatio());

						System.out.println("info.getData().getTotalWorkingCount()--->" + info.getData().getTotalWorkingCount());
						tv_repair_total_unfinish.setText(info.getData().getTotalWorkingCount());
						tv_prgNo_total_unfinish.setText(info.getData().getPrgNo());
						tv_prgReceived_total_unfinish.setText(info.getData().getPrgReceived());
					} else if (info.getName().equals("满意度")) {
						pBadTv.setText(info.getData().getBadRation());
						pGoodTv.setText(info.getData().getGoodRation());
					} else if (info.getName().equals("及时率")) {
						pIntimeTv.setText(info.getData().getTimeRation());
					}

				}
			} else {
				// Types 1 and 2 share these views, and only the 情况 and 满意度 sections are read for
				// them.
				for (DailyReportInfo info : reportList) {
					if (info.getName().equals("情况")) {
						cWorkOrderTv.setText(info.getData().getTotalNumber());
						cTodayUnfinishTv.setText(info.getData().getT_unfinished());
						cTotalUnfinishTv.setText(info.getData().getL_unfinished());
						cTotalfinishTv.setText(info.getData().getFinished());
						cRateTv.setText(info.getData().getFinishedRatio());
					} else if (info.getName().equals("满意度")) {
						// This panel shows bad and good counts, whereas the project panel shows
						// ratios.
						cComplaintTv.setText(info.getData().getBadNumber());
						cPraiseTv.setText(info.getData().getGoodNumber());
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Each row opens a list screen with a type code. Every case except ll_today_unfinish also
		// sets flag to true.
		Bundle b = new Bundle();
		switch (v.getId()) {
		// RepairingActivity receives type 1, 2, 3 and 4 from the prgNo, prgReceived, repair and
		// bad-comment rows. TodayUnfinishActivity receives type 1 or 2 from the today and total
		// rows.
		case R.id.ll_prgNo_total_unfinish:
			b.putInt("type", 1);
			b.putBoolean("flag", true);
			openActivity(RepairingActivity.class, b);
			break;
		case R.id.ll_prgReceived_total_unfinish:
			b.putInt("type", 2);
			b.putBoolean("flag", true);
			openActivity(RepairingActivity.class, b);
			break;
		case R.id.ll_repair_total_unfinish:
			b.putInt("type", 3);
			b.putBoolean("flag", true);
			openActivity(RepairingActivity.class, b);
			break;

		case R.id.ll_today_unfinish:
			b.putInt("type", 1);
			openActivity(TodayUnfinishActivity.class, b);
			break;

		case R.id.ll_total_unfinish:
			b.putInt("type", 2);
			b.putBoolean("flag", true);
			openActivity(TodayUnfinishActivity.class, b);

			break;
		case R.id.ll_bad_comments:
			b.putInt("type", 4);
			b.putBoolean("flag", true);
			openActivity(RepairingActivity.class, b);
			break;

		default:
			break;
		}
	}

	private void getReport() {

		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		// state carries the selected type as text, so the security button sends "2".
		data.put("state", type + "");
		data.put("employee_id", Config.getUserID(this));// 员工id

		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_REPORTLIST, this, data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);

		switch (what) {
		case 0:
			// The reply is read as an array of sections, and setViewData does nothing if parsing
			// yields null.
			reportList = JsonUtil.getListModle(jsonData, DailyReportInfo[].class);
			setViewData();
			break;

		default:
			break;
		}
	}
}
