/*
 * Lists the device's external images from MediaStore grouped by bucket, and caches the result in a
 * process-wide singleton. init must be called first because it supplies the ContentResolver used
 * by both queries. getImagesBucketList rebuilds the list on first use or when refresh is true. A
 * rebuild first loads a map from image id to thumbnail path, then walks the images newest first,
 * appends each to its bucket and creates buckets in the order they first appear.
 */
package com.bm.guirui.so.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bm.guirui.so.model.ImageBucket;
import com.bm.guirui.so.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机相册（MediaStore），把图片按相册（bucket）分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;
	/** 相册 id -> 相册，按最新图片所在相册在前的顺序 */
	private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Stays false until the first build finishes; after that, only refresh triggers another query.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * 使用前调用，传 application context
	 */
	public void init(Context context) {
		// Only the first context is used; later calls keep the same resolver.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 相册列表。第一次调用或 refresh 为 true 时重新读取，否则用上次读到的结果。
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list on each call, but the ImageBucket objects in it are the cached ones,
		// replaced only by the next rebuild.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Clearing first means a rebuild drops buckets whose images are gone, instead of adding to
		// the old lists.
		bucketList.clear();
		Map<String, String> thumbnails = getThumbnails();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					String bucketId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
					String bucketName = cur.getString(
							cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = bucketName;
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					// 没有缩略图的用原图
					String thumbnail = thumbnails.get(id);
					// An image with no entry in the thumbnails map uses its own path for both
					// fields.
					item.setThumbnailPath(thumbnail != null ? thumbnail : path);
					bucket.imageList.add(item);
					// count ends up equal to imageList.size() for each bucket built here.
					bucket.count++;
				}
			} finally {
				cur.close();
			}
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * 图片 id -> 缩略图路径
	 */
	@SuppressWarnings("deprecation")
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					// Columns are read by index in projection order, so 0 is IMAGE_ID and 1 is
					// DATA. If an image has several thumbnail rows, the last one read wins.
					thumbnails.put(cur.getString(0), cur.getString(1));
				}
			} finally {
				cur.close();
			}
		}
		return thumbnails;
	}
}
