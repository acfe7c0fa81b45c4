/*
 * Lists the devices due for maintenance this month for the logged-in employee and opens an edit
 * screen for a tapped device. initView sets up the views, shows the stored project name and calls
 * getData. getData posts the employee id with request code 0, and done installs an adapter over
 * the parsed list. onRestart repeats getData whenever the activity returns to the front.
 * onActivityResult records a selected project id and name, which later child clicks pass on. The
 * field infos is filled by done and read by the click handler.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.TextTreeEquipmentListAdapter;
import com.bm.guirui.so.adapter.TextTreeListAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.EquipmentInfo;
import com.bm.guirui.so.myview.TreeListView;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentMaintenanceSameMonthActivity extends BasePutExtraActivity
{
    private TreeListView tListView;
    private TextView textView;

    private RelativeLayout relativeLayout;
    private List<EquipmentInfo> infos;
    /**
     * Starts as an empty string. onActivityResult overwrites it with the resultId extra, which is
     * null if that extra is absent. The value is forwarded as the id extra to the edit screen.
     */
    private String id = "";

    @Override
    protected void initView()
    {
        super.initView();
        setTitleName("当月保养设备");
        contentView(R.layout.activity_maintenance_same_month);
        tListView = (TreeListView) findViewById(R.id.lv_listoflist);
        relativeLayout = findRelativeLayoutById(R.id.rl_maintenance_select_xiaoqu);
        // Making the row focusable in touch mode and requesting focus gives it the initial focus
        // when the screen opens.
        relativeLayout.setFocusable(true);
        relativeLayout.setFocusableInTouchMode(true);
        relativeLayout.requestFocus();
        textView = findTextViewById(R.id.tv_maintenance_xiaoqu);


        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A null or empty stored project name shows a fixed label instead.
        if (Config.getProjectName(this)==null||Config.getProjectName(this).equals(""))
        {
            textView.setText("全部");
        }else
        {
            textView.setText(Config.getProjectName(this));
        }


        getData();
        tListView.setGroupIndicator(null);
        // Placeholder adapter for the time before the reply; done swaps in a
        // TextTreeEquipmentListAdapter over infos.
        tListView.setAdapter(new TextTreeListAdapter(this,null));

        tListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Bundle bundle = new Bundle();
                // The qualified name is needed because the listener parameter named id hides the
                // field.
                bundle.putString("id", EquipmentMaintenanceSameMonthActivity.this.id);
                bundle.putString("deviceid", infos.get(groupPosition)
                        .getCurMonDevices().get(childPosition).getDeviceId());
                bundle.putString("devicecode", infos.get(groupPosition)
                        .getCurMonDevices().get(childPosition).getDeviceSeqNo());
                openActivity(EquipmentEditCodeActivity.class, bundle);
                return false;
            }
        });
    }

    private void getData()
    {
        // infos keeps the shown list until a new reply replaces it, including on onRestart.
        if (infos == null)
        {
            // From here on infos is never null, so the click handler has a list to read even
            // before the first reply.
            infos=new ArrayList<EquipmentInfo>();
        }
        if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this))
        {
            showProgressDialog();
            Map<String, String> map = new HashMap<String, String>();
            // Only the employee id is sent; the project id chosen through onActivityResult is not
            // part of this request.
            map.put("employee_id", Config.getUserID(this));
            HttpService.getInstance().postMap(Urls.API_EQUIPMENT_MONTH,
                    EquipmentMaintenanceSameMonthActivity.this, map, 0);
        } else
        {
            toast("无网络连接或连接不稳定。");
        }

    }

    @Override
    public void done(String msg, int what, String jsonData) {
        // Keeps the old list until a new one parses. If the parse yields null, infos and the
        // current adapter are kept.
        super.done(msg, what, jsonData);
        switch (what)
        {
            case 0:
                List<EquipmentInfo> list = JsonUtil.getListModle(jsonData, EquipmentInfo[].class);
                if (list == null)
                {
                    toast("没有数据");
                    break;
                }
                // infos is replaced before the adapter is set, so the click handler indexes the
                // same list the new adapter shows.
                infos = list;
                tListView.setGroupIndicator(null);
                    tListView.setAdapter(new TextTreeEquipmentListAdapter(this, infos));

                break;

        }

    }

    @Override
    public void error(String errorMsg)
    {
        hideProgressDialog();
        // A null or blank message falls back to a fixed text so the toast always has content.
        if (errorMsg == null || errorMsg.trim().equals(""))
        {
            errorMsg = "连接服务器出错";
        }
        toast(errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String sType = null;
        if (data != null)
        {
            // Both extras are read whenever data is non-null, so id is overwritten even when the
            // name is blank and the label is left unchanged.
            sType = data.getStringExtra("result");
            id = data.getStringExtra("resultId");
        }
        if (sType != null && !sType.trim().equals(""))
        {
            textView.setText(sType);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list each time the user comes back from another screen, such as the edit
        // screen opened by a child click.
        getData();
    }
}
