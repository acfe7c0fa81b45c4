/*
 * Shows four feedback counts for the user, filtered by a selectable project, and opens a detail
 * screen from each count row. onCreate binds the views and calls initData, which takes the project
 * id and name from Config and calls getFeedbackData. getFeedbackData posts the user id, plus the
 * project id when one is set, under request code 0, and done writes the four counts from the
 * parsed reply. Choosing a project in SelectInfoActivity returns through onActivityResult, which
 * replaces projectId and fetches again.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.FeedbackCountInfo;
import com.bm.guirui.so.property.SelectInfoActivity;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @类别：反馈信息界面
 */
public class FeedbackInfoActivity extends BaseActivity {
    private TextView projectTv;

    private TextView complaintTv;
    private TextView checkTv;
    private TextView suggestTv;
    private TextView praiseTv;
    /**
     * Holds the role string from the latest reply; it is an empty string until the first reply
     * parses.
     */
    private String roleStr="";
    /**
     * Null or empty means no filter, and getFeedbackData then leaves it out of the request. It is
     * also passed as pId to each FeedbackSuggestActivity launch.
     */
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_feedback_info);
        initViews();
        initData();
    }

    private void initViews() {
        projectTv = findTextViewById(R.id.tv_project_name);

        complaintTv = findTextViewById(R.id.tv_complaint_count);
        checkTv = findTextViewById(R.id.tv_check_count);

        suggestTv = findTextViewById(R.id.tv_suggest_count);
        praiseTv = findTextViewById(R.id.tv_praise_count);

        findViewById(R.id.ll_complaint).setOnClickListener(this);
        findViewById(R.id.ll_worker_check).setOnClickListener(this);
        findViewById(R.id.ll_feedback_suggest).setOnClickListener(this);
        findViewById(R.id.ll_feedback_praise).setOnClickListener(this);
        projectTv.setOnClickListener(this);

    }

    private void initData() {
        setTitleName("反馈信息");
        projectId= Config.getProjectId(this);
        // A null or empty stored name shows a fixed label instead.
        if (Config.getProjectName(this)==null||Config.getProjectName(this).equals(""))
        {
            projectTv.setText("全部");
        }else
        {
            projectTv.setText(Config.getProjectName(this));
        }
        getFeedbackData();
    }

    @Override
    public void onClick(View v) {
        // b gets pId before the switch. The three FeedbackSuggestActivity cases add only a type to
        // it, and the project-label and worker-check cases do not use it.
        Bundle b = new Bundle();
        b.putString("pId", projectId);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_project_name:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                // Request code 1 is the only one onActivityResult acts on; the type 2 extra goes
                // to the selection screen.
                openActivityForResult(SelectInfoActivity.class, bundle, 1);
                break;
            case R.id.ll_complaint:
                // The type extra tells FeedbackSuggestActivity which list to show: 2 for this row,
                // 0 for the suggest row and 1 for the praise row.
                b.putInt("type", 2);
                openActivity(FeedbackSuggestActivity.class, b);
                break;
            case R.id.ll_worker_check:
                openActivity(WorkCheckActivity.class);
                break;
            case R.id.ll_feedback_suggest:
                b.putInt("type", 0);
                openActivity(FeedbackSuggestActivity.class, b);
                break;
            case R.id.ll_feedback_praise:
                b.putInt("type", 1);
                openActivity(FeedbackSuggestActivity.class, b);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored, so a cancelled selection keeps the
        // current project and counts.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            projectTv.setText(data.getStringExtra("name"));
            // The new id drives the refetch below. A missing id extra gives null, which
            // getFeedbackData treats as no filter.
            projectId= data.getStringExtra("id");
            getFeedbackData();
        }
    }

    private void getFeedbackData() {
        showProgressDialog();
        Map<String, String> data = new HashMap<String, String>();
        data.put("userId", Config.getUserID(this));
        // TextUtils.isEmpty is true for both null and an empty string, so either case sends no
        // project filter.
        if (!TextUtils.isEmpty(projectId)) {
            data.put("projectId", projectId);
        }
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYFEEDBACKDATA,
                FeedbackInfoActivity.this, data, 0);
    }


    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
            case 0:
                FeedbackCountInfo countInfo = JsonUtil.getModle(jsonData, FeedbackCountInfo.class);
                // On a null parse the labels keep their previous counts and roleStr keeps its
                // previous value.
                if (countInfo != null) {
                    complaintTv.setText(countInfo.getBadData());
                    checkTv.setText(countInfo.getPollingData());
                    suggestTv.setText(countInfo.getSuggestData());
                    praiseTv.setText(countInfo.getGoodData());
                    roleStr = countInfo.getRole();
                }
                break;
        }
    }
}
