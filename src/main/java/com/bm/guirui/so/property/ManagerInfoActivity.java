/*
 * Shows one project manager's figures over a time range: managed area, headcount, income, averages
 * per person or area, per-service satisfaction and improvement notes, and a ratio. initData reads
 * the name, project id, start and end times, employee id and position from the intent, sets the
 * title and range text, and posts one request. done parses the reply into managerInfo, and
 * setViewData copies its values into the views. Each optional service row is hidden together with
 * its divider when its value is empty; the ratio row has no divider.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.ManagerInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目经理基础信息
 */
public class ManagerInfoActivity extends BaseActivity {
    
    /*** 时间 */
    private TextView timeTv;
    /*** 管理面积 */
    private TextView manageAreaTv;
    /*** 员工总数 */
    private TextView workerCountTv;
    /*** 业绩 */
    private TextView incomeTv;
    /*** 平均面积 */
    private TextView averageAreaTv;
    /*** 人均产值 */
    private TextView averageOutputTv;
    /*** 人均成本 */
    private TextView averageCostTv;
    /*** 维修 一分钟满意度 */
    private TextView repairGoodTv;
    /*** 维修 改善点 */
    private TextView repairBadTv;
    /*** 安防 一分钟满意度 */
    private TextView securityGoodTv;
    /*** 安防 改善点 */
    private TextView securityBadTv;
    /*** 清洗消杀 一分钟满意度 */
    private TextView cleanGoodTv;
    /*** 清洗消杀 改善点 */
    private TextView cleanBadTv;
    /*** 管家 一分钟满意度 */
    private TextView keeperGoodTv;
    /*** 管家 改善点 */
    private TextView keeperBadTv;
    /*** 占收比 */
    private TextView rateTv;
    
    ////////////////////布局/////////////////////
    /*** 维修 一分钟满意度 */
    private LinearLayout repairGoodLl;
    /*** 维修 改善点 */
    private LinearLayout repairBadLl;
    /*** 安防 一分钟满意度 */
    private LinearLayout securityGoodLl;
    /*** 安防 改善点 */
    private LinearLayout securityBadLl;
    /*** 清洗消杀 一分钟满意度 */
    private LinearLayout cleanGoodLl;
    /*** 清洗消杀 改善点 */
    private LinearLayout cleanBadLl;
    /*** 管家 一分钟满意度 */
    private LinearLayout keeperGoodLl;
    /*** 管家 改善点 */
    private LinearLayout keeperBadLl;
    /*** 占收比 */
    private LinearLayout rateLl;
    
    /**
     * Divider under each optional service row; hidden together with its row so that no separator
     * is left without a row above it.
     */
    private View repairGoodLine;
    private View repairBadLine;
    private View securityGoodLine;
    private View securityBadLine;
    private View cleanGoodLine;
    private View cleanBadLine;
    private View keeperGoodLine;
    private View keeperBadLine;
    
    
    /**
     * Null until a reply is parsed; setViewData does nothing while it is null.
     */
    private ManagerInfo managerInfo;
    
