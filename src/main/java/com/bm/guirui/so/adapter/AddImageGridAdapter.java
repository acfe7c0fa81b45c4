/*
 * Shows a grid of square picture cells, one for each bitmap in a list, up to a maximum count fixed
 * at construction. getView inflates or reuses a cell and fetches its cached ViewHolder from the
 * view tag. It then puts the bitmap into the first image, shows the first square, and hides the
 * name label and the second square.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.myview.SquareLayout;

import java.util.ArrayList;

public class AddImageGridAdapter extends BaseAdapter {

	private Context context;
	private int maxCount;
	private ArrayList<Bitmap> bitmap;

	public AddImageGridAdapter(Context context, ArrayList<Bitmap> list,
			int max) {
		// A null list is replaced with an empty one, so bitmap is never null after construction.
		this.bitmap = list==null?new ArrayList<Bitmap>():list;
		this.context = context;
		this.maxCount = max;
	}

	@Override
	public int getCount() {
		// Returns the smaller of the list size and maxCount. With 5 bitmaps and a max of 3 the
		// grid shows 3 cells; with 2 bitmaps it shows 2.
		return bitmap != null && bitmap.size() < maxCount ? bitmap == null ? 0 : bitmap
				.size() : bitmap == null ? 0 : maxCount;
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
					R.layout.item_gridview_square_img, null);

		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		if (bitmap.size() > 0) {
			holder.img.setImageBitmap(bitmap.get(position));
			holder.name.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
			holder.layout1.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		ImageView img1;
		SquareLayout layout;
		SquareLayout layout1;

		public ViewHolder(View convertView) {
			img = (ImageView) convertView
					.findViewById(R.id.iv_item_repair_content);
			img1 = (ImageView) convertView
					.findViewById(R.id.iv_item_repair_content1);
			name = (TextView) convertView.findViewById(R.id.tv_gv_item_name);
			layout = (SquareLayout) convertView.findViewById(R.id.layout_icon);
			layout1 = (SquareLayout) convertView.findViewById(R.id.layout_icon1);
		}

		/**
		 * The holder is created only the first time a view is seen and is stored in its tag, so
		 * later reuse skips the findViewById lookups.
		 */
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
