/*
 * Binds a list of repair orders to rows of the item_list_osrl layout and turns taps into calls on
 * the caller's OwnersRepairListAdapterOnClickListener. getView caches each row's views in a
 * ViewHolder and sizes the three picture slots from a width computed once in the constructor. It
 * also stores each order's id, code and status as view tags on the row body and the action
 * buttons. onClick reads those tags back and uses the view id and status to pick the listener
 * method, so getView and onClick must use the same tag keys and status strings.
 */
package com.bm.guirui.so.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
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

public class OwnersRepairListAdapter extends MyBaseAdapter<RepairOrderListInfo> implements View.OnClickListener {
	/**
	 * Pixel width of one picture slot: a third of the screen width after 20dp is removed. The row
	 * and each slot are 1.5 times this tall.
	 */
	int width;
	/**
	 * Receives every row and button tap, and onClick calls it directly, so it must be non-null
	 * once rows can be tapped.
	 */
	OwnersRepairListAdapterOnClickListener	orlaocl;
	
	public OwnersRepairListAdapter(Context context, List<RepairOrderListInfo> dataList,OwnersRepairListAdapterOnClickListener orlaocl) {
		super(context, dataList);
		this.orlaocl = orlaocl;
		// Example: on a 1080-pixel-wide screen where dp2px(20) returns 60, width is (1080 - 60) /
		// 3 = 340.
		width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(20)) / 3;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public RepairOrderListInfo getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are looked up once. Recycled rows reuse the holder stored in their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_osrl, null);
			vh = new ViewHolder();
			vh.tv_id = (TextView) convertView.findViewById(R.id.tv_id_item_list_osrl);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title_item_list_osrl);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address_item_list_osrl);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time_item_list_osrl);
			vh.iv1 = (ImageView) convertView.findViewById(R.id.iv1_item_list_osrl);
			vh.iv2 = (ImageView) convertView.findViewById(R.id.iv2_item_list_osrl);
			vh.iv3 = (ImageView) convertView.findViewById(R.id.iv3_item_list_osrl);
			vh.iv_flag =(ImageView) convertView.findViewById(R.id.iv_flag_item_list_osrl);
			vh.btn = (Button) convertView.findViewById(R.id.btn_item_list_osrl);
			vh.btn1 = (ImageButton) convertView.findViewById(R.id.btn1_item_list_osrl);
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.rl_item_list_osrl);
			vh.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image_item_list_osrl);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Sizes are reapplied on every bind, with the row, the image strip and each image all
		// width*1.5 tall. For width 340 that gives 510-pixel rows holding three 340x510 images.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(width*1.5)));
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(width*1.5));
		LinearLayout.LayoutParams ll= new LinearLayout.LayoutParams(width, (int)(width*1.5));
		vh.ll_image.setLayoutParams(rl);
		vh.iv1.setLayoutParams(ll);
		vh.iv2.setLayoutParams(ll);
		vh.iv3.setLayoutParams(ll);
		
		RepairOrderListInfo kroi = getItem(position);
		// Tags are rewritten on each bind so a recycled row reports the order it now shows.
		// onClick calls toString on each tag, so the id, code and status must be non-null.
		vh.rl.setTag(R.id.idtag, kroi.getRepairBillId());
		vh.rl.setTag(R.id.idtag1, kroi.getRepairBillCode());
		vh.rl.setTag(R.id.flag, kroi.getStatus());
		vh.rl.setOnClickListener(this);
		
		vh.tv_id.setText(kroi.getRepairBillCode());
		vh.tv_title.setText(kroi.getProblemDesc());
		vh.tv_address.setText(kroi.getRepairAddress());
		// When present, the report time must be a decimal long, because Long.parseLong throws on
		// anything else. A null or empty value clears the text so a recycled row shows no stale
		// date.
		if(kroi.getReportTime() != null && !kroi.getReportTime().equals("")){
			vh.tv_time.setText(DateUtil.date2String(Long.parseLong(kroi.getReportTime()), "yyyy-MM-dd"));
		}else{
			vh.tv_time.setText("");
		}
		//得到订单的状态设置控件的显示判断是否删除或者催办
		String status = kroi.getStatus();
		// btn1 gets only the id tag because its click path needs nothing else.
		vh.btn.setTag(R.id.idtag, kroi.getRepairBillId());
		vh.btn.setTag(R.id.idtag1, kroi.getRepairBillCode());
		vh.btn1.setTag(R.id.idtag, kroi.getRepairBillId());
		vh.btn.setTag(R.id.state, kroi.getStatus());
		vh.btn.setOnClickListener(this);
		vh.btn1.setOnClickListener(this);
		// Status must be non-null. "3" hides btn and shows the delete ImageButton and iv_flag. "2"
		// and "4" label btn for onCommentClicked, "1" labels it for onCuicuClicked, and any other
		// value labels it for onprogressClicked. onClick repeats these comparisons, so a new
		// status must be added in both places.
		if (status.equals("3")) {
			vh.btn.setVisibility(View.GONE);
			vh.btn1.setVisibility(View.VISIBLE);
			vh.iv_flag.setVisibility(View.VISIBLE);
		} else if(status.equals("2")){
			vh.btn.setVisibility(View.VISIBLE);
			vh.btn.setText("评价");
			vh.btn1.setVisibility(View.GONE);
			vh.iv_flag.setVisibility(View.GONE);
		}
		else if(status.equals("1")){
			vh.btn.setVisibility(View.VISIBLE);
			vh.btn.setText("催促");
			vh.btn1.setVisibility(View.GONE);
			vh.iv_flag.setVisibility(View.GONE);
		}else if(status.equals("4")){
			vh.btn.setVisibility(View.VISIBLE);
			vh.btn.setText("评价");
			vh.btn1.setVisibility(View.GONE);
			vh.iv_flag.setVisibility(View.GONE);
		}
		else {
			vh.btn.setVisibility(View.VISIBLE);
			vh.btn.setText("进度");
			vh.btn1.setVisibility(View.GONE);
			vh.iv_flag.setVisibility(View.GONE);
		}
		
		// Each slot loads BASE_IMAGE_URL plus its relative path. A slot without a path is cleared
		// with a null bitmap so a recycled row drops the previous order's picture.
		if(kroi.getPictureUrl1() != null && !kroi.getPictureUrl1().equals("")){
		   ImageUtil.setImage(vh.iv1, Urls.BASE_IMAGE_URL+kroi.getPictureUrl1());
		}else{
			vh.iv1.setImageBitmap(null);
		}
		if(kroi.getPictureUrl2() != null && !kroi.getPictureUrl2().equals("")){
			 ImageUtil.setImage(vh.iv2, Urls.BASE_IMAGE_URL+kroi.getPictureUrl2());
		}else{
			vh.iv2.setImageBitmap(null);
		}
		if(kroi.getPictureUrl3() != null && !kroi.getPictureUrl3().equals("")){
			 ImageUtil.setImage(vh.iv3, Urls.BASE_IMAGE_URL+kroi.getPictureUrl3());
		}else{
			vh.iv3.setImageBitmap(null);
		}
		return convertView;
	}

	/**
	 * Holds the view references found once per inflated row and kept in that row's tag.
	 */
	private class ViewHolder{
		private ImageView iv1;
		private ImageView iv2;
		private ImageView iv3;
		private TextView tv_id;
		private TextView tv_title;
		private TextView tv_address;
		private TextView tv_time;
		private Button btn;//评价 催促 进度
		private ImageButton btn1;//删除
		private ImageView iv_flag;
		private RelativeLayout rl;
		private LinearLayout ll_image;
	}

	@Override
	public void onClick(View v) {
		// The view id selects the action, and the tags read here were written by getView for the
		// row that was tapped.
		switch(v.getId()){
		case R.id.rl_item_list_osrl:
			String id = v.getTag(R.id.idtag).toString();
			String code= v.getTag(R.id.idtag1).toString();
			String flag = v.getTag(R.id.flag).toString();
			orlaocl.onItemClicked(id,code,flag);
			break;
		case R.id.btn_item_list_osrl:
			 id = v.getTag(R.id.idtag).toString();
			 code = v.getTag(R.id.idtag1).toString();
			 String state = v.getTag(R.id.state).toString();
			// These are the same status branches as in getView; "2" and "4" both pass the status
			// along so the listener can tell them apart.
			if(state.equals("3")){
				orlaocl.onDeleteClicked(id);
			}else if(state.equals("2")){
				orlaocl.onCommentClicked(state,id,code);
			}else if(state.equals("1")){
				orlaocl.onCuicuClicked(id);
			}else if(state.equals("4")){
				orlaocl.onCommentClicked(state,id,code);
			}
			else{
				orlaocl.onprogressClicked(id);
			}
			break;
		case R.id.btn1_item_list_osrl:
			 id = v.getTag(R.id.idtag).toString();
			orlaocl.onDeleteClicked(id);
			break;
		}
	}
	
	/**
	 * Callbacks the hosting screen implements. Ids, codes and statuses arrive as the strings
	 * stored in the row tags.
	 */
	public interface OwnersRepairListAdapterOnClickListener{
		void onItemClicked(String id,String code,String flag);//点击条目响应
		void onCommentClicked(String state,String id,String code);//评价
		void onprogressClicked(String id);//进度
		void onDeleteClicked(String id);//删除
		void onCuicuClicked(String id);//催办
	}
}
