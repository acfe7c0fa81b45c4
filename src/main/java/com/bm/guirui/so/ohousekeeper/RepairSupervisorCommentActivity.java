/*
 * Records a single good/bad rating of a repair bill's supervisor, with a note, and posts it. The
 * flag starts at "2" (unrated), and clicks on the two radio buttons set it to "0" or "1". Submit
 * requires a rating and, for "1", a non-empty note. commit posts to the same endpoint as the
 * three-part rating page, but with flag "1" and the result under evaluateResult. done shows the
 * reply, sets RESULT_OK and finishes.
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
 * 维修主管评价
 *
 */
public class RepairSupervisorCommentActivity extends BaseActivity {

    TextView tv_number_rsc;
    EditText et_contnet_comment_rsc;
    Button btn_commit_rsc;
    RadioButton rb_supervisor_good_rsc, rb_supervisor_nogood_rsc;
    String id; //维修单ID
    String code; //维修单号
    String userId;
    /**
     * Holds "0" for good, "1" for bad, or "2" until a rating button is clicked.
     */
    String flag = "2";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("维修评价");
        contentView(R.layout.activity_repair_supervisor_comment);
        id = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        // The submitting employee is always the logged-in user from Config.
        userId = Config.getUserID(this);

        /**
         * 提交
         */
        btn_commit_rsc = findButtonById(R.id.btn_commit_rsc);
        btn_commit_rsc.setOnClickListener(this);
        /**
         * 备注
         */
        et_contnet_comment_rsc = findEditTextById(R.id.et_contnet_comment_rsc);
        et_contnet_comment_rsc.setOnClickListener(this);

        tv_number_rsc = findTextViewById(R.id.tv_number_rsc);
        tv_number_rsc.setText("维修单号：" + code);

        rb_supervisor_good_rsc = (RadioButton) findViewById(R.id.rb_supervisor_good_rsc);
        rb_supervisor_good_rsc.setOnClickListener(this);
        rb_supervisor_nogood_rsc = (RadioButton) findViewById(R.id.rb_supervisor_nogood_rsc);
        rb_supervisor_nogood_rsc.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rb_supervisor_good_rsc://维修主管好评
                // The value follows the clicked button's checked state, so the last of the two
                // buttons clicked decides it.
                if (rb_supervisor_good_rsc.isChecked()) {
                    flag = "0";
                } else {
                    flag = "1";
                }
                break;
            case R.id.rb_supervisor_nogood_rsc: //维修主管差评
                if (rb_supervisor_nogood_rsc.isChecked()) {
                    flag = "1";
                } else {
                    flag = "0";
                }

                break;

            case R.id.et_contnet_comment_rsc: //备注

                et_contnet_comment_rsc.setFocusable(true);
                et_contnet_comment_rsc.setFocusableInTouchMode(true);
                break;

            case R.id.btn_commit_rsc: // 提交

                // Example: flag "1" with an empty note shows the missing-reason toast and sends
                // nothing, while flag "0" submits even with an empty note.
                String content = et_contnet_comment_rsc.getText().toString();
                if (flag.equals("2")) {
                    toast("请评论维修主管！");
                } else if(flag.equals("2")) {
                    toast("请评论师傅主管！");
                } else if(flag.equals("1")){
                    if (content == null||content.equals("")){
                        toast("请填写差评原因！");
                    }else {
                        commit(content);
                    }

                }else {
                    commit(content);
                }

                break;
        }
    }

    private void commit(String content) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("repairBillId", id);
        map.put("employeeId", userId);
        // flag "1" tells the shared endpoint this is the supervisor rating, which travels in
        // evaluateResult instead of the three access fields.
        map.put("flag", "1");
        map.put("evaluateResult", flag);
        map.put("evaluateComment", content);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_EVALUATEWORKBILL,
                this,
                map);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);

        toast(msg);
        // The page closes after the server message is shown.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void error(String errorMsg) {
        // A failure goes only to the base class; the page stays open with the chosen rating kept.
        super.error(errorMsg);
    }
}
