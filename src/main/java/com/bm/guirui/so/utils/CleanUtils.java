/*
 * Clears the image loader's memory and disk caches, then empties the app's internal cache
 * directory and reports whether that directory was fully emptied.
 */
package com.bm.guirui.so.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 清除缓存
 */
public class CleanUtils {

	/**
	 * 清除 ImageLoader 的内存和磁盘图片缓存（设置页显示的缓存大小就是这个磁盘缓存），
	 * 再清空内部缓存目录。
	 *
	 * @return 内部缓存目录的内容是否全部删掉
	 */
	public static boolean cleanInternalCache(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Skipped before init, because the loader's cache calls need its configuration.
		if (imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}
		// The returned flag covers only the cache directory, not the image loader clearing.
		return DataCleanManager.deleteFilesByDirectory(context.getCacheDir());
	}
}
