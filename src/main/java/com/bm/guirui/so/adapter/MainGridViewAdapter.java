/*
 * Fills a grid of icon cells, one for each map in listIcons, where each map links a label to a
 * drawable resource id. For each cell, every label in keys is checked against that cell's map, and
 * a match's drawable, text and label are copied into the MainGridViewHolder.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bm.guirui.so.R;

import java.util.ArrayList;
import java.util.Map;

public class MainGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Map<String, Integer>> listIcons;
	private ArrayList<String> key;

	public MainGridViewAdapter(Context context,
			ArrayList<Map<String, Integer>> list,ArrayList<String> keys) {
		this.listIcons = list;
		this.key=keys;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listIcons == null ? 0 : listIcons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context,
					R.layout.item_gridview_icon, null);
		MainGridViewHolder holder = MainGridViewHolder.getViewHolder(convertView);
		if (listIcons.size() > 0) {
			// If several keys match one map, the last one in keys wins: with keys [A, B] both
			// present, the cell shows B.
			for(int i=0;i<key.size();i++){
				if(listIcons.get(position).containsKey(key.get(i))){
					holder.ivIcon.setBackgroundResource(listIcons.get(position).get(key.get(i)));
					holder.tvIcon.setText(key.get(i));
					holder.tag=key.get(i);
				}
			}
			
		}
		return convertView;
	}
}
