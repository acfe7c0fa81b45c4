/*
 * Lets the user choose a month, a project and a device type, then passes them on to the
 * maintenance data screen. Defaults are the current month and the project name and id stored in
 * Config. The month popup, the project picker (request 1) and the device-type picker (request 44)
 * each overwrite their own fields: startStr, pId, and typeId with type. Pressing 完成 bundles pId,
 * date, device_type and type and either starts MaintainDataActivity, when launched with tag true,
 * or returns them as the result to the caller.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.ChargeDataInfo;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保养筛选
 */
public class MaintainFilterActivity extends BaseActivity {
    
    private TextView dateTv,typeTv,projectTv;
    private PopupWindow pop;
    private String startStr;
    private String typeId;
    private String type;
    
    private String pId;
    /**
     * True only when launched with the boolean extra tag; decides whether 完成 opens a new data
     * screen or returns a result.
     */
    private boolean first=false; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_maintain_filter);
		initViews();
        initData();
	}

	private void initViews(){
	    dateTv=findTextViewById(R.id.tv_maintain_date);
	    typeTv=findTextViewById(R.id.tv_maintain_type);
	    projectTv=findTextViewById(R.id.tv_maintain_project);
	    dateTv.setOnClickListener(this);
        typeTv.setOnClickListener(this);
        projectTv.setOnClickListener(this);
        initDatePicker();
	}
	
	private void initData(){
	    setTitleName("筛选");
        setRightName("完成");
        
        first=getIntent().getBooleanExtra("tag", false);

	    // Display text and request value come from the same instant in two formats: "yyyy年MM月" for
	    // the label and "yyyy-MM" for the request.
	    String timeStr=DateUtil.date2String(System.currentTimeMillis(), "yyyy年MM月");
	    startStr=DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM");
	    dateTv.setText(timeStr);

	    // Shows the stored project name, or 全部 when it is null or empty.
	    if (Config.getProjectName(this)!=null&&!Config.getProjectName(this).equals("")) {
            projectTv.setText(Config.getProjectName(this));
        }else{
            projectTv.setText("全部");
        }
	    pId=Config.getProjectId(this);
	    // A null or empty stored id becomes "0" here, whereas MaintainDataActivity turns a missing
	    // id into the empty string.
	    if (TextUtils.isEmpty(pId)) {
            pId="0";
        }

	}
	
	@Override
	public void clickRight() {
	    super.clickRight();
	    Bundle b=new Bundle();
	    b.putString("pId", pId);
	    b.putString("date", startStr);
	    // typeId and type stay null until the device-type picker returns, so the data screen
	    // receives no device type and falls back to "" and 全部.
	    b.putString("device_type", typeId);
	    b.putString("type", type);
	    // With tag, a new data screen is started. Otherwise the launching intent carries the
	    // bundle back as RESULT_OK, so the caller's onActivityResult reads the same four keys.
	    if (first) {
	        openActivity(MaintainDataActivity.class, b);
        }else{
            Intent intent=getIntent();
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
        }
	    // Runs on both paths, so this screen always closes after 完成.
	    finish();
	}
	
	@Override
	public void onClick(View v) {
	    super.onClick(v);
	    Bundle b=null;
	    switch (v.getId()) {
	    case R.id.tv_maintain_date:
	        // Shows the month popup built in initDatePicker at the bottom of the screen.
	        pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	        break;
	    case R.id.tv_maintain_project:
	        b=new Bundle();
            // Opens SelectInfoActivity with type 7 under request code 1; its reply sets the
            // project name and id.
            b.putInt("type", 7);
            openActivityForResult(SelectInfoActivity.class, b, 1);
	        break;
	    case R.id.tv_maintain_type:
	        b=new Bundle();
            // The device-type picker receives the current project id and month, and its reply
            // comes back under request code 44.
            b.putString("pid",pId);
            b.putString("date",startStr);
            openActivityForResult(EquipmentTypeActivity.class, b, 44);
	        break;

	    default:
	        break;
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    if (requestCode==1&&resultCode==RESULT_OK) {
            // The project picker's name is shown and its id kept; an empty id becomes "0".
            projectTv.setText(intent.getStringExtra("name"));
            pId=intent.getStringExtra("id");
            if (TextUtils.isEmpty(pId)) {
                pId="0";
            }
        }
        
        // The device type's name is shown and later sent as type, and its id is sent as
        // device_type. The pId check below only repeats the normalisation, since this reply does
        // not change pId.
        if (requestCode==44 && resultCode==RESULT_OK) {
            type=intent.getStringExtra("name");
            typeTv.setText(type);
            typeId=intent.getStringExtra("id");
            if (TextUtils.isEmpty(pId)) {
            	pId="0";
            }
        }
	}
	
private void initDatePicker(){
        
        pop=new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.date_popupwindows, null);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a tap outside close the
        // popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        final DatePicker dp_pop_date=(DatePicker) view.findViewById(R.id.dp_pop_date);
        // Only year and month are picked; the picker starts at the current year and Calendar
        // month.
        dp_pop_date.hideDay();
        Calendar calendar=Calendar.getInstance();
        dp_pop_date.setYear(calendar.get(Calendar.YEAR));
        dp_pop_date.setMonth(calendar.get(Calendar.MONTH));
        Button cancel_pop_date=(Button) view.findViewById(R.id.cancel_pop_date);
        cancel_pop_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        Button ok_pop_date=(Button) view.findViewById(R.id.ok_pop_date);
        ok_pop_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK writes the label and the request value from the same picker fields, e.g.
                // month string "03" gives "…年03月" and "…-03", then closes the popup.
                dateTv.setText(dp_pop_date.getYear()+"年"+dp_pop_date.getMonthString()+"月");      
                startStr=dp_pop_date.getYear()+"-"+dp_pop_date.getMonthString();
                pop.dismiss();
            }
        });
    }
	
	/**
     * 获取公司项目信息
     */
    private void getProjectList(){
        // Posts the user id under request code 0, which done handles in case 0.
        showProgressDialog();
        Map<String, String> data=new HashMap<String, String>();
        data.put("employeeId",Config.getUserID(this));
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_PROJECT, this, data, 0);
    }
    
    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
        case 0:
            // The first project in the reply fills typeTv and pId; a null or empty list leaves
            // both unchanged.
            List<ChargeDataInfo> projectList=JsonUtil.getListModle(jsonData, ChargeDataInfo[].class);
            if (projectList!=null&&projectList.size()>0) {
                typeTv.setText(projectList.get(0).getProject_name());
                pId=projectList.get(0).getProject_id();
            }
            break;

        default:
            break;
        }
    }

}
