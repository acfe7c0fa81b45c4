/*
 * Searches devices by text within a chosen property and opens the maintenance history of a tapped
 * result. Tapping the selector row starts a list picker, and its reply in onActivityResult sets
 * the project id and label. The search button calls getData, which posts that id and the typed
 * text under request code 0. done parses the reply into infos and shows either the result list or
 * the not-found view. It fills the list with each device's sequence number in the same order, so a
 * row position indexes infos directly.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.TextListAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.EquipmentListInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentSerchActivity extends BasePutExtraActivity
{
    private RelativeLayout selectType;
    private EditText edSerch;
    private Button btnSerch;
    private TextView tvType;
    private ImageView ivClear;
    private LinearLayout jieguo;
    private ListView listView;
    private TextView meizhaodao;
    /**
     * Project id sent with each search. It stays an empty string until a selection comes back,
     * then holds the resultId extra, which is null if that extra is absent.
     */
    private String id = "";
    /**
     * Last parsed reply. Its order matches the rows built in done, which the item-click handler
     * relies on.
     */
    private List<EquipmentListInfo.Devices> infos;
    @Override
    protected void initView()
    {
        super.initView();
        setTitleName("查找");
        contentView(R.layout.activity_equipment_serch);
        selectType = findRelativeLayoutById(R.id.rl_serch_select_equipment);
        btnSerch = findButtonById(R.id.bt_equipment_serch);
        tvType = findTextViewById(R.id.tv_type_equipment);
        edSerch = findEditTextById(R.id.et_serch_repair);
        ivClear = findImageViewById(R.id.iv_ed_clear);

        jieguo = findLinearLayoutById(R.id.ll_chazhaojieguo);
        meizhaodao = findTextViewById(R.id.tv_meizhaodao);
        listView = findListViewById(R.id.lv_listview);

        selectType.setOnClickListener(this);
        btnSerch.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ArrayList<String> l = new ArrayList<String>();
        // Starts with an empty list so the view has an adapter before any search.
        listView.setAdapter(new TextListAdapter(this, true, l));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                Bundle bundle=new Bundle();
                // The device id is passed under the key id, which
                // EquipmentMaintenanceRecordActivity reads and posts as device_id.
                bundle.putString("id", infos.get(position).getDeviceId());
                openActivity(EquipmentMaintenanceRecordActivity.class,bundle);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.rl_serch_select_equipment:
                // The picker's reply is handled in onActivityResult, which reads its result and
                // resultId extras.
                openActivityForResultList("物业列表", 2, 0);
                break;

            case R.id.bt_equipment_serch:
                // Searches with the current text, which may be empty, and the project id from the
                // last selection.
                getData();
                break;
            case R.id.iv_ed_clear:
                edSerch.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String sType = null;
        if (data != null)
        {
            sType = data.getStringExtra("result");
            id = data.getStringExtra("resultId");
        }
        // The label changes only for a non-blank name, while id above has already been replaced.
        if (sType != null && !sType.trim().equals(""))
        {
            tvType.setText(sType);
        }
    }

    private void getData()
    {
        if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this))
        {
            showProgressDialog();
            Map<String, String> map = new HashMap<String, String>();
            map.put("project_id", id);
            // The text is sent as typed, without trimming.
            map.put("query_str", edSerch.getText().toString());
            HttpService.getInstance().postMap(Urls.API_EQUIPMENT_FIND,
                    EquipmentSerchActivity.this, map, 0);
        } else
        {
            toast("无网络连接或连接不稳定。");
        }
    }

    @Override
    public void done(String msg, int what, String jsonData)
    {
        super.done(msg, what, jsonData);
        switch (what)
        {
            case 0:
                infos = JsonUtil.getListModle(jsonData, EquipmentListInfo.Devices[].class);
                // A null parse and an empty list are treated alike: both show the not-found view
                // and hide the results.
                if (infos == null||infos.size()==0)
                {
                    toast("没有数据");
                    meizhaodao.setVisibility(View.VISIBLE);
                    jieguo.setVisibility(View.GONE);
                    return;
                }
                meizhaodao.setVisibility(View.GONE);
                jieguo.setVisibility(View.VISIBLE);
                ArrayList<String> strings=new ArrayList<String>();
                // Row i is built from infos.get(i), so a reply of three devices yields rows 0 to
                // 2, and the click handler maps those positions back to the same devices.
                for (int i = 0; i < infos.size(); i++) {
                    strings.add(infos.get(i).getDeviceSeqNo());
                }
                listView.setAdapter(new TextListAdapter(this, true, strings));
                break;
        }
    }

    @Override
    public void error(String errorMsg)
    {
        hideProgressDialog();
        // A failed request also shows the not-found view and hides the results, as an empty reply
        // does.
        meizhaodao.setVisibility(View.VISIBLE);
        jieguo.setVisibility(View.GONE);
        if (errorMsg == null || errorMsg.trim().equals(""))
        {
            errorMsg = "连接服务器出错";
        }
        toast(errorMsg);
    }
}
