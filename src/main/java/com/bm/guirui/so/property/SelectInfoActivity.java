/*
 * Shows a single-column list chosen by the "type" extra, fetches that list from the server, and
 * returns the tapped row's id and name to the caller. initData reads the extras and calls one
 * fetch method. Each fetch posts with its own request code, and done switches on that code either
 * to bind a BaseCommonAdapter over the parsed models or, for codes 5 and 6, to report success and
 * close. onItemClick casts the tapped adapter item according to type, writes "id" and "name" into
 * the launching intent, sets RESULT_OK and finishes. The fields type, id and flag are set once in
 * initData and read by both later callbacks.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.BuildingNoInfo;
import com.bm.guirui.so.model.ChargeDataInfo;
import com.bm.guirui.so.model.EmployeeInfo;
import com.bm.guirui.so.model.FeeTypeInfo;
import com.bm.guirui.so.model.RepairWorkerInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直接列表选择界面
 */

public class SelectInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 楼栋
     */
    public static final int TYPE_BUILDING = 1;
    /**
     * 项目
     */
    public static final int TYPE_PROJECT = 2;
    /**
     * 费项
     */
    public static final int TYPE_FEE = 3;
    /**
     * 管家
     */
    public static final int TYPE_EMPLOYEE = 4;
    /**
     * 维修单改派
     */
    public static final int TYPE_WORKER = 5;
    /**
     * 维修单派单
     */
    public static final int TYPE_SEND_WORKER = 6;

    /**
     * 项目列表（不含“全部”）
     */
    public static final int TYPE_PROJECT_EXCEPT_ALL = 7;

    /**
     * Chooses the request, the row label and the cast used on tap. It is read from the "type"
     * extra and defaults to TYPE_BUILDING when that extra is missing.
     */
    private int type;
    /**
     * Context id from the caller's "id" extra. It is sent as project_id for buildings, fees and
     * keepers, and as repairBillId for worker lists and dispatch calls. Inside onItemClick a
     * parameter with the same name shadows this field.
     */
    private String id;
    /**
     * When true, the "全部" row is not added for TYPE_PROJECT. It has no effect on any other type.
     */
    private boolean flag;
    private ListView simpleLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_simple_list);
        initViews();
        initData();
    }

    private void initViews() {
        simpleLv = findListViewById(R.id.lv_simple_list);
        simpleLv.setOnItemClickListener(this);
    }

    private void initData() {
        // All extras are read before any request is sent, so the fetch methods and done can rely
        // on type and id being set.
        type = getIntent().getIntExtra("type", TYPE_BUILDING);
        id = getIntent().getStringExtra("id");
        flag = getIntent().getBooleanExtra("flag", false);
        if (type == TYPE_BUILDING) {
            getBuildingNo();
            setTitleName("选择楼号");
        } else if (type == TYPE_PROJECT || type == TYPE_PROJECT_EXCEPT_ALL) {
            getProjectList();
            setTitleName("项目列表");
        } else if (type == TYPE_FEE) {
            getFeeList();
            setTitleName("费项");
        } else if (type == TYPE_EMPLOYEE) {
            getKeeperList();
            setTitleName("管家列表");
        } else if (type == TYPE_WORKER || type == TYPE_SEND_WORKER) {
            // Optional extra. getWorkerList leaves it out of the request when it is null or empty.
            String wId = getIntent().getStringExtra("workerId");
            getWorkerList(wId);
            setTitleName("维修工列表");
        }
    }

    /***
     * 获取楼号
     */
    private void getBuildingNo() {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        data.put("project_id", id);
        // The last argument is the request code. done uses it to tell the responses apart, so code
        // 0 here must match case 0 there.
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_SEEKFLOOR, this, data, 0);
    }

    /***
     * 获取项目列表
     */
    private void getProjectList() {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        // The project list is keyed by the logged-in user's ID, not by the id extra.
        data.put("employeeId", Config.getUserID(this));
        HttpService.getInstance()
                .postMap(Urls.API_EMPLOYEE_PROJECT, this, data, 1);
    }

    /***
     * 获取费项列表
     */
    private void getFeeList() {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("project_id", id);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_COSTLISTS, this, map, 2);
    }

    /***
     * 获取管家列表
     */
    private void getKeeperList() {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        data.put("project_id", id);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_SEEKSTEWARD, this, data, 3);
    }

    /***
     * 获取维修师傅列表
     */
    private void getWorkerList(String wId) {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        data.put("repairBillId", id);
        data.put("employeeId", Config.getUserID(this));
        // TextUtils.isEmpty is true for both null and "", so neither value is sent as workerId.
        if (!TextUtils.isEmpty(wId)) {
            data.put("workerId", wId);
        }
        HttpService.getInstance()
                .postMap(Urls.API_EMPLOYEE_QUERYREPAIRWORKERDATA, this, data, 4);
    }

    /***
     * 维修单改派
     */
    private void changeWorker(String workerId) {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        // userId carries the logged-in user, while employeeId carries the chosen worker. Response
        // code 5 makes done show a toast and close with RESULT_OK.
        data.put("userId", Config.getUserID(this));
        data.put("repairBillId", id);
        data.put("employeeId", workerId);
        HttpService.getInstance()
                .postMap(Urls.API_EMPLOYEE_CHANGESENDORDER, this, data, 5);
    }

    /***
     * 维修单派单
     */
    private void sendWorker(String workerId) {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        // Same payload as changeWorker but sent to the dispatch endpoint with code 6. done then
        // closes the screen with RESULT_OK.
        data.put("userId", Config.getUserID(this));
        data.put("repairBillId", id);
        data.put("employeeId", workerId);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_SENDORDER, this, data, 6);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
            case 0:
                // Unlike case 1, a null list is passed straight to the adapter. Each row is still
                // null-checked in convert.
                List<BuildingNoInfo> buildingList = JsonUtil.getListModle(jsonData, BuildingNoInfo[].class);
                simpleLv.setAdapter(new BaseCommonAdapter<BuildingNoInfo>
                        (this, buildingList, R.layout.item_keeper_list) {
                    @Override
                    public void convert(ViewHolder helper, BuildingNoInfo item) {
                        super.convert(helper, item);
                        if (item != null) {
                            helper.setData(R.id.tv_keeper_name, item.getBuilding_name());
                        }
                    }
                });
                break;
            case 1:
                List<ChargeDataInfo> projectList = JsonUtil.getListModle(jsonData, ChargeDataInfo[].class);
                // A null parse result is replaced with an empty list so the "全部" row below can
                // still be inserted at index 0.
                if (projectList == null) {
                    projectList = new ArrayList<>();
                }
                // Example: a TYPE_PROJECT request with flag false and three projects from the
                // server gives four rows, the first being "全部" with project_id "". With
                // TYPE_PROJECT_EXCEPT_ALL or flag true, the same response gives three rows.
                // Tapping "全部" returns id "".
                if (type == TYPE_PROJECT && !flag) {
                    ChargeDataInfo dataInfo = new ChargeDataInfo();
                    dataInfo.setProject_name("全部");
                    dataInfo.setProject_id("");
                    projectList.add(0, dataInfo);
                }
                simpleLv.setAdapter(new BaseCommonAdapter<ChargeDataInfo>
                        (this, projectList, R.layout.item_keeper_list) {
                    @Override
                    public void convert(ViewHolder helper, ChargeDataInfo item) {
                        super.convert(helper, item);
                        helper.setData(R.id.tv_keeper_name, item.getProject_name());
                    }
                });
                break;
            case 2:
                List<FeeTypeInfo> feeList = JsonUtil.getListModle(jsonData, FeeTypeInfo[].class);
                simpleLv.setAdapter(new BaseCommonAdapter<FeeTypeInfo>
                        (this, feeList, R.layout.item_keeper_list) {
                    @Override
                    public void convert(ViewHolder helper, FeeTypeInfo item) {
                        super.convert(helper, item);
                        helper.setData(R.id.tv_keeper_name, item.getFee_name());
                    }
                });
                break;
            case 3:
                List<EmployeeInfo> employeeList = JsonUtil.getListModle(jsonData, EmployeeInfo[].class);
                simpleLv.setAdapter(new BaseCommonAdapter<EmployeeInfo>
                        (this, employeeList, R.layout.item_keeper_list) {
                    @Override
                    public void convert(ViewHolder helper, EmployeeInfo item) {
                        super.convert(helper, item);
                        helper.setData(R.id.tv_keeper_name, item.getFullName());
                    }
                });
                break;
            case 4:
                List<RepairWorkerInfo> workerList = JsonUtil.getListModle(jsonData, RepairWorkerInfo[].class);
                simpleLv.setAdapter(new BaseCommonAdapter<RepairWorkerInfo>
                        (this, workerList, R.layout.item_keeper_list) {
                    @Override
                    public void convert(ViewHolder helper, RepairWorkerInfo item) {
                        super.convert(helper, item);
                        helper.setData(R.id.tv_keeper_name, item.getFullName());
                    }
                });
                break;
            case 5:
                // Cases 5 and 6 call setResult without an intent, so the caller receives RESULT_OK
                // and no id or name.
                toast("改派成功！");
                setResult(RESULT_OK);
                finish();
                break;
            case 6:
                toast("派单成功！");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each branch casts the tapped item to the model type that done bound for the same type
        // value. If those two ever disagree, the cast throws ClassCastException.
        if (TYPE_BUILDING == type) {
            //楼号
            BuildingNoInfo info = (BuildingNoInfo) parent.getAdapter().getItem(position);
            if (info != null) {
                // The launching intent is reused, so its original extras go back to the caller
                // too. putExtra replaces the old "id" with the selected one.
                Intent intent = getIntent();
                intent.putExtra("id", info.getBuilding_id());
                intent.putExtra("name", info.getBuilding_name());
                setResult(RESULT_OK, intent);
            }
        } else if (TYPE_PROJECT == type) {
            //项目
            ChargeDataInfo info = (ChargeDataInfo) parent.getAdapter().getItem(position);
            if (info != null) {
                Intent intent = getIntent();
                intent.putExtra("id", info.getProject_id());
                intent.putExtra("name", info.getProject_name());
                setResult(RESULT_OK, intent);
            }
        } else if (TYPE_FEE == type) {
            //费项
            FeeTypeInfo info = (FeeTypeInfo) parent.getAdapter().getItem(position);
            if (info != null) {
                Intent intent = getIntent();
                intent.putExtra("id", info.getStandard_id());
                intent.putExtra("name", info.getFee_name());
                setResult(RESULT_OK, intent);
            }
        } else if (TYPE_EMPLOYEE == type) {
            //管家列表
            EmployeeInfo info = (EmployeeInfo) parent.getAdapter().getItem(position);
            if (info != null) {
                Intent intent = getIntent();
                intent.putExtra("id", info.getEmployeeId());
                intent.putExtra("name", info.getFullName());
                setResult(RESULT_OK, intent);
            }
        } else if (TYPE_WORKER == type || TYPE_SEND_WORKER == type) {
            //维修师傅列表
            RepairWorkerInfo info = (RepairWorkerInfo) parent.getAdapter().getItem(position);
            if (info != null) {
                Intent intent = getIntent();
                intent.putExtra("id", info.getEmployeeId());
                intent.putExtra("name", info.getFullName());
                setResult(RESULT_OK, intent);
            }
        } else if (TYPE_PROJECT_EXCEPT_ALL == type) {
            //项目
            ChargeDataInfo info = (ChargeDataInfo) parent.getAdapter().getItem(position);
            if (info != null) {
                Intent intent = getIntent();
                intent.putExtra("id", info.getProject_id());
                intent.putExtra("name", info.getProject_name());
                setResult(RESULT_OK, intent);
            }
        }
        // Runs on every tap. When no branch set a result, the caller gets Android's default
        // RESULT_CANCELED.
        finish();
    }

}
