/*
 * Backs a picture grid from the shared Bimp.tempSelectBitmap list and adds a trailing add cell
 * until Bimp.max pictures are chosen. The constructor sizes the cells from the screen width.
 * getView recycles views, draws either a chosen bitmap or the add drawable, and tags the image and
 * the delete button with their position. Clicks and long clicks read that tag back and pass the
 * position to the Gv_Comment_Pic_AdapterClickListener, so any change to the shared list is left to
 * the caller.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bm.guirui.so.R;
import com.bm.guirui.so.model.Bimp;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ScreenUtils;

public class Gv_Comment_Pic_Adapter extends BaseAdapter implements
		View.OnClickListener {
	private LayoutInflater inflater; // 视图容器
	int width1;
	int width;
	int left;

	public Gv_Comment_Pic_Adapter(Context context,
			Gv_Comment_Pic_AdapterClickListener mListener) {
		inflater = LayoutInflater.from(context);
		this.mListener = mListener;
		// Each cell takes a third of the screen width, and the image takes a third of the width
		// less dp2px(30); the difference is split into equal margins. For a 1080 px screen where
		// dp2px(30) is 90, width1 = 360, width = 330 and left = 15, so 15 + 330 + 15 fills the 360
		// px cell.
		width1 = ScreenUtils.getScreenWidth(context) / 3;
		width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(30)) / 3;
		left = ((width1 - width) / 2);
	}

	public int getCount() {

		// With Bimp.max of 9, no pictures give 1 cell (just the add cell), 4 pictures give 5
		// cells, and 9 pictures give 9 cells with no add cell.
		return (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) ? Bimp.tempSelectBitmap
				.size() == Bimp.max ? Bimp.max : Bimp.tempSelectBitmap.size() + 1
				: 1;
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		ViewHolder listContainer;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_published_grida, parent,
					false);

			listContainer = new ViewHolder();

			// 获取控件对象
			listContainer.image = (ImageView) convertView
					.findViewById(R.id.iv_item_grida_image);
			listContainer.btn_delete = (Button) convertView
					.findViewById(R.id.btn_delete_item_grida_imag);
			listContainer.rl = (RelativeLayout) convertView.findViewById(R.id.rl_item_grida_image);

			convertView.setTag(listContainer);
		} else {
			listContainer = (ViewHolder) convertView.getTag();
		}

		// Layout params are set on every bind, recycled views included, so each cell keeps the
		// sizes computed in the constructor.
		ViewGroup.LayoutParams ll = new LinearLayout.LayoutParams(width1 , width1);
		listContainer.rl.setLayoutParams(ll);
		
		ViewGroup.LayoutParams rl = new RelativeLayout.LayoutParams(width , width);
		((RelativeLayout.LayoutParams) rl).setMargins(left,
				left, left, left);
		listContainer.image.setLayoutParams(rl);
		// 设置控件集所需要显示的数据
		
		if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0
				&& Bimp.tempSelectBitmap.size() < Bimp.max) {
			// While below the maximum, the index equal to the list size is the extra add cell.
			if (position == Bimp.tempSelectBitmap.size()) {
				listContainer.image.setImageResource(R.drawable.add_img);
			} else {
				listContainer.image.setImageBitmap(Bimp.tempSelectBitmap
						.get(position).getBitmap());
			}
		} else if (Bimp.tempSelectBitmap != null
				&& Bimp.tempSelectBitmap.size() >= Bimp.max) {
			listContainer.image.setImageBitmap(Bimp.tempSelectBitmap
					.get(position).getBitmap());
		} else {
			listContainer.image.setImageResource(R.drawable.add_img);
		}

		if (Bimp.flag) {
			// The add cell never gets a delete button; other cells show one only while Bimp.flag
			// is set.
			if (position == Bimp.tempSelectBitmap.size()) {
				listContainer.btn_delete.setVisibility(View.GONE);
			} else
				listContainer.btn_delete.setVisibility(View.VISIBLE);
		} else {
			listContainer.btn_delete.setVisibility(View.GONE);
		}

		// The position goes under the R.id.idtag key so the listeners can read it back, and it is
		// rewritten on every bind because views are recycled.
		listContainer.btn_delete.setTag(R.id.idtag, position);
		listContainer.btn_delete.setOnClickListener(this);
		listContainer.image.setTag(R.id.idtag, position);
		listContainer.image.setOnClickListener(this);
		// Returning true consumes the long click, so no normal click is delivered on release.
		listContainer.image.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(v.getTag(R.id.idtag) != null){
					int position = Integer.parseInt(v.getTag(R.id.idtag).toString());
					mListener.onLongGv_Comment_Pic_Adapter_ImageViewClicked(position);
				}
				return true;
			}
		});
		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	public class ViewHolder {
		public  RelativeLayout rl;
		public ImageView image;
		public Button btn_delete;
	}

	public interface Gv_Comment_Pic_AdapterClickListener {
		public void onGv_Comment_Pic_Adapter_DeleteClicked(int position);

		public void onGv_Comment_Pic_Adapter_ImageViewClicked(int position);

		public void onLongGv_Comment_Pic_Adapter_ImageViewClicked(int position);
	}

	Gv_Comment_Pic_AdapterClickListener mListener;

	@Override
	public void onClick(View v) {
		// Both the image and the delete button share this listener, so the view id tells them
		// apart. mListener must be non-null by the time a click arrives.
		switch (v.getId()) {
		case R.id.iv_item_grida_image:
			if (v.getTag(R.id.idtag) != null) {
				int position = Integer.parseInt(v.getTag(R.id.idtag).toString());
				mListener.onGv_Comment_Pic_Adapter_ImageViewClicked(position);
			}
			break;
		case R.id.btn_delete_item_grida_imag:
			if (v.getTag(R.id.idtag) != null) {
				int position = Integer.parseInt(v.getTag(R.id.idtag).toString());
				mListener.onGv_Comment_Pic_Adapter_DeleteClicked(position);
			}
			break;
		default:
			break;
		}

	}
}
