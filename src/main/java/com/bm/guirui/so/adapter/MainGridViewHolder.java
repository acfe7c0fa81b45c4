/*
 * Caches a grid cell's icon and label views in the view's tag, so getViewHolder builds a holder
 * only for a fresh view. The tag field keeps the cell's label, which getTag returns.
 */
package com.bm.guirui.so.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;

public class MainGridViewHolder {
	ImageView ivIcon;
	TextView tvIcon;
	String tag;

	public MainGridViewHolder(View convertView) {
		ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_main_icon);
		tvIcon = (TextView) convertView.findViewById(R.id.tv_item_main_icon);
	}

	public static MainGridViewHolder getViewHolder(View convertView) {
		MainGridViewHolder holder = (MainGridViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new MainGridViewHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}
	
	public String getTag(){
		return tag;
	}

}