    private String peopleName;
    private String pId;
    private String startTime,endTime;
    /**
     * Sent as employee_id; position is sent as position_id.
     */
    private String id;
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_manager_info);
        initViews();
        initData();
    }
    
    private void initViews(){
        timeTv=findTextViewById(R.id.tv_manager_time);
        manageAreaTv=findTextViewById(R.id.tv_manager_area);
        workerCountTv=findTextViewById(R.id.tv_manager_worker);
        incomeTv=findTextViewById(R.id.tv_manager_income);
        averageAreaTv=findTextViewById(R.id.tv_manager_average_area);
        averageOutputTv=findTextViewById(R.id.tv_manager_average_output);
        averageCostTv=findTextViewById(R.id.tv_manager_average_cost);
        repairGoodTv=findTextViewById(R.id.tv_manager_repair_good);
        repairBadTv=findTextViewById(R.id.tv_manager_repair_bad);
        securityGoodTv=findTextViewById(R.id.tv_manager_security_good);
        securityBadTv=findTextViewById(R.id.tv_manager_security_bad);
        cleanGoodTv=findTextViewById(R.id.tv_manager_clean_good);
        cleanBadTv=findTextViewById(R.id.tv_manager_clean_bad);
        keeperGoodTv=findTextViewById(R.id.tv_manager_keeper_good);
        keeperBadTv=findTextViewById(R.id.tv_manager_keeper_bad);
        rateTv=findTextViewById(R.id.tv_manager_rate);
        repairGoodLl=findLinearLayoutById(R.id.ll_manager_repair_good);
        repairBadLl=findLinearLayoutById(R.id.ll_manager_repair_bad);
        securityGoodLl=findLinearLayoutById(R.id.ll_manager_security_good);
        securityBadLl=findLinearLayoutById(R.id.ll_manager_security_bad);
        cleanGoodLl=findLinearLayoutById(R.id.ll_manager_clean_good);
        cleanBadLl=findLinearLayoutById(R.id.ll_manager_clean_bad);
        keeperGoodLl=findLinearLayoutById(R.id.ll_manager_keeper_good);
        keeperBadLl=findLinearLayoutById(R.id.ll_manager_keeper_bad);
        rateLl=findLinearLayoutById(R.id.ll_manager_rate);
        repairGoodLine = findViewById(R.id.v_repair_good_line);
        repairBadLine = findViewById(R.id.v_repair_bad_line);
        securityGoodLine = findViewById(R.id.v_security_good_line);
        securityBadLine = findViewById(R.id.v_security_bad_line);
        cleanGoodLine = findViewById(R.id.v_clean_good_line);
        cleanBadLine = findViewById(R.id.v_clean_bad_line);
        keeperGoodLine = findViewById(R.id.v_keeper_good_line);
        keeperBadLine = findViewById(R.id.v_keeper_bad_line);
    }
    
    private void initData(){
        // None of the six extras has a fallback, so a missing one is sent to the server as null.
        peopleName=getIntent().getStringExtra("name");
        pId=getIntent().getStringExtra("pId");
        startTime=getIntent().getStringExtra("start");
        endTime=getIntent().getStringExtra("end");
        id=getIntent().getStringExtra("id");
        position=getIntent().getStringExtra("position");
        setTitleName(peopleName);
        // Range text joins start and end with "~", e.g. a and b give "a~b"; a missing end shows as
        // "null".
        timeTv.setText(startTime+"~"+endTime);
        getManagerInfo();
    }
    
    private void setViewData(){
        if (managerInfo!=null) {
            manageAreaTv.setText(managerInfo.getProperty_right_area());
            workerCountTv.setText(managerInfo.getTotalNumber());
            incomeTv.setText(managerInfo.getProfits());
            averageAreaTv.setText(managerInfo.getAvgArea());
            averageOutputTv.setText(managerInfo.getAvgprofits());
            averageCostTv.setText(managerInfo.getAvgCost());
            // TextUtils.isEmpty treats both null and "" as empty. Hiding is one-way: no branch
            // here sets a row or line back to VISIBLE.
            if (TextUtils.isEmpty(managerInfo.getServiceGood())) {
                repairGoodLl.setVisibility(View.GONE);
                repairGoodLine.setVisibility(View.GONE);
            }else {
                // A non-empty value is shown as it is, with no formatting.
                repairGoodTv.setText(managerInfo.getServiceGood());
            }
            if (TextUtils.isEmpty(managerInfo.getServiceBad())) {
                repairBadLl.setVisibility(View.GONE);
                repairBadLine.setVisibility(View.GONE);
            }else {
                repairBadTv.setText(managerInfo.getServiceBad());
            }
            if (TextUtils.isEmpty(managerInfo.getSecurityGood())) {
                securityGoodLl.setVisibility(View.GONE);
                securityGoodLine.setVisibility(View.GONE);
            }else {
                securityGoodTv.setText(managerInfo.getSecurityGood());
            }
            if (TextUtils.isEmpty(managerInfo.getSecurityBad())) {
                securityBadLl.setVisibility(View.GONE);
                securityBadLine.setVisibility(View.GONE);
            }else {
                securityBadTv.setText(managerInfo.getSecurityBad());
            }
            // The purifier values from the model fill the cleaning rows.
            if (TextUtils.isEmpty(managerInfo.getPurifierGood())) {
                cleanGoodLl.setVisibility(View.GONE);
                cleanGoodLine.setVisibility(View.GONE);
            }else {
                cleanGoodTv.setText(managerInfo.getPurifierGood());
            }
            if (TextUtils.isEmpty(managerInfo.getPurifierBad())) {
                cleanBadLl.setVisibility(View.GONE);
                cleanBadLine.setVisibility(View.GONE);
            }else {
                cleanBadTv.setText(managerInfo.getPurifierBad());
            }
            // The butler values from the model fill the housekeeper rows.
            if (TextUtils.isEmpty(managerInfo.getButlerGood())) {
                keeperGoodLl.setVisibility(View.GONE);
                keeperGoodLine.setVisibility(View.GONE);
            }else {
                keeperGoodTv.setText(managerInfo.getButlerGood());
            }
            if (TextUtils.isEmpty(managerInfo.getButlerBad())) {
                keeperBadLl.setVisibility(View.GONE);
                keeperBadLine.setVisibility(View.GONE);
            }else {
                keeperBadTv.setText(managerInfo.getButlerBad());
            }
            // The ratio row is hidden when empty; otherwise a percent sign is added, e.g. "12.5"
            // becomes "12.5%".
            if (TextUtils.isEmpty(managerInfo.getRatio())) {
                rateLl.setVisibility(View.GONE);
            }else {
                rateTv.setText(managerInfo.getRatio()+"%");
            }
        }
    }

    private void getManagerInfo(){
        // Maps the intent extras onto the server's field names; request code 0 routes the reply to
        // case 0 in done.
        showProgressDialog();
        Map<String, String> data=new HashMap<String, String>();
        data.put("project_id",pId);
        data.put("employee_id",id);
        data.put("start_time",startTime);
        data.put("end_time",endTime);
        data.put("position_id", position);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_PROJECTMANGER, this, data, 0);
    }
    
    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
        case 0:
            // If parsing gives null, setViewData leaves every view as the layout defined it.
            managerInfo=JsonUtil.getModle(jsonData, ManagerInfo.class);
            setViewData();
            break;

        default:
            break;
        }
    }
}
