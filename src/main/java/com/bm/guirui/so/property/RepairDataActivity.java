/*
 * Shows repair statistics for one project and an optional date. On create it builds a two-page
 * chart pager (a round progress page and a line chart page) and reads the saved project from
 * Config. refreshData then sends two POST requests, and their responses come back to done under
 * the codes 0 and 1. The filter button opens RepairDataSortActivity for a result, and that result
 * replaces projectId, projectName and ctime and loads the data again. The count and evaluation
 * views open list screens with the current projectId and ctime plus a type code, so both requests
 * and every click read the same shared filter state.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.ChartViewAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.RepairHistogramInfo;
import com.bm.guirui.so.model.RepairRateInfo;
import com.bm.guirui.so.myview.LineChartView;
import com.bm.guirui.so.myview.RoundProgressBar;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.bm.guirui.so.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修数据
 */
public class RepairDataActivity extends BaseActivity {

    private LineChartView lineChartView;
    private TextView tv_xiangmu_rd;
    private ImageView indicatorIv1;
    private ImageView indicatorIv2;
    private TextView grabOrderTv, orderFinishTv, orderRepairTv, todayUndoTv,
            totalUndoTv, circleTv;
    private RoundProgressBar roundPb;
    private ViewPager chartVp;
    /**
     * An empty projectId means no projectId parameter is sent. After a filter result it holds the
     * id the sort screen returned.
     */
    private String projectId = "";
    private String projectName = "";
    /**
     * Starts empty, so the first load sends no ctime. It is set only from the sort screen's "date"
     * extra, built there as year-month-day with dashes.
     */
    private String ctime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_repair_data);

        initViews();
        initData();
    }

    private void initViews() {
        chartVp = (ViewPager) findViewById(R.id.vp_data_chart);
        // Pager height is 90% of the screen width. For example, a 1080 px wide screen gives (int)
        // 972.0 = 972 px.
        chartVp.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(this) * 0.9);
        indicatorIv1 = findImageViewById(R.id.iv_vp_indicator1);
        indicatorIv2 = findImageViewById(R.id.iv_vp_indicator2);
        tv_xiangmu_rd = findTextViewById(R.id.tv_xiangmu_rd);

        // Keeps the two indicator dots in step with the page: position 0 highlights the first dot
        // and position 1 the second. The pager has only two views, so no other position reaches
        // this switch.
        chartVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        indicatorIv1.setImageResource(R.drawable.icon_dot_s);
                        indicatorIv2.setImageResource(R.drawable.icon_dot_n);
                        break;
                    case 1:
                        indicatorIv1.setImageResource(R.drawable.icon_dot_n);
                        indicatorIv2.setImageResource(R.drawable.icon_dot_s);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        grabOrderTv = findTextViewById(R.id.tv_grab_order);
        orderFinishTv = findTextViewById(R.id.tv_order_finish);
        orderRepairTv = findTextViewById(R.id.tv_order_repair);
        todayUndoTv = findTextViewById(R.id.tv_today_undo);
        totalUndoTv = findTextViewById(R.id.tv_total_undo);
        findViewById(R.id.ll_grab_order).setOnClickListener(this);
        findViewById(R.id.ll_order_finish).setOnClickListener(this);
        findViewById(R.id.ll_order_repair).setOnClickListener(this);
        findViewById(R.id.ll_today_undo).setOnClickListener(this);
        findViewById(R.id.ll_total_undo).setOnClickListener(this);
        findViewById(R.id.tv_bad_repair).setOnClickListener(this);
        findViewById(R.id.tv_good_repair).setOnClickListener(this);
        findViewById(R.id.tv_no_comment).setOnClickListener(this);

        // Runs after chartVp is assigned. It fills roundPb, circleTv and lineChartView, which done
        // writes into later.
        initViewPager();
    }

    private void initData() {
        setTitleName("维修数据");
        setTopBg(R.color.top_brown_bg);
        setIbRightImg(R.drawable.icon_maintain_filter);

        projectId = Config.getProjectId(this);
        projectName = Config.getProjectName(this);
        // When the saved name is null or empty, the label shows the fallback text, but projectId
        // is still used as read.
        if (projectName != null && !projectName.equals("")) {
            tv_xiangmu_rd.setText(projectName);
        } else {
            tv_xiangmu_rd.setText("全部");
        }

        // Called last, so every view that done fills already exists when the first request goes
        // out.
        refreshData();
    }

    private void initViewPager() {
        List<View> viewList = new ArrayList<>();
        View progressView = View.inflate(this, R.layout.l_repair_data_circle, null);
        roundPb = (RoundProgressBar) progressView.findViewById(R.id.rp_data_progress);
        circleTv = (TextView) progressView.findViewById(R.id.tv_data_circle_info);
        viewList.add(progressView);

        View lineView = View.inflate(this, R.layout.l_repair_data_line, null);
        lineChartView = (LineChartView) lineView.findViewById(R.id.rp_data_chart);
        viewList.add(lineView);

        chartVp.setAdapter(new ChartViewAdapter(viewList));
    }

    private void refreshData() {
        // Both requests are sent back to back and each shows the progress dialog. Their responses
        // are told apart in done only by the what code.
        getCompletionRate();

        getHistogramData();
    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        Bundle b = new Bundle();
        b.putString("id", projectId);
        // The name is added only when it is non-empty, so the sort screen keeps its own project
        // label otherwise.
        if (!TextUtils.isEmpty(projectName)) {
            b.putString("name", projectName);
        }
        // Request code 1 is the one onActivityResult checks for.
        openActivityForResult(RepairDataSortActivity.class, b, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle b = new Bundle();
        // Every target gets the same pId and time, and only the type code and the screen differ.
        b.putString("pId", projectId);
        b.putString("time", ctime);

        switch (v.getId()) {
            case R.id.ll_grab_order:
                b.putInt("type", 1);
                openActivity(RepairingActivity.class, b);
                break;
            case R.id.ll_order_finish:
                b.putInt("type", 2);
                openActivity(RepairingActivity.class, b);
                break;
            case R.id.ll_order_repair:
                b.putInt("type", 3);
                openActivity(RepairingActivity.class, b);
                break;
            // The today and total unfinished views reuse type values 1 and 2, but they go to
            // TodayUnfinishActivity rather than RepairingActivity.
            case R.id.ll_today_undo:
                b.putInt("type", 1);
                openActivity(TodayUnfinishActivity.class, b);
                break;
            case R.id.ll_total_undo:
                b.putInt("type", 2);
                openActivity(TodayUnfinishActivity.class, b);
                break;
            case R.id.tv_no_comment:
                b.putInt("type", 6);
                openActivity(RepairingActivity.class, b);
                break;
            case R.id.tv_bad_repair:
                b.putInt("type", 4);
                openActivity(RepairingActivity.class, b);
                break;
            case R.id.tv_good_repair:
                b.putInt("type", 5);
                openActivity(RepairingActivity.class, b);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 changes the filter, so cancelling leaves the
        // current data as it is. The sort screen always returns id and date but adds name only
        // when non-empty.
        if (resultCode == RESULT_OK && requestCode == 1) {
            projectId = data.getStringExtra("id");
            projectName = data.getStringExtra("name");
            tv_xiangmu_rd.setText(projectName);
            ctime = data.getStringExtra("date");
            refreshData();
        }
    }

    private void getCompletionRate() {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        data.put("userId", Config.getUserID(this));
        // A missing projectId or ctime is left out of the parameters rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(projectId)) {
            data.put("projectId", projectId);
        }
        if (!TextUtils.isEmpty(ctime)) {
            data.put("ctime", ctime);
        }
        // The last argument, 0, routes this response to case 0 in done.
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYMAINTAINDATA, this, data, 0);
    }

    private void getHistogramData() {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        data.put("userId", Config.getUserID(this));
        if (!TextUtils.isEmpty(projectId)) {
            data.put("projectId", projectId);
        }
        if (!TextUtils.isEmpty(ctime)) {
            data.put("ctime", ctime);
        }
        // The last argument, 1, routes this response to case 1 in done.
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYWORKBILLEVALUATE, this, data, 1);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
            case 0:
                RepairRateInfo rateInfo = JsonUtil.getModle(jsonData,
                        RepairRateInfo.class);
                // When the parsed model is null, the counts, progress and circle text keep their
                // previous values.
                if (rateInfo != null) {
                    grabOrderTv.setText(rateInfo.getWaitRobOrder());
                    orderFinishTv.setText(rateInfo.getIsRobOrder());
                    orderRepairTv.setText(rateInfo.getMaintingCount());
                    todayUndoTv.setText(rateInfo.getDayNotMaintain());
                    totalUndoTv.setText(rateInfo.getAllNotMaintain());
                    // complete must be a numeric string. Its parsed double goes through
                    // Util.halfUpNumber before it becomes the ring's progress.
                    roundPb.setProgress(Util.halfUpNumber(Double.parseDouble(rateInfo.getComplete())));
                    // The circle text shows maintained count over bill count, for example "3/10".
                    circleTv.setText(rateInfo.getIsMaintainCount() + "/" + rateInfo.getWorkBillCount());
                }
                break;
            case 1:
                RepairHistogramInfo histInfo = JsonUtil.getModle(jsonData,
                        RepairHistogramInfo.class);
                if (histInfo != null) {
                    // The whole histogram model is handed to the chart, which does its own
                    // plotting.
                    lineChartView.setData(histInfo);
                }
                break;
        }
    }

}
