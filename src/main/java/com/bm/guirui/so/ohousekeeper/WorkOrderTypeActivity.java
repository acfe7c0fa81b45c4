/*
 * Lets the user pick a work order type and returns it to the calling screen. getData posts state
 * "1" to the type endpoint, and done parses the reply into data and passes it to the adapter.
 * Tapping a row returns RESULT_OK with the row's "type" and "typeName" extras, then finishes.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.WorkOrderType;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderTypeActivity extends BaseActivity {
    private BaseCommonAdapter<WorkOrderType> mAdapter;
    List<WorkOrderType> data;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("工单类型");
        contentView(R.layout.activity_work_order_type);
        lv = findListViewById(R.id.lv_work_order_type);
        // The adapter starts with data still null and is filled only when done calls initData.
        lv.setAdapter(mAdapter = new BaseCommonAdapter<WorkOrderType>(this, data,
                R.layout.item_list_ha) {
            @Override
            public void convert(com.bm.guirui.so.base.ViewHolder helper,
                                WorkOrderType item) {
                super.convert(helper, item);
                helper.setData(R.id.tv_address_item_list_ha,
                        item.getDict_item_name());
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                // position indexes data, the same list the adapter shows, so the picked row and
                // the returned type match.
                it.putExtra("type", data.get(position).getType());
                it.putExtra("typeName", data.get(position).getDict_item_name());
                setResult(RESULT_OK, it);
                finish();
            }
        });
        getData();
    }

    private void initData() {
        mAdapter.setData(data);
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        // Every request sends state "1"; nothing in this screen changes it.
        map.put("state", "1");
        HttpService.getInstance().postMap(
                Urls.API_EMPLOYEE_WORK_ORDER_TYPE, this, map);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        data = JsonUtil.getListModle(jsonData, WorkOrderType[].class);
        initData();
    }
}
