package com.bm.guirui.so.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用 ImageLoader 把网络图片显示到 ImageView
 */
public class ImageUtil {

	/**
	 * 显示图片，选项见 Util.getListViewDisplayImageOptions
	 */
	public static void setImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, Util.getListViewDisplayImageOptions());
	}

	/**
	 * 显示圆形图片（头像），选项见 Util.getListViewDisplayCircleImageOptions
	 */
	public static void setCircleImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, Util.getListViewDisplayCircleImageOptions());
	}
}
