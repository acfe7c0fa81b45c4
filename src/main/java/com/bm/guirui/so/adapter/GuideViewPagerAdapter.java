/*
 * Shows ready-made views as ViewPager pages. instantiateItem adds the view at that position to the
 * container and returns it as the page key; isViewFromObject matches by identity and destroyItem
 * removes it again. The same View objects are reused, so one must be out of its container before
 * it is added again.
 */
package com.bm.guirui.so.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的适配器：每页是列表里的一个 View，页序即列表顺序
 */
public class GuideViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public GuideViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
