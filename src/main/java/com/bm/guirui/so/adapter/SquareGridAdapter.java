/*
 * Shows a grid of drawable icons, optionally with a name under each. The constructor used decides
 * the mode. With only icon ids, the icon goes into one square layout. With a second list of names,
 * it goes into the other square layout and the name is shown. getView toggles both layouts on
 * every bind so recycled cells show only the current mode.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.myview.SquareLayout;

import java.util.ArrayList;

public class SquareGridAdapter extends BaseAdapter {
	private ArrayList<Integer> list;
	/**
	 * Names matched to icons by index. Set only by the named constructor, and there it must be at
	 * least as long as list.
	 */
	private ArrayList<String> slist;

	private Context context;
	private boolean showName = false;

	public SquareGridAdapter(Context context, ArrayList<Integer> list) {
		this.list = list;
		this.context = context;
		showName = false;
	}

	public SquareGridAdapter(Context context, ArrayList<Integer> list, ArrayList<String> slist) {
		this.list = list;
		this.slist = slist;
		this.context = context;
		showName = true;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gridview_square_img, null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		if (list.size() > 0) {
			if (showName) {
				// In named mode icon and name come from the same index, e.g. position 2 shows the
				// drawable list.get(2) with the text slist.get(2).
				holder.img1.setImageResource(list.get(position));
				holder.name.setText(slist.get(position));
				holder.name.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				holder.layout1.setVisibility(View.VISIBLE);
			} else {
				holder.img.setImageResource(list.get(position));
				holder.name.setVisibility(View.GONE);
				holder.layout.setVisibility(View.VISIBLE);
				holder.layout1.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Caches the cell's views in the view tag; getViewHolder creates it on first use.
	 */
	static class ViewHolder {
		ImageView img;
		ImageView img1;
		TextView name;
		SquareLayout layout;
		SquareLayout layout1;


		public ViewHolder(View convertView) {
			img = (ImageView) convertView.findViewById(R.id.iv_item_repair_content);
			img1 = (ImageView) convertView.findViewById(R.id.iv_item_repair_content1);
			name = (TextView) convertView.findViewById(R.id.tv_gv_item_name);
			layout = (SquareLayout) convertView.findViewById(R.id.layout_icon);
			layout1 = (SquareLayout) convertView.findViewById(R.id.layout_icon1);
		}

		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}
