/*
 * Shows network images in ImageViews through the shared ImageLoader, and decodes downscaled
 * thumbnails from image files.
 */
package com.bm.guirui.so.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用 ImageLoader 把网络图片显示到 ImageView；从图片文件解出缩略图
 */
public class ImageUtil {

	/**
	 * 显示图片，选项见 Util.getListViewDisplayImageOptions
	 */
	public static void setImage(ImageView imageView, String url) {
		// The loader's init must already have run; without it displayImage throws
		// IllegalStateException.
		ImageLoader.getInstance().displayImage(url, imageView, Util.getListViewDisplayImageOptions());
	}

	/**
	 * 显示圆形图片（头像），选项见 Util.getListViewDisplayCircleImageOptions
	 */
	public static void setCircleImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, Util.getListViewDisplayCircleImageOptions());
	}

	/**
	 * 解出图片文件的缩略图，高度缩到 height 像素上下
	 */
	public static Bitmap decodeThumbnail(String path, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions into outWidth and outHeight and allocates no
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		// The sample size is outHeight divided by height, at least 1: a 4000 px tall image with
		// height 300 gives 13, which the decoder rounds down to the power of two 8, giving about
		// 500 px. An unreadable file gives 1, and the second decode returns null.
		opts.inSampleSize = Math.max(1, (int) (opts.outHeight / (float) height));
		return BitmapFactory.decodeFile(path, opts);
	}
}
