/*
 * Fills a grid with one picture per URL string and hands each URL to ImageUtil unchanged. The cell
 * layout holds an image, a name and two SquareLayout containers. Each bind shows only the first
 * container and its image and hides the name and the second container. Because visibility is set
 * on every bind, the adapter never depends on the layout's inflated defaults.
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
import com.bm.guirui.so.utils.ImageUtil;

import java.util.ArrayList;

/**
 * A grid of square pictures loaded from their full URLs (the callers prefix the image base).
 */
public class SquareGridUrlAdapter extends BaseAdapter {
	/**
	 * Held as given, not copied; null gives an empty grid.
	 */
	private ArrayList<String> list;
	private Context context;

	public SquareGridUrlAdapter(Context context, ArrayList<String> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the URL string at that position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gridview_square_img, null);
		}
		// The holder is cached in the view's tag, so findViewById runs once per inflated cell.
		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		// Picture only: the named container and its text stay hidden.
		holder.name.setVisibility(View.GONE);
		holder.layout.setVisibility(View.VISIBLE);
		holder.layout1.setVisibility(View.GONE);
		ImageUtil.setImage(holder.img, list.get(position));
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		SquareLayout layout;
		SquareLayout layout1;

		public ViewHolder(View convertView) {
			img = (ImageView) convertView.findViewById(R.id.iv_item_repair_content);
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
