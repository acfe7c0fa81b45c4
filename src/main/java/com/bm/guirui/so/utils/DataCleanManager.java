/*
 * Deletes everything inside a directory, depth first, and keeps the directory itself; this is used
 * to empty the app's internal cache.
 */
package com.bm.guirui.so.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据
 */
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存目录（/data/data/包名/cache）下的所有文件和子目录，目录本身保留
	 */
	public static void cleanInternalCache(Context context) {
		// The success flag is dropped here.
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 删除 directory 下的所有内容，全部删掉时返回 true
	 */
	static boolean deleteFilesByDirectory(File directory) {
		boolean ok = true;
		// A null or non-directory argument deletes nothing and returns true.
		if (directory != null && directory.isDirectory()) {
			File[] children = directory.listFiles();
			// listFiles gives null on an I/O error, which is treated as nothing to delete.
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						// Children are emptied first because File.delete fails on a non-empty
						// directory.
						ok &= deleteFilesByDirectory(child);
					}
					// &= keeps deleting after a failure, but the result turns false once any
					// delete fails.
					ok &= child.delete();
				}
			}
		}
		return ok;
	}
}
