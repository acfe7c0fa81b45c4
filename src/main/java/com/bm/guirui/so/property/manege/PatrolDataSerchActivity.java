/*
 * Search screen for patrol data. The user picks a project through a list screen, types a query and
 * presses the button, and getData() posts the employee id, the date from the intent, the project
 * id and the query. The reply comes back in done(), which merges the position groups and the
 * employees into one group list, `data`, and rebuilds the expandable list with every group
 * expanded. `data`, `time` and `pid` are shared by the request, the adapter and the child-click
 * handler, so a search has to finish before rows can be tapped.
 */
package com.bm.guirui.so.property.manege;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PatrolDataChildInfo;
import com.bm.guirui.so.model.PatrolDataEmployeeInfo;
import com.bm.guirui.so.model.PatrolDataInfo;
import com.bm.guirui.so.myview.NoScrollExpandablelistview;
import com.bm.guirui.so.myview.RoundProgressView;
import com.bm.guirui.so.ohousekeeper.WebActivity;
import com.bm.guirui.so.property.work.BasePutExtraActivity;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatrolDataSerchActivity extends BasePutExtraActivity{

	/**
	 * Date string taken from the "time" intent extra; it is sent as query_date and passed on with
	 * every child click.
	 */
	String time;
	private NoScrollExpandablelistview listView;
	/**
	 * Project id, set only from "resultId" in onActivityResult; getData() sends nothing while it
	 * is null or empty.
	 */
	String pid;
	String user_id;
	private Button button;
	private EditText et_search_pdsa;
	private TextView textView;
	private RelativeLayout relativeLayout;
	private ScrollView scrollView;
	TreelistPatrolDataAdapter tlpda;
	/**
	 * Group list rebuilt by each done(); the adapter and the child-click listener read it directly
	 * instead of keeping a copy.
	 */
	List<PatrolDataInfo> data;
	List<PatrolDataEmployeeInfo> list;
	
	@Override
	protected void initView() {
		super.initView();
		setTitleName("查找");
		contentView(R.layout.activity_patrol_data_serch);
		time = getIntent().getStringExtra("time");
		user_id = Config.getUserID(this);
		listView = (NoScrollExpandablelistview) findViewById(R.id.lv_listoflist_noscr_serch);
		button = findButtonById(R.id.bt_patrol_data_serch);
		et_search_pdsa = findEditTextById(R.id.et_search_pdsa);
		//消除箭头
		listView.setGroupIndicator(null);
		listView.setHeaderDividersEnabled(false);
		scrollView = findScrollViewById(R.id.sl_patrol_data);
		// Giving the scroll view focus at start keeps the search field from holding the initial
		// focus.
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.requestFocus();
		// The request runs asynchronously; the list is only filled once done() is called with the
		// reply.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		relativeLayout = findRelativeLayoutById(R.id.rl_patrol_data_select_xiaoqu_serch);
		textView = findTextViewById(R.id.tv_patrol_data_xiaoqu_serch);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the single-choice list of type 2 with request code 0; onActivityResult
				// takes the pick without checking that code.
				openActivityForResultList("物业列表", 2, 0);
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group id "-1" marks the employee group built in done(). Its children are
				// employees, so they open the employee's patrol page (P75) of the day instead of
				// the personnel page.
				if (data.get(groupPosition).getGroupId().equals("-1")) {
					Bundle b = new Bundle();
					b.putString("title", data.get(groupPosition).getPositionList().get(childPosition).getPositionName());
					b.putString("url", Urls.API_STAFF_PATROL + "?user_id="
							+ data.get(groupPosition).getPositionList().get(childPosition).getPositionId() + "&patrol_date=" + time);
					openActivity(WebActivity.class, b);
				}else{
					// For a position group, the child's positionId and the group's id are handed
					// on together with the date.
					String pid = data.get(groupPosition).getPositionList().get(childPosition).getPositionId();
					String gid = data.get(groupPosition).getGroupId();
					Bundle b = new Bundle();
					b.putString("gid", gid);
					b.putString("pid", pid);
					b.putString("time", time);
					openActivity(PatrolDataPersonnelActivity.class, b);
				}
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
		
		
		listView.setHeaderDividersEnabled(false);
		scrollView = findScrollViewById(R.id.sl_patrol_data);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.requestFocus();
	}
	
	/**
	 * A fresh adapter is set on every reply, so each search replaces the previous results;
	 * expanding every index up to data.size() matches getGroupCount(), so all children show.
	 */
	private void initData() {
		tlpda = new TreelistPatrolDataAdapter();
		listView.setAdapter(tlpda);
		for (int i = 0; i < data.size(); i++) {
			listView.expandGroup(i);
		}
	}
	
	private void getData() {
		if (pid == null||pid.equals("")) {
			toast("请选择小区！");
		}else {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("employee_id", user_id);
			map.put("query_date", time);
			map.put("project_id", pid);
			// The query is trimmed, and an empty query is still sent.
			map.put("query_str", et_search_pdsa.getText().toString().trim());
			System.out.println("employee_id-->" + user_id);
			System.out.println("query_date-->" + time);
			System.out.println("project_id-->" + pid);
			// This activity is passed as the callback, and the reply arrives in done().
			HttpService.getInstance().postMap(
					Urls.API_EMPLOYEE_POSITIONANDEMP,
					this, map);
		}
	}
	
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		hideProgressDialog();
		// positionRela holds the position groups and employeeRela the employees; both are parsed
		// on each reply.
		String str = JsonUtil.getString(jsonData, "positionRela");
		data = JsonUtil.getListModle(str, PatrolDataInfo[].class);
		String str1 = JsonUtil.getString(jsonData, "employeeRela");
		list = JsonUtil.getListModle(str1, PatrolDataEmployeeInfo[].class);
		// Example: 2 position groups and 3 employees give 3 groups, the last named 姓名 with 3
		// children whose positionId is the employeeId and whose positionName is the fullName.
		List<PatrolDataChildInfo> child = new ArrayList<PatrolDataChildInfo>();
		if (list != null&&list.size()>0) {
			PatrolDataInfo pdi = new PatrolDataInfo();
			pdi.setGroupId("-1");
			pdi.setGroupName("姓名");
			for (int i = 0; i < list.size(); i++) {
				PatrolDataChildInfo pdci = new PatrolDataChildInfo();
				pdci.setGroupId("-1");
				pdci.setPercentOfcomplete(list.get(i).getPercentOfcomplete());
				pdci.setPositionId(list.get(i).getEmployeeId());
				pdci.setPositionName(list.get(i).getFullName());
				child.add(pdci);
			}
			pdi.setPositionList(child);
			// If no position groups were parsed, a new list is made so the employee group can
			// still be shown.
			if (data == null) {
				data = new ArrayList<PatrolDataInfo>();
			}
			data.add(pdi);
		}
		System.out.println("data-->"+ data);
		// When neither part parsed, initData() is skipped and the previous results stay on screen.
		if (data != null) {
			initData();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String sType = null;
		if (data != null) {
			sType = data.getStringExtra("result");
			pid = data.getStringExtra("resultId");
		}
		if (sType != null && !sType.trim().equals("")) {
			textView.setText(sType);
		}
	}
	
	/**
	 * Reads the activity's `data` field live; positions serve as ids, so ids aren't stable across
	 * searches.
	 */
	class TreelistPatrolDataAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			int count = 0;
			if (data != null && data.size() > 0) {
				count = data.size();
			}
			return count;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			if (data != null) {
				// Assumes every group has a non-null position list.
				if (data.get(groupPosition) != null) {
					count = data.get(groupPosition).getPositionList().size();
				}
			}
			return count;
		}

		@Override
		public PatrolDataInfo getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getPositionList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PatrolDataSerchActivity.this, R.layout.item_listview_text_title, null);
			}

			TextView name = (TextView)convertView.findViewById(R.id.tv_item_text);
			View v = convertView.findViewById(R.id.v_line_g);

			name.setText(data.get(groupPosition).getGroupName());
			// Every group header gets the main background, and its divider line is hidden.
			name.setBackgroundResource(R.color.main_bg_color);
			v.setVisibility(View.GONE);
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated only when no recycled view is given; a recycled view carries its
			// ViewHolder as its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PatrolDataSerchActivity.this, R.layout.item_treelist_patrol_data, null);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.tv_item_patrol_data);
				viewHolder.jian = (ImageView) convertView
						.findViewById(R.id.ib_jiantou_patrol_data);
				viewHolder.tip = (ImageView) convertView
						.findViewById(R.id.ib_tip_patrol_data);
				viewHolder.progressView = (RoundProgressView) convertView.findViewById(R.id.rpv_item_patrol_data);
				viewHolder.vw = convertView.findViewById(R.id.v_list);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.content.setText(data.get(groupPosition).getPositionList().get(childPosition).getPositionName());
			// A missing percentOfcomplete shows as 0; otherwise it must be a decimal integer
			// string, or parseInt throws.
			String percent = data.get(groupPosition).getPositionList().get(childPosition).getPercentOfcomplete();
			// Example: "75" or " 75 " sets progress 75; null, "" or "  " sets 0.
			viewHolder.progressView.setProgress(percent == null || percent.trim().equals("") ? 0 : Integer.parseInt(percent.trim()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Caches the child row's views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView content;
			ImageView jian;
			ImageView tip;
			RoundProgressView progressView;
			View vw;
		}
	}
	
}
