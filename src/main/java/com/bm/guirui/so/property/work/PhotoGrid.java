/*
 * Keeps a grid of picked photos whose last cell is always the "add" image, so the picked photos
 * sit at positions 0 to n-1 in both listImg and fileList. Tapping the last cell opens a
 * camera/album menu through CreateBmpFactory. The owning activity must forward its
 * onActivityResult here, so that the picked path is added as a thumbnail just before the add cell.
 * Long-pressing a photo asks for confirmation and removes the same index from both lists, which
 * keeps them aligned. Callers read the chosen files through files().
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.AddImageGridAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.myview.MenuPopupWindow;
import com.bm.guirui.so.utils.CreateBmpFactory;
import com.bm.guirui.so.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传前选图的九宫格：点末尾的“添加”图选拍照或相册（请求码 1、2，页面把结果交给
 * onActivityResult），长按一张图删除。巡查新增和回复处理结果共用。
 */
class PhotoGrid {

	private final BaseActivity activity;
	private final CreateBmpFactory bmpFactory;
	private final AddImageGridAdapter adapter;
	/** 已选图片，末尾一张是“添加”图 */
	private final ArrayList<Bitmap> listImg = new ArrayList<Bitmap>();
	/**
	 * Holds the files in the same order as listImg without its final add image; each addImage
	 * appends to both lists.
	 */
	private final List<File> fileList = new ArrayList<File>();
	private MenuPopupWindow menu;

	PhotoGrid(BaseActivity activity, GridView grid, int max) {
		this.activity = activity;
		bmpFactory = new CreateBmpFactory(activity);
		listImg.add(BitmapFactory.decodeResource(activity.getResources(), R.drawable.add_img));
		grid.setAdapter(adapter = new AddImageGridAdapter(activity, listImg, max));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the last cell, the add image, opens the menu; taps on photos do nothing.
				if (listImg.size() - 1 == position) {
					showMenu();
				}
			}
		});
		// 长按删除
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Positions at or past fileList.size() are the add cell. Returning false lets that
				// long press pass without showing a dialog.
				if (position >= fileList.size()) {
					return false;
				}
				final DialogPopupWindow tips = new DialogPopupWindow(PhotoGrid.this.activity, "提示",
						"是否删除此图片", "取消", "删除", 0, true);
				tips.setElseClickListener(new DialogPopupWindow.ElseClickListener() {
					@Override
					public void clickElse() {
						tips.close();
						// Removing the same position from both lists keeps listImg[i] and
						// fileList[i] describing one photo.
						listImg.remove(position);
						fileList.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
				tips.showAtLocation(PhotoGrid.this.activity.contentView, Gravity.CENTER, 0, 0);
				return true;
			}
		});
	}

	/** 已选的图片文件，按选的顺序 */
	List<File> files() {
		return fileList;
	}

	/** 拍照（1）或相册（2）的结果加到图里；其它请求码不管 */
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == BaseActivity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
			// CreateBmpFactory resolves the path from the request code and the intent. A null or
			// missing path is reported by addImage instead of being added.
			addImage(bmpFactory.getBitmapFilePath(requestCode, resultCode, data, false, 1, 1));
		}
	}

	// 显示拍照、相册的选择框
	private void showMenu() {
		List<String> items = new ArrayList<String>();
		items.add("拍照");
		items.add("选择相册");
		menu = new MenuPopupWindow(activity, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menu.dismiss();
				if (position == 0) {
					bmpFactory.OpenCamera();
				} else {
					bmpFactory.OpenGallery();
				}
			}
		}, items, true);
		menu.showAtLocation(activity.contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 加到文件列表和 gridview（“添加”图之前）
	private void addImage(String path) {
		if (path == null || !new File(path).exists()) {
			activity.toast("找不到图片");
			return;
		}
		fileList.add(new File(path));
		// Inserting at size-1 places the new thumbnail just before the add image, so the add image
		// stays last. The picture shown is the result of ImageUtil.decodeThumbnail with 320.
		listImg.add(listImg.size() - 1, ImageUtil.decodeThumbnail(path, 320));
		adapter.notifyDataSetChanged();
	}
}
