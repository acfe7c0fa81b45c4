/*
 * Keeps the app's photo directory on external storage, saves bitmaps there as JPEG, measures the
 * image loader's disk cache and formats that size, and copies a URL list into an array.
 */
package com.bm.guirui.so.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 文件工具：拍照图片的保存目录、缓存大小、图片地址列表
 */
public class FileUtils {

	/** 拍照图片的保存目录，以 / 结尾 */
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/com.bm.guirui.so/photo/";

	/**
	 * 把 bitmap 以 JPEG 存为 SDPATH + picName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		// The directory must exist before FileOutputStream can create a file in it.
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A picName already in use overwrites the earlier file.
		File f = new File(SDPATH, picName + ".JPEG");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// JPEG at quality 90.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			// A failure is only logged, so the caller cannot tell that the save did not happen.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 图片缓存（ImageLoader 的磁盘缓存目录）占用的大小，如 "1.25MB"。
	 * ImageLoader 还没有 init 时抛 IllegalStateException。
	 */
	public static String getCacheFilesSize() throws Exception {
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		return formatSize(getFolderSize(dir));
	}

	/**
	 * 图片地址列表转成数组，作为 "urls" 交给看图界面
	 */
	public static String[] getUrls(List<String> urls) {
		// A presized array is filled in place rather than a new one being allocated.
		return urls.toArray(new String[urls.size()]);
	}

	/**
	 * Adds up file lengths recursively; a missing path or an unreadable directory counts as 0.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		// "0.##" keeps up to two decimals and drops trailing zeros: 1023 gives "1023B", 1536 gives
		// "1.5KB", 1048576 gives "1MB".
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
