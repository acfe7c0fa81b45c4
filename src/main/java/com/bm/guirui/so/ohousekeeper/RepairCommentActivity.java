/*
 * Collects a rating of a repair bill over three good/bad pairs plus a note, and submits it. Each
 * rating flag starts at "2" (unrated), and clicks on its pair set it to "0" or "1". On submit the
 * flags are checked in order, and a note is required when any rating is "1". commit then posts
 * everything with flag "0". Any reply reaches done, which shows the server message, sets RESULT_OK
 * and finishes.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * 维修评价页面
 *
 */
public class RepairCommentActivity extends BaseActivity {

    TextView tv_number_rc;
    EditText et_contnet_comment_rc;
    Button btn_commit_rc;
    RadioButton rb_zhiliang_good_rc, rb_attitude_good_rc, rb_timely_rate_good_rc, rb_zhiliang_nogood_rc, rb_attitude_nogood_rc, rb_timely_rate_nogood_rc;

    String id; //维修单ID
    String code; //维修单号
    String userId;
    /**
     * Each holds "0" for good, "1" for bad, or "2" until its pair is touched; commit sends them as
     * qualityAccess, mannerAccess and timelyAccess.
     */
    String flagzhiliang = "2",flagattitude = "2",flagtimely="2";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("维修评价");
        contentView(R.layout.activity_repair_comment);
        id = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        // The submitting employee is always the logged-in user from Config, not an id from the
        // intent.
        userId = Config.getUserID(this);
        /**
         * 提交
         */
        btn_commit_rc = findButtonById(R.id.btn_commit_rc);
        btn_commit_rc.setOnClickListener(this);
        /**
         * 备注
         */
        et_contnet_comment_rc = findEditTextById(R.id.et_contnet_comment_rc);
        // Clicks on the note field are routed to onClick, which turns on focus for it.
        et_contnet_comment_rc.setOnClickListener(this);

        tv_number_rc = findTextViewById(R.id.tv_number_rc);
        tv_number_rc.setText("维修单号：" + code);

        rb_zhiliang_good_rc = (RadioButton) findViewById(R.id.rb_zhiliang_good_rc);
        rb_zhiliang_good_rc.setOnClickListener(this);
        rb_attitude_good_rc = (RadioButton) findViewById(R.id.rb_attitude_good_rc);
        rb_attitude_good_rc.setOnClickListener(this);
        rb_timely_rate_good_rc = (RadioButton) findViewById(R.id.rb_timely_rate_good_rc);
        rb_timely_rate_good_rc.setOnClickListener(this);

        rb_zhiliang_nogood_rc = (RadioButton) findViewById(R.id.rb_zhiliang_nogood_rc);
        rb_zhiliang_nogood_rc.setOnClickListener(this);
        rb_attitude_nogood_rc = (RadioButton) findViewById(R.id.rb_attitude_nogood_rc);
        rb_attitude_nogood_rc.setOnClickListener(this);
        rb_timely_rate_nogood_rc = (RadioButton) findViewById(R.id.rb_timely_rate_nogood_rc);
        rb_timely_rate_nogood_rc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rb_zhiliang_good_rc://维修质量和效果好评
                // The flag follows the checked state of the button just clicked, so the last click
                // in a pair decides the value.
                if (rb_zhiliang_good_rc.isChecked()) {
                    flagzhiliang = "0";
                } else {
                    flagzhiliang = "1";
                }
                break;
            case R.id.rb_zhiliang_nogood_rc: //维修质量和效果差评
                if (rb_zhiliang_nogood_rc.isChecked()) {
                    flagzhiliang = "1";
                } else {
                    flagzhiliang = "0";
                }

                break;

            case R.id.rb_attitude_good_rc://师傅态度好评
                if (rb_attitude_good_rc.isChecked()) {
                    flagattitude = "0";
                } else {
                    flagattitude = "1";
                }
                break;
            case R.id.rb_attitude_nogood_rc://师傅态度 差评
                if (rb_attitude_nogood_rc.isChecked()) {
                    flagattitude = "1";
                } else {
                    flagattitude = "0";
                }
                break;

            case R.id.rb_timely_rate_good_rc: //维修及时率 好评
                if (rb_timely_rate_good_rc.isChecked()){
                    flagtimely = "0";
                }else {
                    flagtimely = "1";
                }
                break;
            case R.id.rb_timely_rate_nogood_rc://维修及时率 差评
                if (rb_timely_rate_nogood_rc.isChecked()) {
                    flagtimely = "1";
                } else {
                    flagtimely = "0";
                }
                break;
            case R.id.et_contnet_comment_rc: //备注

                et_contnet_comment_rc.setFocusable(true);
                et_contnet_comment_rc.setFocusableInTouchMode(true);
                break;

            case R.id.btn_commit_rc: // 提交

                // Validation stops at the first problem, checking quality, then attitude, then
                // timeliness. Example: flags "0", "1", "0" with an empty note show the
                // missing-reason toast and send nothing, while the same flags with any note text
                // submit.
                String content = et_contnet_comment_rc.getText().toString();
                if (flagzhiliang.equals("2")) {
                    toast("请评论维修质量！");
                } else if(flagattitude.equals("2")) {
                    toast("请评论师傅态度！");
                } else if(flagtimely.equals("2")) {
                    toast("请评论及时率！");
                }else if(flagzhiliang.equals("1")||flagattitude.equals("1")||flagtimely.equals("1")){
                    if (content == null||content.equals("")){
                        toast("请填写差评原因！");
                    }else {
                        commit(content);
                    }
                }else {
                    // All three ratings are "0" here, so the note is optional and may be sent
                    // empty.
                    commit(content);
                }

                break;
        }
    }

    private void commit(String content) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("repairBillId", id);
        map.put("employeeId", userId);
        // flag "0" marks the three-part rating; the supervisor page posts to the same endpoint
        // with flag "1".
        map.put("flag", "0");
        //质量
        map.put("qualityAccess", flagzhiliang);
        //态度
        map.put("mannerAccess", flagattitude);
        //及时
        map.put("timelyAccess",flagtimely);
        //差评原因
        map.put("evaluateComment", content);
        // This activity is the callback, so the reply comes back through done or error.
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_EVALUATEWORKBILL,
                this,
                map);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);

        toast(msg);
        // The page shows the server message and closes after any successful response.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void error(String errorMsg) {
        // A failure goes only to the base class; the page stays open with the chosen ratings kept
        // for another try.
        super.error(errorMsg);
    }
}
