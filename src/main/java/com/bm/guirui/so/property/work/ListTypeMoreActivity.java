/*
 * Shows a checkable list of people chosen by the "typeid" extra and returns the checked names and
 * their employee ids to the caller. initView reads the extras, then either fills a fixed list or
 * posts a request whose request code equals the type constant. done routes the reply by that code
 * into the matching bean list and builds the name list and adapter from it. Item clicks flip the
 * adapter's per-row checked flag, and clickRight walks those flags in row order to build the
 * result. The name list, the loaded bean list and the adapter flags are indexed in parallel, so
 * row i in each is the same person.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.TextListAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.RepairStaffInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表多状态标头
 */
public class ListTypeMoreActivity extends BaseActivity {

	/** 维修人员 */
	public static final int LIST_TYPE_REPAIR_PERSONNEL = 0;

	/** 添加设备人员 */
	public static final int LIST_TYPE_QUIPMENT_PERSONNEL = 1;
	
	/** 新建微信群 */
	public static final int LIST_TYPE_CHAT_CREATE = 2;
	
	/** 群聊-获取成员 */
	public static final int LIST_TYPE_CHAT_ADDCODE = 3;

	/** 列表适配器 */
	private TextListAdapter adapter;
	
	/** 标题内容 */
	private String titleName = "";
	
	/** 标识id */
	private int typeID = 0;

	/** 申明listView */
	private ListView listView;

	/** 数据 */
	private ArrayList<String> list;
	
	/** 维修人员数据Bean */
	private List<RepairStaffInfo> repairInfos;
	
	/** 设备人员数据Bean  */
	private List<EuipmentrenInfo> ereninfos;
	
	/** 群聊信息数据Bean */
	private List<ChatAddWXInfo> chatInfos;
	
	private String id = "";
	
	/** 群组Id */
	private String groupId = "";
	
	/** 群组职位Id */
	private String positionId = "";

	/**
	 * Extras are read before the switch because typeID picks the data source, and groupId and
	 * positionId feed the group-member request.
	 */
	@Override
	protected void initView() {
		super.initView();
		setRightName("完成");

		Intent intent = getIntent();
		if (intent != null) {
			titleName = intent.getStringExtra("type");
			// A missing "typeid" falls back to the repair staff list.
			typeID = intent.getIntExtra("typeid", LIST_TYPE_REPAIR_PERSONNEL);
			if (intent.getStringExtra("id")!=null) {
				id = intent.getStringExtra("id");
			}
			if (intent.getStringExtra("groupId")!=null) {
				groupId = intent.getStringExtra("groupId");
			}
			if (intent.getStringExtra("positionId")!=null) {
				positionId = intent.getStringExtra("positionId");
			}
		}

		// Created before any request is sent, because done clears this list when the reply
		// arrives.
		list = new ArrayList<String>();

		// Shows the caller's title first; the repair case then replaces it with its own fixed
		// title.
		setTitleName(titleName);
		contentView(R.layout.activity_repair_serch_type);
		listView = findListViewById(R.id.lv_repair_serch_type);

		switch (typeID) {
		case LIST_TYPE_REPAIR_PERSONNEL:
			setTitleName("添加维修人员");
			getRepairInfo(LIST_TYPE_REPAIR_PERSONNEL);
			break;

		case LIST_TYPE_QUIPMENT_PERSONNEL:
			getQuipmentinfo(LIST_TYPE_QUIPMENT_PERSONNEL);
			break;
		case LIST_TYPE_CHAT_CREATE:
			setRightName("开始");
			// This case makes no request, so no bean list is set and clickRight returns an empty
			// "id" list.
			list = new ArrayList<String>();
			list.add("张三");
			list.add("李四");
			list.add("王五");
			list.add("赵六");
			list.add("钱七");
			list.add("孙八");
			adapter = new TextListAdapter(this, list,true,true);
			listView.setAdapter(adapter);
			break;
		case LIST_TYPE_CHAT_ADDCODE:
			setRightName("确定");
			getChatAddList(LIST_TYPE_CHAT_ADDCODE);
			break;
		default:
			break;
		}

		// A tap only flips that row's checked flag and redraws; the selection is read later by
		// clickRight.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String con = list.get(position);
				adapter.mChecked.set(position, !adapter.mChecked.get(position));// 切换选中状态
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Builds two lists from the same checked flags, in row order: the display names under
	 * "message" and the employee ids under "id". For example, with three rows flagged false, true,
	 * true, both lists get the entries for rows 1 and 2.
	 */
	@Override
	public void clickRight() {
		super.clickRight();
		
		ArrayList<String> mList = new ArrayList<String>();
		
		for (int i = 0; i < list.size(); i++) {
			if (adapter.mChecked.get(i)) {
				mList.add(list.get(i));
			}
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("message", mList);
		
		// Each type fills at most one bean list, so the first non-null one checked here is the one
		// that was loaded and shares indexes with list.
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (adapter.mChecked.get(i)) {
				if (ereninfos!=null) {
					ids.add(ereninfos.get(i).getEmployeeId());
				}else if (chatInfos!=null) {
					ids.add(chatInfos.get(i).getEmployeeId());
				}else if (repairInfos!=null) {
					ids.add(repairInfos.get(i).getEmployeeId());
				}
			}
		}
		bundle.putStringArrayList("id", ids);
		
		intent.putExtras(bundle);
		
		// Returns RESULT_OK with both lists and closes the screen.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 获得维修人员 信息
	 */
	private void getRepairInfo(int what) {
		// Posts only when both network checks pass; otherwise it shows a toast and sends nothing.
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("employeeId", Config.getUserID(this));
			// The request code is passed through so done can tell which reply this is.
			HttpService.getInstance().postMap(Urls.API_REPAIR_STAFF_LIST, this, map, what);
		}else {
			toast("无网络连接或连接不稳定。");
		}
	}
	
	/**
	 * 获取设备人员列表
	 */
	private void getQuipmentinfo(int what) {
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			// This endpoint takes the user id under "employee_id", not "employeeId".
			map.put("employee_id", Config.getUserID(this));
			HttpService.getInstance().postMap(Urls.API_EUIPMENTREN_LIST, this, map, what);
		}else {
			toast("无网络连接或连接不稳定。");
		}
	}
	
