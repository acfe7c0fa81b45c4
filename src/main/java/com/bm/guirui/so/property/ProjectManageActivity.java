/*
 * Shows how many repairs of each repair type one project has, in a list under a header that names
 * the project. Before the base activity is created, this activity is handed to it as the view
 * controller that supplies the header, the adapter and the item click listener. initData works out
 * the project id and label from Config and posts the type-list request; done (tag 0) then puts the
 * reply into the adapter. Choosing a project in SelectInfoActivity (request 1) replaces projectId
 * and requests again, and tapping a row opens RepairingActivity for that type and project.
 */
package com.bm.guirui.so.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.ServiceTypeInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目工程管理，报修管辖下各种类型的报修统计
 *
 */
public class ProjectManageActivity extends ChargeBaseActivity implements
		ChargeBaseActivity.ChargeViewController,AdapterView.OnItemClickListener {
	
	private TextView projectTv;
	private List<ServiceTypeInfo> data;
	private BaseCommonAdapter<ServiceTypeInfo> mAdapter;

	/**
	 * Sent as project_id; it starts as the stored project or "0", and is later replaced by
	 * whatever id SelectInfoActivity returns.
	 */
	private String projectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the controller is already in place when the base class's
		// creation code runs.
		setViewController(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		
		setTitleName("项目工程管理");
		
		projectId = Config.getProjectId(this);
		// A missing or empty stored id falls back to "0", so every request carries some project_id
		// value.
		if (projectId == null || projectId.equals("")) {
			projectId = "0";
		}
		if (Config.getProjectName(this) != null
				&& !Config.getProjectName(this).equals("")) {
			projectTv.setText(Config.getProjectName(this));
		}else{
			projectTv.setText("全部");
		}
		//获取报修类型
		getRepairType();
	}
	
	@Override
	public View getHeaderView() {
		View headView = View.inflate(this, R.layout.l_project_manage_header,
				null);
		projectTv = (TextView) headView.findViewById(R.id.tv_search_item);
		headView.findViewById(R.id.ll_search_item).setOnClickListener(this);
		
		return headView;
	}

	@Override
	public BaseCommonAdapter<ServiceTypeInfo> getAdapter() {
		// The adapter is built over data while the field is still unset; the real list comes in
		// later through setData in done.
		mAdapter = new BaseCommonAdapter<ServiceTypeInfo>(this, data,
				R.layout.item_repair_type) {
			@Override
			public void convert(ViewHolder helper,
					ServiceTypeInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_item_name, item.getRepairTypeName());
				helper.setData(R.id.tv_item_count, item.getRepairTypeCount());
			}
		};
		return mAdapter;
	}

	@Override
	public AdapterView.OnItemClickListener getOnItemClick() {
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ServiceTypeInfo typeInfo = (ServiceTypeInfo) parent.getAdapter()
				.getItem(position);
		if (typeInfo != null) {
			Bundle b = new Bundle();
			b.putString("title", typeInfo.getRepairTypeName());
			b.putString("repairId", typeInfo.getRepairTypeid());
			b.putString("pId", projectId);
			b.putInt("type", 8);
			openActivity(RepairingActivity.class, b);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_search_item:
			Bundle b = new Bundle();
			b.putInt("type", 2);
			// The selector is opened in its mode 2, and request code 1 is the one case that
			// onActivityResult handles.
			openActivityForResult(SelectInfoActivity.class, b, 1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				projectTv.setText(data.getStringExtra("name"));
				projectId = data.getStringExtra("id");
				//重新获取当前项目下的类型
				getRepairType();
			}
			break;

		default:
			break;
		}
	}

	private void getRepairType() {
		showProgressDialog();

		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", projectId);
		data.put("employeeId", Config.getUserID(this));
		// The trailing 0 is the tag that comes back as what in done, where case 0 parses this
		// reply.
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_PROJECTTYPELIST, this, data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// The whole list is replaced rather than appended to, so after a project change only
			// that project's types are shown.
			data = JsonUtil.getListModle(jsonData,
					ServiceTypeInfo[].class);
			mAdapter.setData(data);
			break;
		default:
			break;
		}
	}
}
