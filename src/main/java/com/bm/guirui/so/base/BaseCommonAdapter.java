/*
 * Generic ListView adapter over a list of items. getView asks ViewHolder for a reusable row
 * inflated from mLayoutId, then passes it down a chain of convert overloads, each of which
 * delegates to the shorter one. A subclass therefore overrides whichever overload carries the
 * arguments it needs. getCount treats a null list as empty.
 */
package com.bm.guirui.so.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用 layoutId 布局，子类重写某个 convert 填行
 */
public class BaseCommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected int mLayoutId;

	public BaseCommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws the list; passing null
	 * shows zero rows.
	 */
	public void setData(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder comes either from the recycled row's tag or from a fresh inflate. A convert
		// override must set every view it shows, or a recycled row keeps values from an earlier
		// item.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder.getConvertView(), holder, getItem(position), position);
		return holder.getConvertView();
	}

	public void convert(View view, ViewHolder helper, T item, int position) {
		convert(helper, item, position);
	}

	public void convert(ViewHolder helper, T item, int position) {
		convert(helper, item);
	}

	public void convert(ViewHolder helper, T item) {

	}
}