	/**
	 * 获取群信息添加的成员
	 */
	private void getChatAddList(int what) {
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			// Both values come from the extras and stay empty strings when the caller did not pass
			// them.
			map.put("groupId", groupId);
			map.put("positionId", positionId);
			HttpService.getInstance().postMap(Urls.API_ADD_GWRY_LIST, this, map, what);
		}else {
			toast("无网络连接或连接不稳定。");
		}
	}
	
	/**
	 * Clears the rows first so a reply replaces the list rather than adding to it. An empty or
	 * unparseable reply shows a toast and returns early, without building a new adapter.
	 */
	@Override
	public void done(String msg, int what, String jsonData) {
		hideProgressDialog();
		list.clear();
		switch (what) {
		case LIST_TYPE_REPAIR_PERSONNEL:
			repairInfos = JsonUtil.getListModle(jsonData, RepairStaffInfo[].class);
			if (repairInfos == null || repairInfos.size() == 0) {
				toast("没有数据");
				return;
			}
			for (int i = 0; i < repairInfos.size(); i++) {
				// Each bean's full name becomes the row text at the same index.
				list.add(repairInfos.get(i).getFullName());
			}
			adapter = new TextListAdapter(this, list,true);
			listView.setAdapter(adapter);
			break;
		case LIST_TYPE_QUIPMENT_PERSONNEL:
			ereninfos = JsonUtil.getListModle(jsonData, EuipmentrenInfo[].class);
			if (ereninfos == null || ereninfos.size() == 0) {
				toast("没有数据");
				return;
			}
			for (int i = 0; i < ereninfos.size(); i++) {
				list.add(ereninfos.get(i).getFullName());
			}
			adapter = new TextListAdapter(this, list,true);
			listView.setAdapter(adapter);
			break;
		case LIST_TYPE_CHAT_ADDCODE:
			chatInfos = JsonUtil.getListModle(jsonData, ChatAddWXInfo[].class);
			if (chatInfos == null || chatInfos.size()==0) {
				toast("没有数据");
				return;
			}
			for (int i = 0; i < chatInfos.size(); i++) {
				list.add(chatInfos.get(i).getFullName());
			}
			adapter = new TextListAdapter(this, list,true);
			listView.setAdapter(adapter);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void error(String errorMsg) {
		// A null or blank error message is replaced by a generic server-error text.
		hideProgressDialog();
		toast((errorMsg == null || errorMsg.trim().equals("")) ? "连接服务器出错" : errorMsg);
	}

	/**
	 * The back key finishes with RESULT_CANCELED and returns false. Other keys go to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String getS = "";
			Intent intent = new Intent();
			// getS is empty here, so the else branch puts an empty "result" extra.
			if (getS != null&&!getS.trim().equals("")) {
				intent.putExtra("result", getS);
			} else {
				intent.putExtra("result", "");
			}
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 设备人员模型 
	 */
	public class EuipmentrenInfo{
		/** 员工Id */
		private String employeeId;
		
		/** 员工组织Id */
		private String orgId;
		
		/** 维修工程项目Id */
		private String projectId;
		
		/** 员工名称 */
		private String fullName;

		/**
		 * Read by clickRight for each checked row when equipment staff are loaded.
		 */
		public String getEmployeeId() {
			return employeeId;
		}

		public void setEmployeeId(String employeeId) {
			this.employeeId = employeeId;
		}

		public String getOrgId() {
			return orgId;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		/**
		 * Supplies the row text that done adds to the name list.
		 */
		public String getFullName() {
			return fullName;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}
		
	}
	
	/**
	 * 群聊添加成员模型
	 */
	public class ChatAddWXInfo{
		/** 群员ID */
		private String employeeId;
		
		/** 群员名称 */
		private String fullName;
		
		/** 群员个人资料完成百分比 */
		private String percentOfcomplete;

		/**
		 * Read by clickRight for each checked row when group members are loaded.
		 */
		public String getEmployeeId() {
			return employeeId;
		}

		public void setEmployeeId(String employeeId) {
			this.employeeId = employeeId;
		}

		/**
		 * Supplies the row text that done adds to the name list.
		 */
		public String getFullName() {
			return fullName;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}

		public String getPercentOfcomplete() {
			return percentOfcomplete;
		}

		public void setPercentOfcomplete(String percentOfcomplete) {
			this.percentOfcomplete = percentOfcomplete;
		}
		
		
	}
}
