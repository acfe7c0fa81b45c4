package com.bm.guirui.so.myview;

/**
 * 圆形显示网络图片（universal-image-loader 的 DisplayImageOptions.displayer 用），
 * 交给 universal-image-loader 自带的 CircleBitmapDisplayer 去画。
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

	public CircleBitmapDisplayer() {
		super();
	}
}
