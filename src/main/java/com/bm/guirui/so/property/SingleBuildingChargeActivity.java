/*
 * Lists charge statistics, paid against due with a round progress view, either for one building
 * broken down by fee or for one fee broken down by building. The "type" extra chooses which.
 * initViews attaches an adapter while the data list is still null. initData reads the extras and
 * posts the matching request, and done hands the parsed list to the adapter. type selects both the
 * request and the name shown on each row.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.BuildingChargeData;
import com.bm.guirui.so.myview.RoundProgressView;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单楼收费统计页面
 */

public class SingleBuildingChargeActivity extends BaseActivity {

    /**
     * buildingNo is only used as the title. The "id" extra goes into buildingId for type 1 and
     * into standardId for type 2.
     */
    private String buildingNo, buildingId, startTime, endTime, standardId;
    private ListView simpleLv;
    private int type;
    private BaseCommonAdapter<BuildingChargeData> mAdapter;
    private List<BuildingChargeData> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_simple_list);
        initViews();
        initData();
    }

    private void initViews() {
        simpleLv = findListViewById(R.id.lv_simple_list);
        // The adapter is created over data while it is still null. Rows appear only after done
        // calls setData.
        simpleLv.setAdapter(mAdapter = new BaseCommonAdapter<BuildingChargeData>
                (this, data, R.layout.item_single_building) {
            @Override
            public void convert(ViewHolder helper, BuildingChargeData item) {
                super.convert(helper, item);
                RoundProgressView rpView = (RoundProgressView) helper.getView(R.id.rp_item_progress);
                // percentile arrives as a string and goes through Double.parseDouble, so a null
                // value throws NullPointerException and a non-numeric one throws
                // NumberFormatException.
                rpView.setProgress(Util.halfUpNumber(Double.parseDouble(item.getPercentile())));
                // Type 1 (a single building) labels rows by fee name, and type 2 (a single fee)
                // labels them by building name. Any other type leaves the name unset.
                if (1 == SingleBuildingChargeActivity.this.type) {
                    helper.setData(R.id.tv_item_name, item.getFee_name());
                } else if (2 == SingleBuildingChargeActivity.this.type) {
                    helper.setData(R.id.tv_item_name, item.getBuilding_name());
                }
                // Example: paid 300 and dues 500 display as "￥300/￥500".
                helper.setData(R.id.tv_item_charge, "￥" + item.getPaid() + "/￥" + item.getDues());
            }
        });
    }

    private void initData() {
        buildingNo = getIntent().getStringExtra("no");
        // Defaults to 1, the single-building view, when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        setTitleName(buildingNo);
        if (1 == type) {
            //获取单楼costType
            buildingId = getIntent().getStringExtra("id");
            startTime = getIntent().getStringExtra("start");
            endTime = getIntent().getStringExtra("end");
            getOneBuildingData();
        } else if (2 == type) {
            //获取单费项costType
            standardId = getIntent().getStringExtra("id");
            startTime = getIntent().getStringExtra("start");
            endTime = getIntent().getStringExtra("end");
            getTypeFee();
        }
    }

    /***
     * 获取单楼costType
     */
    private void getOneBuildingData() {
        Map<String, String> data = new HashMap<>();
        data.put("building_id", buildingId);
        // Each time bound is sent only when non-empty, so a missing "start" or "end" extra leaves
        // that key out of the request.
        if (!TextUtils.isEmpty(startTime)) {
            data.put("start_time", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            data.put("end_time", endTime);
        }
        HttpService.getInstance()
                .postMap(Urls.API_EMPLOYEE_ONEFLOOR, this, data, 0);
    }

    /***
     * 获取单费项costType
     */
    private void getTypeFee() {
        Map<String, String> data = new HashMap<>();
        data.put("standard_id", standardId);
        if (!TextUtils.isEmpty(startTime)) {
            data.put("start_time", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            data.put("end_time", endTime);
        }
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_KINDFEETYPE, this, data, 1);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        // Both request codes parse the same model and refresh the same adapter. Only the request
        // and the row label differ by type.
        switch (what) {
            case 0:
                data = JsonUtil.getListModle(jsonData, BuildingChargeData[].class);
                mAdapter.setData(data);
                break;
            case 1:
                data = JsonUtil.getListModle(jsonData, BuildingChargeData[].class);
                mAdapter.setData(data);
                break;
        }
    }
}
