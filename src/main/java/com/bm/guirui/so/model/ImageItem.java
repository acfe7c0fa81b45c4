/*
 * Represents one picked or captured image by its file path, an optional thumbnail path and a
 * bitmap that is either set directly or decoded lazily from the path at a reduced size.
 */
package com.bm.guirui.so.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 相册或拍照得到的一张图片
 */
public class ImageItem {

	/** 预览图的最长边（像素） */
	private static final int PREVIEW_SIZE = 256;

	private String imagePath;
	private String thumbnailPath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	/**
	 * 没有设过 bitmap 时（相册选的图），从 imagePath 读一张缩小的预览图并留下；读不到时为 null
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the image size, so no pixel memory is used before the
			// sample size is chosen.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			int sample = 1;
			// Doubles the sample size while halving once more still leaves the longest side at
			// least 256; for a 1000x800 image, 1000/2=500 moves sample to 2, then 1000/4=250
			// stops, so it decodes at about 500x400.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= PREVIEW_SIZE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			// A failed decode leaves the field null, so the next call reads the file again.
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
