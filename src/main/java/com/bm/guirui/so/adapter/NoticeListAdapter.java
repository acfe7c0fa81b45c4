/*
 * Shows each notice as a String array with the title at index 0 and the date at index 1. Rows are
 * inflated once and then reused through a ViewHolder kept in the view's tag.
 */
package com.bm.guirui.so.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.guirui.so.R;

import java.util.List;

/**
 * 公告栏列表的适配器：每条是 {标题, 日期}
 */
public class NoticeListAdapter extends MyBaseAdapter<String[]> {

	public NoticeListAdapter(Context context, List<String[]> dataList) {
		super(context, dataList);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// It is inflated with a null parent, so the row root's layout parameters from XML are
			// not applied; the lint warning is suppressed above.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_notice, null);
			vh = new ViewHolder();
			vh.tv_title = (TextView) convertView.findViewById(R.id.notice_item_title);
			vh.tv_time = (TextView) convertView.findViewById(R.id.notice_item_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The element may be null or shorter than two; the checks below turn each missing part
		// into empty text.
		String[] notice = getItem(position);
		// A missing title or date shows as empty, so a recycled row keeps no old text.
		vh.tv_title.setText(notice != null && notice.length > 0 ? notice[0] : "");
		vh.tv_time.setText(notice != null && notice.length > 1 ? notice[1] : "");
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_title;//标题
		private TextView tv_time;//日期
	}
}
