/*
 * Binds repair orders to list rows, each showing the bill code, report date, problem text,
 * address, up to three pictures and an action button. The button's label and visibility follow the
 * order's status. Picture size is computed once in the constructor from the screen width and
 * applied to every row. Taps on the button are passed, with the row position, to an
 * ItemButtonClick set through setItemClickListener.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.RepairOrderListInfo;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.ScreenUtils;

import java.util.List;

public class RepairListViewAdapter extends BaseAdapter {
	private List<RepairOrderListInfo> infos;
	private Context context;
	private int width = 0;
	private String button;

	public RepairListViewAdapter(Context context, List<RepairOrderListInfo> infos,int type, String button) {
		this.button = button;
		this.context = context;
		this.infos = infos;
		// Three pictures share the screen width minus 20dp. For example, on a 1080px screen where
		// 20dp is 60px each gets 340px, and rows and pictures are later made 1.5 times as tall
		// (510px).
		width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(20)) / 3;

	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_listsview_repair, null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		// The layout params are rebuilt on every bind, so the row, the picture strip and each
		// picture get the same width*1.5 height whether the view is new or recycled.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width * 1.5));
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, (int) (width * 1.5));
		holder.rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (width * 1.5)));
		holder.ll_image.setLayoutParams(rl);
		holder.im1.setLayoutParams(ll);
		holder.im2.setLayoutParams(ll);
		holder.im3.setLayoutParams(ll);
		holder.button.setText(button);
		holder.content.setText(infos.get(position).getProblemDesc());
		holder.title.setText("维修单号:" + infos.get(position).getRepairBillCode());
		// reportTime must hold a number string. It is parsed to a long and formatted by DateUtil
		// as yyyy-MM-dd, and Long.parseLong throws NumberFormatException otherwise. A null or
		// blank value clears the text so a recycled row keeps no old date.
		if (infos.get(position).getReportTime() != null && !infos.get(position).getReportTime().trim().equals("")) {
			long time = Long.parseLong(infos.get(position).getReportTime());
			holder.time.setText(DateUtil.date2String(time, "yyyy-MM-dd"));
		} else {
			holder.time.setText("");
		}
		// The picture paths are added to a fixed base address. The three images are cleared
		// when the first path is empty.
		if (infos.get(position).getPictureUrl1() != null && !infos.get(position).getPictureUrl1().equals("")) {
			if (infos.get(position).getPictureUrl1() != null && !infos.get(position).getPictureUrl1().equals("")) {
				ImageUtil.setImage(holder.im1, Urls.BASE_IMAGE_URL + infos.get(position).getPictureUrl1());
			} else {
				// Each picture without a path is cleared explicitly so a recycled row does not
				// keep another order's image.
				holder.im1.setImageBitmap(null);
			}
			if (infos.get(position).getPictureUrl2() != null && !infos.get(position).getPictureUrl2().equals("")) {
				ImageUtil.setImage(holder.im2, Urls.BASE_IMAGE_URL + infos.get(position).getPictureUrl2());
			} else {
				holder.im2.setImageBitmap(null);
			}
			if (infos.get(position).getPictureUrl3() != null && !infos.get(position).getPictureUrl3().equals("")) {
				ImageUtil.setImage(holder.im3, Urls.BASE_IMAGE_URL + infos.get(position).getPictureUrl3());
			} else {
				holder.im3.setImageBitmap(null);
			}
		} else {
			holder.im1.setImageBitmap(null);
			holder.im2.setImageBitmap(null);
			holder.im3.setImageBitmap(null);
		}
		holder.address.setText(infos.get(position).getRepairAddress());
		// Status "4" hides the button and shows the state image, and "0" shows the button labeled
		// 抢单. Any other status shows the button with getState's label, e.g. "2" gives 正在维修. The
		// status must not be null here.
		if (infos.get(position).getStatus().equals("4")) {
			holder.state.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
		} else {
			if (infos.get(position).getStatus().equals("0")) {
				holder.button.setVisibility(View.VISIBLE);
				holder.state.setVisibility(View.GONE);
				holder.button.setText("抢单");
			}else {
				holder.state.setVisibility(View.GONE);
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText(getState(infos.get(position).getStatus()));
			}

		}
		// A new listener is set on each bind so the position passed on matches the order this row
		// now shows; nothing happens until a listener is registered.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (click != null) {
					click.itemClick(v, position);
				}

			}
		});
		return convertView;
	}

	/**
	 * Maps a numeric status string to its label. 2 and 3 share 正在维修, values outside 0 to 7 give an
	 * empty string, and a non-numeric string makes Integer.parseInt throw NumberFormatException.
	 */
	private String getState(String s) {
		int i = Integer.parseInt(s);
		String s1 = "";
		switch (i) {
			case 0:
				s1 = "抢单";
				break;
			case 1:
				s1 = "已接单";
				break;
			case 2:
			case 3:
				s1 = "正在维修";
				break;
			case 4:
				s1 = "完成";
				break;
			case 5:
				s1 = "未完待修";
				break;
			case 6:
				s1 = "未完待料";
				break;
			case 7:
				s1 = "已关闭";
				break;

		}
		return s1;
	}

	/**
	 * Caches the row's views in the view tag; getViewHolder creates it on the first bind of each
	 * inflated view.
	 */
	static class ViewHolder {
		TextView title;
		TextView content;
		TextView address;
		TextView time;
		Button button;
		ImageView im1, im2, im3, state;
		LinearLayout ll_image;
		RelativeLayout rl;

		public ViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.tv_repair_item_title);
			content = (TextView) convertView.findViewById(R.id.tv_repair_item_content);
			address = (TextView) convertView.findViewById(R.id.tv_repair_item_address);
			time = (TextView) convertView.findViewById(R.id.tv_repair_item_time);
			button = (Button) convertView.findViewById(R.id.btn_repair_item_action);
			im1 = (ImageView) convertView.findViewById(R.id.iv_repair_item_img1);
			im2 = (ImageView) convertView.findViewById(R.id.iv_repair_item_img2);
			im3 = (ImageView) convertView.findViewById(R.id.iv_repair_item_img3);
			state = (ImageView) convertView.findViewById(R.id.iv_repair_item_state);
			ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image_item_listsview_repair);
			rl = (RelativeLayout) convertView.findViewById(R.id.rl_item_listsview_repair);
		}

		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
	/**维修单点击**/
	public interface ItemButtonClick {
		/**
		 * Receives the tapped button and the row position.
		 */
		void itemClick(View view, int position);
	}
	/**
	 * Null until setItemClickListener is called; getView checks it before each callback.
	 */
	private ItemButtonClick click;

	public void setItemClickListener(ItemButtonClick click) {
		this.click = click;
	}

}
