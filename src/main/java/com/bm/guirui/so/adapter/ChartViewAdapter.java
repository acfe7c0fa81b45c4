/*
 * Adds nothing to GuideViewPagerAdapter; each chart page is a ready-made View shown in list order.
 */
package com.bm.guirui.so.adapter;

import android.view.View;

import java.util.List;

/**
 * 维修数据的图表页（完成率圆环、好评差评柱形图）：每页是列表里的一个 View。
 * 图表的数据由页面直接设给各自的 View，适配器只管翻页。
 */
public class ChartViewAdapter extends GuideViewPagerAdapter {

	public ChartViewAdapter(List<View> views) {
		super(views);
	}
}
