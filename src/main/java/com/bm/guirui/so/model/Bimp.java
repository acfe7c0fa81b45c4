package com.bm.guirui.so.model;

import java.util.ArrayList;

/**
 * 报修时选中的图片（拍照或相册选的），几个页面共用
 */
public class Bimp {

	/** 最多可选的图片张数 */
	public static final int max = 9;

	/** 为 true 时图片上显示删除按钮 */
	public static boolean flag = false;

	/** 已选的图片 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
