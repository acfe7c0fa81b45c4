/*
 * Binds maintenance records to rows that show a time, a comment and up to three images in a grid.
 * getView reuses each row's views through a ViewHolder stored in the view tag. It builds the image
 * URL list by prefixing Urls.BASE_IMAGE_URL to each non-empty picture path.
 */
package com.bm.guirui.so.property.work;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.SquareGridUrlAdapter;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.MaintenanceRecord;

import java.util.ArrayList;
import java.util.List;

 class RecordAdapter extends BaseAdapter {
	private List<MaintenanceRecord> list;
	private Context context;
	private Object detail;

	public RecordAdapter(Context context, List<MaintenanceRecord> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for positions then.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_record_repair,
					null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		// Skips binding for an empty list and returns the inflated row unchanged.
		if (list.size() > 0) {
			holder.repairRecordTime.setText(list.get(position)
					.getMaintenanceTime());
			holder.repairRecordContent.setText(list.get(position)
					.getMaintenanceComment());
			// Pictures are added in order 1, 2, 3 and null or empty paths are skipped. For
			// example, paths "a.jpg", "" and "b.jpg" give two URLs: BASE_IMAGE_URL + "a.jpg" and
			// BASE_IMAGE_URL + "b.jpg".
			ArrayList<String> listr1 = new ArrayList<String>();
			if (list.get(position).getPictureUrl1() != null
					&& !list.get(position).getPictureUrl1().equals(""))
				listr1.add(Urls.BASE_IMAGE_URL
						+ list.get(position).getPictureUrl1());
			if (list.get(position).getPictureUrl2() != null
					&& !list.get(position).getPictureUrl2().equals(""))
				listr1.add(Urls.BASE_IMAGE_URL
						+ list.get(position).getPictureUrl2());
			if (list.get(position).getPictureUrl3() != null
					&& !list.get(position).getPictureUrl3().equals(""))
				listr1.add(Urls.BASE_IMAGE_URL
						+ list.get(position).getPictureUrl3());
			// A new grid adapter is set on every bind, so a recycled row never keeps the previous
			// record's images.
			holder.gvWeixiu.setAdapter(new SquareGridUrlAdapter(context,
					listr1));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView repairRecordTime, repairRecordContent;
		GridView gvWeixiu;

		public ViewHolder(View convertView) {
			gvWeixiu = (GridView) convertView
					.findViewById(R.id.gv_repair_content_weixiujilu);
			repairRecordTime = (TextView) convertView
					.findViewById(R.id.tv_repair_content_weixiujilu_time);

			repairRecordContent = (TextView) convertView
					.findViewById(R.id.tv_repair_content_weixiujilu);
		}

		/**
		 * The first call on a view creates the holder and stores it in the tag. Later calls on the
		 * same recycled view return that holder without repeating the findViewById lookups.
		 */
		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}
