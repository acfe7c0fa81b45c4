/*
 * Shows one device's maintenance history as an expandable two-level list and opens a web page for
 * a tapped record. initView reads the device id from the launching intent and posts it as
 * device_id to the record endpoint with request code 0. It also installs an adapter with no data.
 * The HTTP layer then calls done, which parses the reply into infos and installs a filled adapter,
 * or calls error. The child-click handler reads infos, so it needs done to have stored a parsed
 * list first.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.TreelistEquipmentAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.EquippmentRecordInfo;
import com.bm.guirui.so.myview.TreeListView;
import com.bm.guirui.so.ohousekeeper.WebActivity;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentMaintenanceRecordActivity extends BaseActivity
{
    private TreeListView tListView;

    private LinearLayout layout;
    /**
     * Parsed reply. Each entry is a group whose getDeviceRecords list supplies the child rows, and
     * the click handler indexes it with the same group and child positions.
     */
    private List<EquippmentRecordInfo> infos;
    private String id;

    @Override
    protected void initView()
    {
        super.initView();
        setTitleName("保养记录");
        contentView(R.layout.layout_listoflist);
        tListView = (TreeListView) findViewById(R.id.lv_listoflist);
        layout = findLinearLayoutById(R.id.ll_treelist);
        layout.setBackgroundResource(R.color.main_bg_color);
        Intent intent = getIntent();
        if (intent!=null)
        {
            // Stays null if the intent is null, and is then put into the request map as the
            // device_id value unchanged.
            id = intent.getStringExtra("id");
        }
        // The request goes out only when both network checks pass; otherwise the list keeps the
        // empty adapter set below.
        if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this))
        {
            showProgressDialog();
            Map<String, String> map = new HashMap<String, String>();
            map.put("device_id", id);
            HttpService.getInstance().postMap(Urls.API_EQUIPMENT_RECORD,
                    EquipmentMaintenanceRecordActivity.this, map, 0);
        } else
        {
            toast("无网络连接或连接不稳定。");
        }
        // Placeholder adapter so the list has one before the reply arrives; done replaces it.
        tListView.setAdapter(new TreelistEquipmentAdapter(this,null, "保养工作单号"));

        tListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id)
            {
                Bundle b=new Bundle();
                b.putString("title","工作单");
                // The work-order address is the base URL plus the query that Urls.getUrl builds
                // from the tapped child's record id.
                b.putString("url", Urls.API_WORK_CODE
                        + Urls.getUrl("record_id",infos.get(groupPosition).
                        getDeviceRecords().get(childPosition).getRecordId()));
                openActivity(WebActivity.class,b);
                return true;
            }
        });
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what)
        {
            case 0:
                // Replaces infos for the click handler; on a null parse the placeholder adapter
                // stays.
                infos=JsonUtil.getListModle(jsonData, EquippmentRecordInfo[].class);
                if (infos == null)
                {
                    toast("没有数据");
                    return;
                }
                List<List<String>> itemList = new ArrayList<List<String>>();
                List<String> list = new ArrayList<String>();
                itemList.add(list);
                tListView.setGroupIndicator(null);
                tListView.setAdapter(new TreelistEquipmentAdapter(this,infos, "保养工作单号"));
                // Every group is expanded so all records show without tapping a header; three
                // groups give expandGroup(0), expandGroup(1) and expandGroup(2).
                for (int i = 0; i < infos.size(); i++) {
                    tListView.expandGroup(i);
                }

                tListView.setHeaderDividersEnabled(false);
                break;
        }

    }

    @Override
    public void error(String errorMsg)
    {
        hideProgressDialog();
        // A null or blank message is replaced by a fixed fallback text so the toast is never
        // empty.
        if (errorMsg == null || errorMsg.trim().equals(""))
        {
            errorMsg = "连接服务器出错";
        }
        toast(errorMsg);
    }

}
