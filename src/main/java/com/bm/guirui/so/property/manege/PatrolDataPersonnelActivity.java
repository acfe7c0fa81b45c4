/*
 * Lists the employees of one patrol position with their completion percentage, using the group id,
 * position id and date passed in the intent. getData posts those three values, turning nulls into
 * empty strings, and done rebuilds the adapter from the parsed reply. Tapping an employee opens a
 * web page whose address is the staff patrol endpoint followed by text that Urls.getUrl builds
 * from two parallel lists of parameter names and values. Rows reuse a ViewHolder2 stored in each
 * row's tag.
 */
package com.bm.guirui.so.property.manege;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PatrolDataEmployeeInfo;
import com.bm.guirui.so.myview.RoundProgressView;
import com.bm.guirui.so.ohousekeeper.WebActivity;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatrolDataPersonnelActivity extends BaseActivity {
	
	
	private ListView listView;
	
	List<PatrolDataEmployeeInfo> data;
	
	String pid;
	String gid;
	String time;
	MyListAdapter mla;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("岗位人员");
		contentView(R.layout.activity_patrol_data_personnel);
		
		gid = getIntent().getStringExtra("gid");
		pid = getIntent().getStringExtra("pid");
		time = getIntent().getStringExtra("time");

		listView = findListViewById(R.id.lv_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				b.putString("title", data.get(position).getFullName());
				// cans and contents are parallel lists: the name at each index pairs with the
				// value at the same index, so their order must match.
				List<String> cans = new ArrayList<String>();
				cans.add("user_id");
				cans.add("patrol_date");
				
				List<String> contents = new ArrayList<String>();
				contents.add(data.get(position).getEmployeeId());
				contents.add(time);
				
				b.putString("url", Urls.API_STAFF_PATROL+
						Urls.getUrl(cans, contents));
				System.out.println("url_____>" + Urls.API_STAFF_PATROL +
						Urls.getUrl(cans, contents));
				openActivity(WebActivity.class, b);
				
			}

			
		});
		getData();
	}
	
	private void getData(){
		Map<String, String> map = new HashMap<String, String>();
		// Nulls become empty strings so that no parameter in the map is null.
		if(gid == null){
			gid = "";
		}
		if(pid == null){
			pid = "";
		}
		if(time == null){
			time = "";
		}
		map.put("group_id", gid);
		map.put("query_date", time);
		map.put("position_id", pid);
		System.out.println("group_id-->"+gid);
		System.out.println("query_date-->"+time);
		System.out.println("project_id-->"+pid);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_POSITIONEMPLOYEELIST,
				PatrolDataPersonnelActivity.this,map);
	}

	private void initData() {
		/* 初始化数据 */

		mla = new MyListAdapter();
		listView.setAdapter(mla);
	}
	
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		
		// A null parse result leaves the previous adapter in place.
		data = JsonUtil.getListModle(jsonData, PatrolDataEmployeeInfo[].class);
		System.out.println("data-->"+data);
		if(data != null){
			initData();
		}
		
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows when data is null or empty.
			int iResult = data != null && data.size() > 0 ? (data
					.size()) : 0;
			return iResult;
		}

		@Override
		public PatrolDataEmployeeInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PatrolDataPersonnelActivity.this,
						R.layout.item_treelist_patrol_data, null);
			}
			ViewHolder2 holder = ViewHolder2.getViewHolder(convertView);
			holder.content.setText(data.get(position).getFullName());
			String p = data.get(position).getPercentOfcomplete();
			// A null percentage becomes 0; an empty or non-numeric string still reaches
			// Integer.parseInt and throws.
			if(p == null){
				p = "0";
			}
			holder.progressView.setProgress(Integer.parseInt(p));
			return convertView;
		}
	}

	/**
	 * Caches the child views of one item_treelist_patrol_data row so findViewById runs once per
	 * inflated row.
	 */
	static class ViewHolder2 {
		TextView content;
		ImageView jian;
		RoundProgressView progressView;
		ImageView tip;
		View v;

		public ViewHolder2(View convertView) {
			content = (TextView) convertView
					.findViewById(R.id.tv_item_patrol_data);
			jian = (ImageView) convertView
					.findViewById(R.id.ib_jiantou_patrol_data);
			tip = (ImageView) convertView
					.findViewById(R.id.ib_tip_patrol_data);
			progressView = (RoundProgressView) convertView
					.findViewById(R.id.rpv_item_patrol_data);
			v = convertView.findViewById(R.id.v_list);
		}

		public static ViewHolder2 getViewHolder(View convertView) {

			// A freshly inflated row has no tag, so a holder is created and stored on it; later
			// binds of that row reuse the stored holder.
			ViewHolder2 holder = (ViewHolder2) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder2(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

}
