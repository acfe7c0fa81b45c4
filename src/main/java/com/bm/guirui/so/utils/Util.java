/*
 * Checks phone number and password input, rounds percentages half up, and builds the display
 * options that ImageUtil passes to the image loader.
 */
package com.bm.guirui.so.utils;

import android.graphics.Bitmap;

import com.bm.guirui.so.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 杂项：输入校验、百分比取整、列表图片的加载选项
 */
public class Util {

	/** 大陆手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");

	/**
	 * 是否手机号（1 开头的 11 位数字，前后空白不计）
	 */
	public static boolean isPhoneNum(CharSequence phone) {
		// matches() needs the whole trimmed text: "12345678901" passes, while a leading "+" or a
		// 12th digit fails.
		return phone != null && PHONE.matcher(phone.toString().trim()).matches();
	}

	/**
	 * 密码长度是否合格：6 到 16 位（前后空白不计），与找回密码提交时的检查一致
	 */
	public static boolean isPassword(CharSequence password) {
		if (password == null) {
			return false;
		}
		// Only the length is checked; six spaces trim to 0 and fail.
		int length = password.toString().trim().length();
		return length >= 6 && length <= 16;
	}

	/**
	 * 四舍五入取整，如 66.5 得 67，用于进度百分比
	 */
	public static int halfUpNumber(double number) {
		// valueOf uses the double's shortest decimal text, so 66.5 gives 67 and 66.49 gives 66.
		return BigDecimal.valueOf(number).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * 列表里网络图片的加载选项：内存和磁盘缓存，加载中、地址为空、失败都显示 loading_ima
	 */
	public static DisplayImageOptions getListViewDisplayImageOptions() {
		// Each call builds new options. IN_SAMPLE_INT decodes at an integer subsample, and RGB_565
		// uses 2 bytes per pixel instead of 4, with no alpha.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.loading_ima)
				.showImageForEmptyUri(R.drawable.loading_ima)
				.showImageOnFail(R.drawable.loading_ima)
				.build();
	}

	/**
	 * 圆形头像的加载选项：同上，图片裁成圆形显示，占位图为 loading_ima_c
	 */
	public static DisplayImageOptions getListViewDisplayCircleImageOptions() {
		// CircleBitmapDisplayer draws the bitmap clipped to a circle.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer())
				.showImageOnLoading(R.drawable.loading_ima_c)
				.showImageForEmptyUri(R.drawable.loading_ima_c)
				.showImageOnFail(R.drawable.loading_ima_c)
				.build();
	}
}
