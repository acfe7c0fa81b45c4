/*
 * Shows patrol completion for one community on one date as an expandable list of groups, each
 * holding its positions with a progress ring. initView sets the date to today and takes the
 * community id and name from Config, then getData posts the employee id, date and community id.
 * done parses the reply, and initData builds a fresh adapter and expands every group. Picking a
 * community (onActivityResult) or a date in the popup re-queries. Tapping a position opens the
 * personnel screen with group id, position id and date, and the right button opens the search
 * screen with the date. The inner adapter reads the activity's data list directly.
 */
package com.bm.guirui.so.property.manege;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PatrolDataInfo;
import com.bm.guirui.so.myview.NoScrollExpandablelistview;
import com.bm.guirui.so.myview.RoundProgressView;
import com.bm.guirui.so.myview.TimePopupWindow;
import com.bm.guirui.so.property.work.BasePutExtraActivity;
import com.bm.guirui.so.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatrolDataActivity extends BasePutExtraActivity {
	
	private RelativeLayout relativeLayout;
	private ScrollView scrollView;
	private RelativeLayout tlayout;
	private TextView textView;
	private TextView timeView;
	
	private NoScrollExpandablelistview listView;
	
	/**
	 * Holds the date in the yyyy-MM-dd form sent to the server and passed to other screens, while
	 * timeView shows a separate display form.
	 */
	String time;
	String pid;// 小区id
	String user_id;// 用户id

	/**
	 * Replaced wholesale by each response and read directly by the adapter and the child click
	 * handler.
	 */
	List<PatrolDataInfo> data;
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void initView() {
		super.initView();

		setTitleName("人员列表");
		setIbRightImg(R.drawable.serch_white);
		contentView(R.layout.activity_patrol_data);
		
		user_id = Config.getUserID(this);
		listView = (NoScrollExpandablelistview) findViewById(R.id.lv_listoflist_noscr);
		relativeLayout = findRelativeLayoutById(R.id.rl_patrol_data_select_xiaoqu);
		tlayout = findRelativeLayoutById(R.id.rl_patrol_data_select_time);
		textView = findTextViewById(R.id.tv_patrol_data_xiaoqu);
		timeView = findTextViewById(R.id.tv_patrol_data_time);
		
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen community comes back through onActivityResult.
				openActivityForResultList("物业列表",2,0);
			}
		});
		tlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup reports twice: getTime only updates the visible text, while getTime1
				// stores the query date and reloads.
				TimePopupWindow pop = new TimePopupWindow(PatrolDataActivity.this);
				pop.showAtLocation(findViewById(R.id.ll_patroldata_serch),
						Gravity.BOTTOM, 0, 0);
				pop.setTimeCallBack(new TimePopupWindow.TimeDataCallBack() {

					@Override
					public void getTime(String time) {
						// 获取选择的时间数据
						timeView.setText(time);
						
					}

					@Override
					public void getTime1(String time) {
						PatrolDataActivity.this.time = time;
						getData();
						
					}
				});
				
				
			}
		});
		// Passing null removes the default expand arrow from the group rows.
		listView.setGroupIndicator(null);
		listView.setHeaderDividersEnabled(false);
		
		scrollView = findScrollViewById(R.id.sl_patrol_data);
		
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.requestFocus();
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions index straight into data, so they stay valid only while data matches
				// what the adapter last rendered.
				String pid = data.get(groupPosition).getPositionList().get(childPosition).getPositionId();
				String gid = data.get(groupPosition).getGroupId();
				Bundle b = new Bundle();
				b.putString("gid", gid);
				b.putString("pid", pid);
				b.putString("time", time);
				openActivity(PatrolDataPersonnelActivity.class, b);
				// Returning false leaves the click unconsumed, so the list's default child
				// handling still runs.
				return false;
			}
		});
		// df produces the request date and df1 the on-screen text, both taken from the current
		// day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy年MM月dd日");
		time = df.format(new Date());
		timeView.setText(df1.format(new Date()));
		pid = Config.getProjectId(this);
		// With no stored community name the label reads "全部", but the request still depends on the
		// stored project id.
		if(Config.getProjectName(this) != null && !Config.getProjectName(this).equals("")){
			textView.setText(Config.getProjectName(this));
		}else{
			textView.setText("全部");
		}
		getData();
	}
	
	private void initData() {
		/* 初始化数据 */

		tlpda = new TreelistPatrolDataAdapter();
		listView.setAdapter(tlpda);
		
		// Every group is expanded so all positions show without tapping, since group clicks are
		// not otherwise handled here.
		for(int i=0;i<data.size();i++){
			listView.expandGroup(i);
		}
	}
	private void getData(){
		// Without a community id no request is sent and only a prompt is shown.
		if(pid == null || pid.equals("")){
			toast("请选择小区！");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("employee_id", user_id);
			map.put("query_date", time);
			map.put("project_id", pid);
			System.out.println("employee_id-->"+user_id);
			System.out.println("query_date-->"+time);
			System.out.println("project_id-->"+pid);
			HttpService.getInstance().postMap(Urls.API_EMPLOYEE_PARTROLLIST,
					PatrolDataActivity.this,map);
		}

	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		
		// A null parse result skips rebuilding the adapter.
		data = JsonUtil.getListModle(jsonData, PatrolDataInfo[].class);
		System.out.println("data-->"+data);
		if(data != null){
			initData();
		}
		
	}
	class TreelistPatrolDataAdapter extends BaseExpandableListAdapter{
		
		@Override
		public int getGroupCount() {
			// Reports zero groups when data is null or empty.
			int iResult = data != null && data.size() > 0 ? (data.size())
					: 0;
			return iResult;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null group counts as having no children; a non-null group must have a non-null
			// position list or size() throws.
			return data != null ? (data.get(groupPosition) !=null?data.get(groupPosition).getPositionList().size():0) : 0;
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
			// Ids are just positions, which matches hasStableIds returning false.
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
			// A recycled group view is reused, and its divider line is hidden on every bind.
			if (convertView == null) {
				convertView = View.inflate(PatrolDataActivity.this,
						R.layout.item_listview_text_title, null);
			}

			TextView name = (TextView) convertView.findViewById(R.id.tv_item_text);
			View v = convertView.findViewById(R.id.v_line_g);
			name.setText(data.get(groupPosition).getGroupName());
			name.setBackgroundResource(R.color.main_bg_color);
			v.setVisibility(View.GONE);
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			/* 轻松点listview优化 */
			ViewHolder viewHolder;
			// The holder caches the row's child views in the view tag, so the lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PatrolDataActivity.this,
						R.layout.item_treelist_patrol_data, null);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.tv_item_patrol_data);
				viewHolder.jian = (ImageView) convertView
						.findViewById(R.id.ib_jiantou_patrol_data);
				viewHolder.tip = (ImageView) convertView
						.findViewById(R.id.ib_tip_patrol_data);
				viewHolder.progressView = (RoundProgressView) convertView
						.findViewById(R.id.rpv_item_patrol_data);
				viewHolder.vw = convertView
						.findViewById(R.id.v_list);
				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}

			// 必现的操作
			viewHolder.content.setText(data.get(groupPosition).getPositionList()
					.get(childPosition).getPositionName());
			// A missing percentage shows as 0; otherwise it must be a numeric string, or parseInt throws.
			String percent = data.get(groupPosition).getPositionList()
					.get(childPosition).getPercentOfcomplete();
			viewHolder.progressView.setProgress(percent == null || percent.trim().equals("") ? 0 : Integer.parseInt(percent.trim()));
			return convertView;
		}

		

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for onChildClick to fire.
			return true;
		}
		class ViewHolder {
			TextView content;
			ImageView jian;
			RoundProgressView progressView;
			ImageView tip;
			View vw;
		}

	}
	
	/**
	 * Holds the adapter from the latest response; it is reassigned in initData.
	 */
	TreelistPatrolDataAdapter tlpda;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are ignored. A returned intent always overwrites pid, so one
		// without resultId sets it to null and getData only shows the prompt. With no intent, pid
		// is kept and the query reruns.
		String sType = null;
		if(data != null){
			sType = data.getStringExtra("result");
			pid = data.getStringExtra("resultId");
		}
		
		if(sType != null && !sType.trim().equals("")){
			textView.setText(sType);
		}
		
		getData();
	}
	
	
	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Bundle b = new Bundle();
		b.putString("time", time);
		openActivity(PatrolDataSerchActivity.class, b);
	}
}
