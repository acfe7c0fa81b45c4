/*
 * Reads its rows from the static AlbumListActivity.contentList, so that list must be filled before
 * the grid shows, and any change to it needs notifyDataSetChanged. A click copies the chosen
 * album's pictures into the static AlbumActivity.dataList and then starts AlbumActivity. The
 * pictures travel through that shared list; the intent carries only the album name and the flag.
 */
package com.bm.guirui.so.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.model.ImageBucket;
import com.bm.guirui.so.model.ImageItem;
import com.bm.guirui.so.ohousekeeper.AlbumActivity;
import com.bm.guirui.so.ohousekeeper.AlbumListActivity;
import com.bm.guirui.so.utils.ImageUtil;

/**
 * 相册列表：每格是一个相册（AlbumListActivity.contentList），显示第一张图、相册名和张数。
 * 点一格就把该相册的图交给 AlbumActivity 并打开它（请求码 1，带上 flag 和相册名）。
 */
public class FolderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Never read here, only handed on in the intent.
	 */
	private boolean flag;

	/**
	 * flag 原样传给 AlbumActivity（true 时只选一张并裁剪）
	 */
	public FolderAdapter(Context context, boolean flag) {
		this.context = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid; getItem and getView assume it is non-null.
		return AlbumListActivity.contentList == null ? 0 : AlbumListActivity.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return AlbumListActivity.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.plugin_camera_select_folder, null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);

		final ImageBucket bucket = AlbumListActivity.contentList.get(position);
		holder.name.setText(bucket.bucketName);
		// The count text comes from bucket.count, not from the size of imageList.
		holder.filenum.setText(String.valueOf(bucket.count));
		// The cover is the album's first picture; an empty album shows the placeholder.
		String path = null;
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem first = bucket.imageList.get(0);
			path = first.getThumbnailPath() != null ? first.getThumbnailPath() : first.getImagePath();
		}
		ImageUtil.setImage(holder.fileImage, path == null ? null : "file://" + path);

		// The listener is set on every bind so the captured bucket matches the row this recycled
		// view now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared first so the pictures of an album opened earlier don't stay in the
				// shared list; a null imageList leaves it empty.
				AlbumActivity.dataList.clear();
				if (bucket.imageList != null) {
					AlbumActivity.dataList.addAll(bucket.imageList);
				}
				// The context is cast to an Activity below, so one that isn't an Activity throws
				// ClassCastException; the result returns to that activity's onActivityResult with
				// request code 1.
				Intent intent = new Intent(context, AlbumActivity.class);
				intent.putExtra("folderName", bucket.bucketName);
				intent.putExtra("flag", flag);
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView fileImage;
		TextView name;
		TextView filenum;

		public ViewHolder(View convertView) {
			fileImage = (ImageView) convertView.findViewById(R.id.file_image);
			name = (TextView) convertView.findViewById(R.id.name);
			filenum = (TextView) convertView.findViewById(R.id.filenum);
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
