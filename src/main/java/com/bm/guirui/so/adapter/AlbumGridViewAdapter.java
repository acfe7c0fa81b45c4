/*
 * Binds ImageItems to grid cells and leaves every selection decision to the page. Each bind reads
 * selection again from selectedDataList and shows the thumbnail or full picture through ImageUtil.
 * A click only reports to the listener, so the page must change selectedDataList and the badge
 * itself. The adapter holds the caller's two lists as given, so changes to them show after
 * notifyDataSetChanged.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bm.guirui.so.R;
import com.bm.guirui.so.model.ImageItem;
import com.bm.guirui.so.utils.ImageUtil;

import java.util.ArrayList;

/**
 * 相册里的图片网格。每格的开关盖住整张图，点一下就把格子位置、新的选中状态和该格的
 * “已选”标记交给 OnItemClickListener，由页面决定是否选中；已在 selectedDataList 里的图显示为选中。
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ImageItem> dataList;
	/**
	 * Checked with contains(), so a picture counts as selected when ImageItem.equals matches it;
	 * null means nothing shows as selected.
	 */
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList,
			ArrayList<ImageItem> selectedDataList) {
		this.context = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when there is none to recycle; its holder is attached to it
			// through the tag below.
			convertView = View.inflate(context, R.layout.plugin_camera_select_imageview, null);
		}
		// The holder is cached in the view's tag, so findViewById runs once per inflated cell, not
		// on every bind.
		final ViewHolder holder = ViewHolder.getViewHolder(convertView);

		ImageItem item = dataList.get(position);
		// The thumbnail when the gallery has one, else the picture itself.
		String path = item.getThumbnailPath() != null ? item.getThumbnailPath() : item.getImagePath();
		ImageUtil.setImage(holder.imageView, path == null ? null : "file://" + path);

		// State is set again on every bind because cells are recycled.
		boolean selected = selectedDataList != null && selectedDataList.contains(item);
		holder.toggleButton.setChecked(selected);
		holder.choosedbt.setVisibility(selected ? View.VISIBLE : View.GONE);
		// A new listener is set on each bind so the captured position and holder belong to the row
		// this recycled cell now shows.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// A ToggleButton flips itself before its click listener runs, so isChecked()
					// here is the state after the click.
					mOnItemClickListener.onItemClick(holder.toggleButton, position,
							holder.toggleButton.isChecked(), holder.choosedbt);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button choosedbt;

		public ViewHolder(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.image_view);
			toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			choosedbt = (Button) convertView.findViewById(R.id.choosedbt);
		}

		public static ViewHolder getViewHolder(View convertView) {
			// The first call on a new view finds no tag, builds the holder and stores it; later
			// calls return that same holder.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	/**
	 * 点了某格的开关：isChecked 是点后的状态，chooseBt 是该格的“已选”标记
	 */
	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}
}
