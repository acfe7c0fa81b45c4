/*
 * Holds the views of one message-list row, found by id once and kept in the row's tag.
 * getViewHolder returns the stored holder, or builds and stores one when the tag is empty, so an
 * adapter can call it on every bind.
 */
package com.bm.guirui.so.ohousekeeper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;

public class ViewHolder {
	public TextView name, address, time, count;
	ImageView imageView;
	public View v;

	public ViewHolder(View convertView) {
		name = (TextView) convertView
				.findViewById(R.id.tv_name_item_list_mymessage);
		address = (TextView) convertView
				.findViewById(R.id.tv_address_item_list_mymessage);
		time = (TextView) convertView
				.findViewById(R.id.tv_time_item_list_mymessage);
		count = (TextView) convertView
				.findViewById(R.id.tv_count_item_list_mymessage);
		v = convertView.findViewById(R.id.v_line_hk);
		imageView = (ImageView) convertView
				.findViewById(R.id.civ_head_item_list_mymessage);
	}

	public static ViewHolder getViewHolder(View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A null tag means the view has not been bound before; later binds of the same view reuse
		// the stored holder.
		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}

}
