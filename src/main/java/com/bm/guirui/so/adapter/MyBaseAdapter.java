/*
 * A generic list adapter that holds the caller's list as given and reports its size and items by
 * position. A null list shows as zero rows.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：持有 context 和数据列表，子类只写 getView。
 * 数据可以先为 null（0 行），数据到了再用 update 换上。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> dataList;

	public MyBaseAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * 换成新的数据并刷新列表
	 */
	public void update(List<T> dataList) {
		// The new list is held as given, not copied, so later changes to it show after the next
		// notifyDataSetChanged.
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		// No bounds check: the position must be below getCount().
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
