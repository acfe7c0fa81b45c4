/*
 * Shows maintenance statistics for a project: a header with a round progress bar, a
 * completed/total count and a device-type label, above a list of employees with their maintenance
 * counts. The view controller is set before the base onCreate runs, and getHeaderView must run
 * before initData, because only getHeaderView assigns typeTv, which initData writes to. initData
 * reads the project id, month, device type and type label from the launching intent and posts one
 * request. done parses the reply into maintainInfo, and setViewData fills the header and list. The
 * right toolbar button opens the filter screen for a result, and a returned result replaces the
 * same four values and requests again.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.MaintainInfo;
import com.bm.guirui.so.model.MaintainPeopleInfo;
import com.bm.guirui.so.myview.RoundProgressBar;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保养数据
 */
public class MaintainDataActivity extends ChargeBaseActivity implements ChargeBaseActivity.ChargeViewController {
    
    private RoundProgressBar maintainPb;
    private TextView countTv,typeTv;

    private List<MaintainPeopleInfo> data;
    private BaseCommonAdapter<MaintainPeopleInfo> mAdapter;
    private MaintainInfo maintainInfo;

    private String pId;
    private String dateStr;
    String device_type;
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so this activity is already the controller when the base
        // class's onCreate runs.
        setViewController(this);
        super.onCreate(savedInstanceState);
    }

    
    @Override
    protected void initData() {
        super.initData();
        setTitleName("保养数据");
        setIbRightImg(R.drawable.icon_maintain_filter);
        
        // A missing project id becomes the empty string, so project_id is never sent as null;
        // dateStr gets no such fallback and may be null.
        pId = getIntent().getStringExtra("pId");
        if (pId == null) {
            pId = "";
        }
        
        dateStr = getIntent().getStringExtra("date");
        
        device_type=getIntent().getStringExtra("device_type");
        if (device_type == null) {
        	device_type = "";
		}
        type = getIntent().getStringExtra("type");
        // An absent or empty type label shows 全部 instead.
        if (type != null && !type.equals("")) {
			typeTv.setText(type);
		}else{
			typeTv.setText("全部");
		}
        
        getMaintainData();
    }
    

	@Override
    public View getHeaderView() {
        // The only place maintainPb, countTv and typeTv are assigned, so initData,
        // onActivityResult and setViewData all depend on this having run first.
        View headView=View.inflate(this, R.layout.l_maintain_header, null);
        maintainPb=(RoundProgressBar) headView.findViewById(R.id.rp_maintain_progress);
        countTv=(TextView) headView.findViewById(R.id.tv_maintain_count);
        typeTv =(TextView) headView.findViewById(R.id.tv_maintain_type);
        return headView;
    }

    @Override
    public BaseCommonAdapter<MaintainPeopleInfo> getAdapter() {
        // Built over the data field, which this class never assigns, so the list starts empty and
        // rows arrive later through setData in setViewData.
        mAdapter=new BaseCommonAdapter<MaintainPeopleInfo>(this, data, R.layout.item_maintain_people) {
            
            @Override
            public void convert(ViewHolder helper, MaintainPeopleInfo item) {
                super.convert(helper, item);
                helper.setData(R.id.tv_item_name, item.getEmployeeName());
                // The count gets the suffix 个, e.g. 5 becomes "5个".
                helper.setData(R.id.tv_item_number, item.getMaintainCount()+"个");
            }
        };
        return mAdapter;
    }

    @Override
    public AdapterView.OnItemClickListener getOnItemClick() {
        // This controller supplies no row click listener.
        return null;
    }
    
    private void setViewData(){
        if (maintainInfo!=null) {
            // The percentage string is parsed as a double and rounded by Util.halfUpNumber; a null
            // or non-numeric value makes parseDouble throw.
            maintainPb.setProgress(Util.halfUpNumber(Double.parseDouble(maintainInfo.getPercentageOfcomplete())));
            // Shown as completed over total, e.g. 3 and 8 give "3/8".
            countTv.setText(maintainInfo.getCompleteCount()+"/"+maintainInfo.getTotalCount());
            mAdapter.setData(maintainInfo.getPersons());
        }
    }
    
    @Override
    public void ibClickRight() {
        super.ibClickRight();
        // Request code 1 matches the check in onActivityResult; without the tag extra the filter
        // screen returns its choice through setResult instead of starting a new data screen.
        openActivityForResult(MaintainFilterActivity.class, null, 1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Same null handling as initData, applied to the filter screen's reply before requesting
        // again.
        if (requestCode==1&&resultCode==RESULT_OK) {
            pId=intent.getStringExtra("pId");
            if (pId==null) {
                pId="";
            }
            dateStr=intent.getStringExtra("date");
            device_type=intent.getStringExtra("device_type");
            if (device_type == null) {
            	device_type = "";
    		}
            type = intent.getStringExtra("type");
            if (type != null && !type.equals("")) {
    			typeTv.setText(type);
    		}else{
    			typeTv.setText("全部");
    		}
            getMaintainData();
        }
    }
    
    private void getMaintainData(){
        showProgressDialog();
        Map<String, String> data=new HashMap<String, String>();
        data.put("project_id", pId);
        data.put("time", dateStr);
        data.put("device_type", device_type);
        // Request code 0 routes the reply to case 0 in done.
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_MAINTAINLIST, this, data, 0);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        System.out.println("jsonData-->"+jsonData);
        switch (what) {
        case 0:
            maintainInfo=JsonUtil.getModle(jsonData, MaintainInfo.class);
            setViewData();
            break;

        default:
            break;
        }
    }
}
