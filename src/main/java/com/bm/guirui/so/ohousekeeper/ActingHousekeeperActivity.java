/*
 * Screen for picking one member to act as housekeeper and for switching that acting mode on or
 * off. On create it asks the server for the switch state (request code 3). That reply sets the
 * checkbox and then either loads the paged member list (code 0) or clears it. Every server reply
 * arrives in done and is dispatched on the code given to postMap. The selected row index is shared
 * by the adapter, the right button and the reset paths. An intent carrying a push message can show
 * a dialog whose buttons send a reply (code 2).
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.BaseInstrumentedActivity;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.HouseKeeperInfo;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管家代管
 */
public class ActingHousekeeperActivity extends BaseInstrumentedActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    PullToRefreshListView lv;
    CheckBox sb_ahk;

    /**
     * Zero-based page number sent to the server. Refresh and switch-off reset it to 0, and pull-up
     * increments it.
     */
    int pageNo = 0;
    int pageSize = 10;

    BaseCommonAdapter<HouseKeeperInfo> mAdapter;
    /**
     * Null until the first list reply arrives. Page 0 replaces it, and later pages append to it.
     */
    List<HouseKeeperInfo> data;

    String uid;

    /**
     * switchType from the status reply. While it is "2", clicks on the checkbox send no request.
     */
    String flag1;

    /**
     * Position in data of the chosen row, or -1 when none is chosen. Every reset path sets it back
     * to -1.
     */
    int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("选择成员");
        setRightName("开始");
        contentView(R.layout.activity_acting_housekeeper);

        // The user id is sent as userid, employee_id or invite_employee_id, depending on the
        // request.
        uid = Config.getUserID(this);

        lv = (PullToRefreshListView) findViewById(R.id.lv_ahk);
        lv.setOnRefreshListener(this);

        sb_ahk = (CheckBox) findViewById(R.id.sb_ahk);
        sb_ahk.setOnClickListener(this);

        // The adapter starts with data still null. Rows appear only once initData hands the list
        // over.
        lv.setAdapter(mAdapter = new BaseCommonAdapter<HouseKeeperInfo>(this, data, R.layout.item_list_ahk) {
            @Override
            public void convert(View view, ViewHolder helper, HouseKeeperInfo item, final int position) {
                super.convert(view, helper, item, position);
                helper.setData(R.id.tv_name_item_list_ahk, item.getFull_name());
                // The first rendered row with agent_housekeeper "1" becomes the default choice.
                // This happens only while index is -1, so a row the user has already picked is
                // kept.
                if (index == -1 && item.getAgent_housekeeper().equals("1")){
                    index = position;
                }
                if (position == index)
                    helper.getView(R.id.cb_item_list_ahk).setBackgroundResource(R.drawable.check_on);
                else
                    helper.getView(R.id.cb_item_list_ahk).setBackgroundResource(R.drawable.check_off);

                // A row click moves the selection and redraws, so only that row shows the checked
                // background.
                helper.getView(R.id.rl_item_list_ahk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index = position;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        String title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");
        String extras = getIntent().getStringExtra("extras");

        // The dialog is shown only when all three intent extras are present and non-empty.
        if (title != null && !title.equals("") && message != null && !message.equals("") && extras != null && !extras.equals("")){
            setCostomMsg(title, message, extras);
        }

        // The status reply decides the checkbox state and whether the list loads.
        isActingHousekeeper();
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // Without a chosen row no invite is sent. Otherwise the chosen member's employee_id is
        // posted, and the reply (code 1) is only toasted.
        if (index == -1){
            toast("请选择管家");
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("employee_id", data.get(index).getEmployee_id());
            map.put("invite_employee_id", uid);

            HttpService.getInstance().postMap(Urls.API_EMPLOYEE_INVITEHOUSEKEEPERAGENT, this, map, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sb_ahk:
                if (flag1 != null && flag1.equals("2")){
                    return;
                }
                // When checked, the member list is loaded. When unchecked, a close request (code
                // 4) is sent, and its reply re-runs the status query.
                if (sb_ahk.isChecked()) {
                    getData();
                } else {
                    setCloseActing();
                }
                break;
        }
    }

    private void initData() {
        // Passes the current data reference to the adapter, which is null after a reset.
        mAdapter.setData(data);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        map.put("userid", uid);

        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_ACTING_HOUSEKEEPER_LIST, this, map, 0);
    }

    /**
     * 代管状态查询
     */
    private void isActingHousekeeper(){
        Map<String,String> map = new HashMap<>();
        map.put("employee_id", uid);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_SETISOPENAGENTSWITCH,this,map,3);
    }

    /**
     * 关闭代管
     */
    private void setCloseActing(){
        Map<String,String> map = new HashMap<>();
        map.put("employee_id",uid);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_CLOSEHOUSEKEEPERAGENT,this,map,4);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
            case 0: // 成员列表
                // The replace or append choice depends on pageNo. With pageNo 0, for example after
                // a pull-down set it back, the list is replaced. With pageNo 2 the third page is
                // appended to the existing rows.
                if (pageNo > 0) {
                    data.addAll(JsonUtil.getListModle(jsonData, HouseKeeperInfo[].class));
                } else {
                    data = JsonUtil.getListModle(jsonData, HouseKeeperInfo[].class);
                }
                System.out.println("data--<" + data.size());
                lv.onRefreshComplete();
                initData();
                break;
            case 1: // 邀请管家
                toast(jsonData);
                break;
            case 2: // 管家同意代管
                toast(jsonData);
                break;
            case 3: // 代管状态查询
                // When setIsOpenAgentSwitch is "1", switchType is read next. Type "2" unchecks the
                // box and clears the list. Any other value checks the box and fetches the page at
                // the current pageNo.
                String flag = JsonUtil.getString(jsonData,"setIsOpenAgentSwitch");
                if (flag != null && flag.equals("1")){

                    flag1 = JsonUtil.getString(jsonData,"switchType");

                    if (flag1 != null && flag1.equals("2")){
                        sb_ahk.setChecked(false);
                        data = null;
                        index = -1;
                        pageNo = 0;
                        initData();
                    }else {
                        sb_ahk.setChecked(true);
                        getData();
                    }

                }else {
                    // Any status other than "1" gets the same reset: box unchecked, list cleared,
                    // no selection, page 0.
                    sb_ahk.setChecked(false);
                    data = null;
                    index = -1;
                    pageNo = 0;
                    initData();
                }
                break;
            case 4:// 关闭代管
                toast(jsonData);
                // Re-querying after a close keeps the checkbox and list in step with the server
                // state.
                isActingHousekeeper();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull gestures fetch data only while the checkbox is checked. A pull-down drops the old
        // rows and starts again from page 0.
        if (sb_ahk.isChecked()) {
            data = null;
            pageNo = 0;
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (sb_ahk.isChecked()) {
            System.out.println("pageNo-->up" + pageNo);
            // pageNo is raised before the request, so a pull from page 0 asks for page 1, and its
            // reply is appended.
            pageNo = pageNo + 1;
            getData();
        }
    }

    private void setCostomMsg(String title, String msg, String extras) {

        // The push extras are JSON. Type "0" shows a one-button notice that only closes. Type "1"
        // shows a two-button dialog whose answer is sent back to the server.
        String type = JsonUtil.getString(extras, "type");
        if (type.equals("0")) {
            final DialogPopupWindow tips = new DialogPopupWindow(ActingHousekeeperActivity.this, title, msg, "", "确定", 0, true);
            tips.showAtLocation(findViewById(R.id.rl_aahk), Gravity.CENTER, 0, 0);
            tips.setElseClickListener(new DialogPopupWindow.ElseClickListener() {
                @Override
                public void clickElse() {
                    tips.close();
                }
            });
        }else if (type.equals("1")) {
            final DialogPopupWindow tips = new DialogPopupWindow(ActingHousekeeperActivity.this, title, msg, "拒绝", "同意", 0, true);
            tips.showAtLocation(findViewById(R.id.rl_aahk), Gravity.CENTER, 0, 0);
            final String phone = JsonUtil.getString(extras, "phone");
            final String current_time = JsonUtil.getString(extras, "current_time");
            // The else button answers with type "0". Both answers send phone and current_time
            // taken from the extras.
            tips.setElseClickListener(new DialogPopupWindow.ElseClickListener() {
                @Override
                public void clickElse() {
                    tips.close();
                    request(phone, current_time, "0");
                }
            });
            // This overload takes a LeftClickListener, so the left button answers with type "1".
            tips.setElseClickListener(new DialogPopupWindow.LeftClickListener() {
                @Override
                public void click() {
                    tips.close();
                    request(phone, current_time, "1");
                }
            });
        }

        System.out.println("msg------>" + msg);
    }

    /**
     * Shows a progress dialog, then posts the answer with code 2. done only toasts the reply text.
     */
    private void request(String phone,String time,String type){
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("invite_time", time);
        map.put("employee_id",uid);
        map.put("type",type);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_ADDHOUSEKEEPERAGENT, this, map, 2);
    }
}
