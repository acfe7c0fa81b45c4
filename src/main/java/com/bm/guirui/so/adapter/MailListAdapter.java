/*
 * Feeds an expandable two-level list: each group is an organisation titled by getOrgName, with one
 * child row per employee. Each row shows the employee's full name and a round head image loaded
 * from Urls.BASE_IMAGE_URL plus the employee's path. When built with isMore set, each row also
 * shows a checkbox whose state is kept in the parallel mChecked lists rather than in the recycled
 * views. The TreeListView header callbacks return zero or do nothing.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.MailListInfo;
import com.bm.guirui.so.myview.CircleBitmapDisplayer;
import com.bm.guirui.so.myview.TreeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MailListAdapter extends BaseExpandableListAdapter implements TreeListView.IphoneTreeHeaderAdapter{
	public List<MailListInfo> itemList=null;
	private Context context;
	private boolean isMore;
	/**
	 * Indexed like itemList: mChecked.get(g).get(c) holds the checkbox state of employee c in
	 * group g. It is sized once in the constructor, so it matches only while itemList keeps the
	 * same groups and employee counts.
	 */
	public List<List<Boolean>> mChecked;
	
	public MailListAdapter(Context context, List<MailListInfo> items){
		this.context = context;
		itemList = items;
	}
	
	/**
	 * When isMore is true, items must be non-null, because every group's employees are walked to
	 * fill mChecked with false. The two-argument constructor leaves mChecked null and isMore
	 * false.
	 */
	public MailListAdapter(Context context, List<MailListInfo> items,boolean isMore){
		this.context = context;
		this.itemList=items;
		this.isMore=isMore;
		if(isMore){
			mChecked = new ArrayList<List<Boolean>>();
			for(int i=0;i<items.size();i++){
				List<Boolean> l = new ArrayList<Boolean>();
				mChecked.add(l);
				for(int j=0;j<items.get(i).getEmployees().size();j++){
					mChecked.get(i).add(false);
				}
			}
		}
	}
	
	class ViewHolder{
		TextView content;
		CheckBox box;
		ImageView imageView;
		View vw;
		
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A group index past the end yields an empty string instead of throwing; with 3 groups,
		// index 3 returns "".
		if(itemList.size()-1<groupPosition){
			return "";
		}else{
			return itemList.get(groupPosition).getEmployees().get(childPosition).getFullName();
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override 
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_treelist_mail_child, null);
			viewHolder.content = (TextView)convertView.findViewById(R.id.tv_name_mail);
			viewHolder.vw=convertView.findViewById(R.id.v_line_hk_mail);
			viewHolder.imageView=(ImageView)convertView.findViewById(R.id.fiv_message_mail);
			viewHolder.box=(CheckBox) convertView.findViewById(R.id.cb_chat_list_more);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// A negative group index is clamped to 0, so the first group is shown.
		if(groupPosition<0){
			groupPosition=0;
		}
		if(isMore){
			viewHolder.box.setVisibility(View.VISIBLE);
			// The checked state comes from mChecked rather than from the view, because a recycled
			// row would otherwise keep another row's tick.
			viewHolder.box.setChecked(mChecked.get(groupPosition).get(childPosition));
		}
		viewHolder.content.setText(itemList.get(groupPosition).getEmployees().get(childPosition).getFullName());
		if(childPosition==itemList.get(groupPosition).getEmployees().size()-1){
			viewHolder.vw.setVisibility(View.GONE);
		}
		// The divider is hidden under the last employee of a group and shown elsewhere. The else
		// branch matters because a recycled row may have had its divider hidden.
		if(childPosition==itemList.get(groupPosition).getEmployees().size()-1){
			viewHolder.vw.setVisibility(View.GONE);
		}else{
			viewHolder.vw.setVisibility(View.VISIBLE);
		}
		setHead(viewHolder.imageView, Urls.BASE_IMAGE_URL+itemList.get(groupPosition).getEmployees().get(childPosition).getHeadPortraitUrl());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition<0){
			groupPosition=0;
		}
		// Returns 0 for a group past the end, matching getChild.
		if(itemList.size()-1<groupPosition){
			return 0;
		}
		return itemList.get(groupPosition).getEmployees().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return itemList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_listview_text_title, null);
		}
		TextView name=(TextView) convertView.findViewById(R.id.tv_item_text);
		View v=convertView.findViewById(R.id.v_line_g);
		if(groupPosition<0){
			groupPosition=0;
		}
		// The title takes the organisation name, and the divider in this title layout is always
		// hidden here.
		name.setText(itemList.get(groupPosition).getOrgName());
		name.setBackgroundResource(R.color.main_bg_color);
		v.setVisibility(View.GONE);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		
	}

	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		return 0;
	}
	
	public interface PriceChangeListener{
		public void change();
	}
	

	/**
	 * Displays the image through a circular displayer with memory and disk caching. It decodes in
	 * RGB_565, which uses half the memory per pixel of ARGB_8888, and shows the heads drawable
	 * while loading, for an empty URL and on failure.
	 */
	private void setHead(ImageView flexiImageView,String url){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer())
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.heads)
		.showImageForEmptyUri(R.drawable.heads)
		.showImageOnFail(R.drawable.heads)
		.build();
		ImageLoader.getInstance().displayImage(url, flexiImageView, options);
	}

}
