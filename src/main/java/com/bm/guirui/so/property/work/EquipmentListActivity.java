/*
 * Lists equipment grouped by property in an expandable tree for one project, and opens a device's
 * maintenance record when a child row is tapped. The project id starts from Config and can be
 * changed through the property picker, whose reply updates the label and reloads. getData sends
 * the request tagged what = 0, and the done callback parses the reply into infos and rebuilds the
 * tree adapter. infos is shared with the child-click handler, which reads groups and devices from
 * it.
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
import com.bm.guirui.so.adapter.TextTreeListAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.EquipmentListInfo;
import com.bm.guirui.so.myview.TreeListView;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备列表界面
 */
public class EquipmentListActivity extends BasePutExtraActivity {
    private TreeListView tListView;
    private RelativeLayout relativeLayout;
    private TextView textView;
    private String id;
    @Override
    protected void initView() {
        super.initView();
        setTitleName("设备列表");
        setIbRightImg(R.drawable.serch_white);
        contentView(R.layout.activity_maintenance_same_month);
        tListView=(TreeListView)findViewById(R.id.lv_listoflist);
        relativeLayout=findRelativeLayoutById(R.id.rl_maintenance_select_xiaoqu);
//放置根布局，当ListView里的item获取焦点重新设置;先调用父布局获取焦点；
        relativeLayout.setFocusable(true);
        relativeLayout.setFocusableInTouchMode(true);
        relativeLayout.requestFocus();
        textView=findTextViewById(R.id.tv_maintenance_xiaoqu);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's reply comes back through onActivityResult, which reads result and
                // resultId.
                openActivityForResultList("物业列表",2,0);
            }
        });

        id= Config.getProjectId(EquipmentListActivity.this);
        // The label shows the stored project name, or 全部 when that name is null or empty.
        if( Config.getProjectName(EquipmentListActivity.this)!=null&& !Config.getProjectName(EquipmentListActivity.this).equals("")){
            textView.setText(Config.getProjectName(EquipmentListActivity.this));
        }else{
            textView.setText("全部");
        }

        getData();

        tListView.setGroupIndicator(null);
        // Starts with an adapter built on null data until the reply replaces it in done.
        tListView.setAdapter(new TextTreeListAdapter(EquipmentListActivity.this, null));
        tListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Taps are ignored while infos is null, has no property list, or has fewer groups
                // than the tapped position.
                if (infos == null || infos.getPropertyList() == null
                        || groupPosition >= infos.getPropertyList().size()) {
                    return false;
                }
                Bundle bundle=new Bundle();
                // The device's id is passed as id to the record screen; returning false leaves the
                // default click handling in place.
                bundle.putString("id",infos.getPropertyList().get(groupPosition).getDevices().get(childPosition).getDeviceId());
                openActivity(EquipmentMaintenanceRecordActivity.class,bundle);
                return false;
            }
        });

    }

    private void getData(){
        // infos is replaced by a fresh model before each request, even when the network check then
        // fails.
        infos=new EquipmentListInfo();
        if (NeteworkUtils.isNetworkAvailable(EquipmentListActivity.this) && NeteworkUtils.checkNetState(EquipmentListActivity.this)) {
            showProgressDialog();
            Map<String, String> map = new HashMap<String, String>();
            // A null project id leaves project_id out of the request.
            if(id!=null){
                map.put("project_id",id);
            }
            map.put("employeeId", Config.getUserID(EquipmentListActivity.this));
            HttpService.getInstance().postMap(Urls.API_EQUIPMENT_LIST,
                    EquipmentListActivity.this, map, 0);
        } else {
            toast("无网络连接或连接不稳定。");
        }
    }

    private EquipmentListInfo infos;

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
            case 0:
               // A null parse result shows 没有数据 and leaves the current tree adapter in place.
               infos=JsonUtil.getModle(jsonData,EquipmentListInfo.class);

                if(infos==null){
                    toast("没有数据");
                }else {
                    tListView.setGroupIndicator(null);
                    tListView.setAdapter(new TextTreeListAdapter(EquipmentListActivity.this, infos));
                }
                break;
        }
    }

    @Override
    public void error(String errorMsg) {
        hideProgressDialog();
        toast(errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错" : errorMsg);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result is handled here without checking requestCode; id is overwritten
        // whenever data is present, but the label and the reload only happen when result is
        // non-blank.
        String sType = null;
        if (data != null) {

            sType = data.getStringExtra("result");
            id = data.getStringExtra("resultId");
        }
        if (null != sType && !sType.trim().equals("")) {

            textView.setText(sType);
            getData();
        }

    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        openActivity(EquipmentSerchActivity.class);
    }
}
