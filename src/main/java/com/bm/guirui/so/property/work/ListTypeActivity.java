/*
 * A single-choice picker whose list comes from one of four endpoints, chosen by the "typeid"
 * extra. getData sends the list type as the request code. done clears the parallel name and id
 * lists, fills them through add from the model matching that code, and sets a fresh adapter.
 * Tapping a row returns the name and id at the same index.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.TextListAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.ChargeDataInfo;
import com.bm.guirui.so.model.LikeListInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表单选：标题取 "type"，列表种类取 "typeid"。
 * 点一行即返回 RESULT_OK，名称在 "result"，id 在 "resultId"。
 */
public class ListTypeActivity extends BaseActivity {

	/** 维修类别 */
	public static final int LIST_TYPE_REPAIR = 0;

	/** 维修系数 */
	public static final int LIST_TYPE_XISHU = 1;

	/** 物业列表（项目） */
	public static final int LIST_TYPE_PROJECT = 2;

	/** 巡查类别 */
	public static final int LIST_TYPE_INSPECT = 3;

	/** 标题内容 */
	private String titleName = "";

	/** 标识id */
	private int typeID = LIST_TYPE_REPAIR;

	private ListView listView;

	/** 显示的名称 */
	private ArrayList<String> list;

	/** 与 list 同序的 id */
	private ArrayList<String> ids;

	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing "type" extra replaces the empty default with null, and that becomes the
			// title.
			titleName = intent.getStringExtra("type");
			typeID = intent.getIntExtra("typeid", LIST_TYPE_REPAIR);
		}
		setTitleName(titleName);
		contentView(R.layout.activity_repair_serch_type);
		listView = findListViewById(R.id.lv_repair_serch_type);
		list = new ArrayList<String>();
		ids = new ArrayList<String>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				data.putExtra("result", list.get(position));
				// add always appends to list and ids together, so the tapped position indexes
				// both.
				data.putExtra("resultId", ids.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		getData();
	}

	/**
	 * 按列表种类请求数据，what 即种类
	 */
	private void getData() {
		String url;
		switch (typeID) {
		case LIST_TYPE_REPAIR:
			url = Urls.API_REPAIR_TYPE;
			break;
		case LIST_TYPE_XISHU:
			url = Urls.API_REPAIR_XISHU;
			break;
		case LIST_TYPE_PROJECT:
			url = Urls.API_PROPERTY_COMPANY;
			break;
		case LIST_TYPE_INSPECT:
			url = Urls.API_PATROL_INSPECT;
			break;
		// An unknown typeid sends nothing and shows no message; the list stays empty.
		default:
			return;
		}
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("employeeId", Config.getUserID(this));
			// The list type travels as what, so done knows which model to parse.
			HttpService.getInstance().postMap(url, this, map, typeID);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// Cleared on every response so a repeated load does not duplicate rows.
		list.clear();
		ids.clear();
		switch (what) {
		case LIST_TYPE_REPAIR:
			List<LikeListInfo> repairInfos = JsonUtil.getListModle(jsonData, LikeListInfo[].class);
			if (repairInfos != null) {
				for (LikeListInfo info : repairInfos) {
					add(info.getRepairType(), info.getRepairId());
				}
			}
			break;
		case LIST_TYPE_XISHU:
			List<XishuInfo> xishuInfos = JsonUtil.getListModle(jsonData, XishuInfo[].class);
			if (xishuInfos != null) {
				for (XishuInfo info : xishuInfos) {
					add(info.getFactor(), info.getFactorId());
				}
			}
			break;
		case LIST_TYPE_PROJECT:
			// 第一行“全部”，id 为空串
			add("全部", "");
			List<ChargeDataInfo> projects = JsonUtil.getListModle(jsonData, ChargeDataInfo[].class);
			if (projects != null) {
				for (ChargeDataInfo info : projects) {
					add(info.getProject_name(), info.getProject_id());
				}
			}
			break;
		case LIST_TYPE_INSPECT:
			List<InspectTypeInfo> types = JsonUtil.getListModle(jsonData, InspectTypeInfo[].class);
			if (types != null) {
				for (InspectTypeInfo info : types) {
					add(info.getTypeName(), info.getTypeId());
				}
			}
			break;
		default:
			break;
		}
		// The project list is never empty here because of the "全部" row.
		if (list.size() == 0) {
			toast("没有数据");
		}
		listView.setAdapter(new TextListAdapter(this, list, false));
	}

	private void add(String name, String id) {
		// Null names and ids become "", so results never carry null extras.
		list.add(name == null ? "" : name);
		ids.add(id == null ? "" : id);
	}

	/**
	 * 维修系数模型
	 */
	public class XishuInfo {
		/** 系数Id */
		private String factorId;

		/** 系数值，如 1.5 */
		private String factor;

		public String getFactorId() {
			return factorId;
		}

		public void setFactorId(String factorId) {
			this.factorId = factorId;
		}

		public String getFactor() {
			return factor;
		}

		public void setFactor(String factor) {
			this.factor = factor;
		}
	}

	/**
	 * 巡查类别模型
	 */
	public class InspectTypeInfo {
		/** 类别Id */
		private String typeId;

		/** 类别名称 */
		private String typeName;

		public String getTypeId() {
			return typeId;
		}

		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
	}
}
