/*
 * Binds patrol inspection records to rows of the item_list_pi layout. Each row shows the opinion,
 * up to three photos, the address, the required solve time, two replies and up to three solution
 * images. getView reuses rows through a ViewHolder and sizes all six image slots as squares of a
 * width computed once in the constructor. The record's numeric state decides which reply sections
 * and whether the confirm button are shown. When the button is shown, getView makes the adapter
 * its listener and tags it with the record id, and onClick passes that id, trimmed, to the
 * PatrolInspectListAdapterOnClickListener given at construction.
 */
package com.bm.guirui.so.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PatrolInspectInfo;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PatrolInspectListAdapter extends MyBaseAdapter<PatrolInspectInfo> implements View.OnClickListener{
	/**
	 * Side of each square image in pixels: a third of the screen width after 30dp is removed.
	 */
	int width;
	PatrolInspectListAdapterOnClickListener pila;
	/**
	 * Set by the constructor and used to inflate rows in getView.
	 */
	Context context;
	
	public PatrolInspectListAdapter(Context context, List<PatrolInspectInfo> dataList,PatrolInspectListAdapterOnClickListener pila) {
		super(context, dataList);
		// Example: on a 1080-pixel-wide screen where dp2px(30) returns 90, width is (1080 - 90) /
		// 3 = 330.
		width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(30)) / 3;
		this.pila = pila;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so no rows are requested before data is set.
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}

	@Override
	public PatrolInspectInfo getItem(int position) {
		// There is no range check, so position must be below getCount().
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a record's id changes when the list order changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflate and look up views only for a fresh row; a recycled row brings its holder in its
		// tag.
		if(convertView == null){
			convertView  = LayoutInflater.from(context).inflate(R.layout.item_list_pi, null);
			vh = new ViewHolder();
			vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type_item_list_pi);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time_item_list_pi);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content_item_list_pi);
			vh.ll_img_item_list_pi =  (LinearLayout) convertView.findViewById(R.id.ll_img_item_list_pi);
			vh.iv1 = (ImageView) convertView.findViewById(R.id.iv1_item_list_pi);
			vh.iv2 = (ImageView) convertView.findViewById(R.id.iv2_item_list_pi);
			vh.iv3 = (ImageView) convertView.findViewById(R.id.iv3_item_list_pi);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address_item_list_pi);
			vh.tv_end_time = (TextView) convertView.findViewById(R.id.tv_endtime_item_list_pi);
			vh.ll_comment_item_list_pi =  (LinearLayout) convertView.findViewById(R.id.ll_comment_item_list_pi);
			vh.ll_comment1_item_list_pi =  (LinearLayout) convertView.findViewById(R.id.ll_comment1_item_list_pi);
			vh.ll_commenttotal_item_list_pi =  (LinearLayout) convertView.findViewById(R.id.ll_commenttotal_item_list_pi);
			vh.tv_item_child_patrol_ping = (TextView) convertView.findViewById(R.id.tv_comment_item_list_pi);
			vh.tv_item_child_patrol_ping1 = (TextView) convertView.findViewById(R.id.tv_comment1_item_list_pi);
			vh.tv_item_child_patrol_pingtime = (TextView) convertView.findViewById(R.id.tv_commenttime_item_list_pi);
			vh.tv_item_child_patrol_pingtime1 = (TextView) convertView.findViewById(R.id.tv_commenttime1_item_list_pi);
			vh.ll_commentimg_item_list_pi = (LinearLayout) convertView.findViewById(R.id.ll_commentimg_item_list_pi);
			vh.iv1_comment = (ImageView) convertView.findViewById(R.id.iv1_comment_item_list_pi);
			vh.iv2_comment = (ImageView) convertView.findViewById(R.id.iv2_comment_item_list_pi);
			vh.iv3_comment = (ImageView) convertView.findViewById(R.id.iv3_comment_item_list_pi);
			vh.btn = (Button) convertView.findViewById(R.id.bt_queren_item_list_pi);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		
		PatrolInspectInfo pii = getItem(position);
		vh.tv_type.setText(pii.getOpinionObject());//意见类型
		vh.tv_time.setText(pii.getCtime());//意见时间
		vh.tv_content.setText(pii.getOpinionBody());//意见体
		//设置图片区间
		LinearLayout.LayoutParams ll= new LinearLayout.LayoutParams(width, width);
		// Only the middle slots get 5dp margins on each side. Since 3 * width is at most the
		// screen width minus 30dp, the three squares plus these 10dp still leave at least 20dp
		// spare.
		LinearLayout.LayoutParams ll1= new LinearLayout.LayoutParams(width, width);
		ll1.setMargins(DensityUtils.dp2px(5), 0,DensityUtils.dp2px(5), 0);
		vh.iv1.setLayoutParams(ll);
		vh.iv2.setLayoutParams(ll1);
		vh.iv3.setLayoutParams(ll);
		vh.iv1_comment.setLayoutParams(ll);
		vh.iv2_comment.setLayoutParams(ll1);
		vh.iv3_comment.setLayoutParams(ll);
		// The photo strip's visibility follows only the first URL: with no first photo the whole
		// strip is hidden even when later URLs are set. Slots without a URL get a null bitmap so a
		// recycled row drops old images.
		if(pii.getPictureUrl1() != null && !pii.getPictureUrl1().equals("")){
			vh.ll_img_item_list_pi.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL+pii.getPictureUrl1(), vh.iv1);
		}else{
			vh.ll_img_item_list_pi.setVisibility(View.GONE);
			vh.iv1.setImageBitmap(null);		
		}
		if(pii.getPictureUrl2() != null && !pii.getPictureUrl2().equals("")){
			ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL+pii.getPictureUrl2(), vh.iv2);
		}else{
			vh.iv2.setImageBitmap(null);		
		}
		if(pii.getPictureUrl3() != null && !pii.getPictureUrl3().equals("")){
			ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL+pii.getPictureUrl3(), vh.iv3);
		}else{
			vh.iv3.setImageBitmap(null);		
		}
		
		vh.tv_address.setText(pii.getAddress());//巡查地址
		
		// State 0 hides every reply section and the button. State 1 shows the reply area with only
		// the first reply. State 2 shows both replies and may show the button. Other values match
		// no case, so these views keep whatever visibility they already had.
		switch(pii.getState()){//巡查状态
		case 0:
			vh.ll_comment_item_list_pi.setVisibility(View.GONE);
			vh.ll_comment1_item_list_pi.setVisibility(View.GONE);
			vh.ll_commenttotal_item_list_pi.setVisibility(View.GONE);
			vh.btn.setVisibility(View.GONE);
			break;
		case 1:
			vh.ll_commenttotal_item_list_pi.setVisibility(View.VISIBLE);
			vh.ll_comment_item_list_pi.setVisibility(View.VISIBLE);
			vh.ll_comment1_item_list_pi.setVisibility(View.GONE);
			vh.btn.setVisibility(View.GONE);
			break;
		case 2:
			vh.ll_commenttotal_item_list_pi.setVisibility(View.VISIBLE);
			vh.ll_comment_item_list_pi.setVisibility(View.VISIBLE);
			vh.ll_comment1_item_list_pi.setVisibility(View.VISIBLE);
			// The confirm button needs both isMy and confirmFinished to equal "0". A null, empty
			// or any other value in either field hides it.
			if(pii.getIsMy()==null || pii.getIsMy().equals("") || !pii.getIsMy().equals("0")){
				vh.btn.setVisibility(View.GONE);
			}else{
				if(pii.getConfirmFinished()==null || pii.getConfirmFinished().equals("") || !pii.getConfirmFinished().equals("0")){
					vh.btn.setVisibility(View.GONE);
				}else{//尚未确认
					vh.btn.setVisibility(View.VISIBLE);
					// The listener and id tag are set only on this path, the one that makes btn
					// visible, so the tag is written whenever this branch shows the button.
					vh.btn.setOnClickListener(this);
					vh.btn.setTag(R.id.idtag,pii.getPublicOpinionId());
				}						
			}
			break;
		}
		
		// Each text field below is set to its value or cleared, so a recycled row never keeps a
		// previous record's text.
		if(pii.getRequireSolveTime()!=null && !pii.getRequireSolveTime().equals("")){
			vh.tv_end_time.setText("解决时间："+pii.getRequireSolveTime());
		}else{
			vh.tv_end_time.setText("");		
		}
		
		if(pii.getReplyContent1()!=null && !pii.getReplyContent1().equals("")){
			vh.tv_item_child_patrol_ping.setText(pii.getReplyContent1());
		}else{
			vh.tv_item_child_patrol_ping.setText("");		
		}
		
		if(pii.getReplyTime1()!=null && !pii.getReplyTime1().equals("")){
			vh.tv_item_child_patrol_pingtime.setText(pii.getReplyTime1());
		}else{
			vh.tv_item_child_patrol_pingtime.setText("");		
		}
		
		if(pii.getReplyContent2()!=null && !pii.getReplyContent2().equals("")){
			vh.tv_item_child_patrol_ping1.setText(pii.getReplyContent2());
		}else{
			vh.tv_item_child_patrol_ping1.setText("");		
		}
		
		if(pii.getReplyTime2()!=null && !pii.getReplyTime2().equals("")){
			vh.tv_item_child_patrol_pingtime1.setText(pii.getReplyTime2());
		}else{
			vh.tv_item_child_patrol_pingtime1.setText("");		
		}
		//附件
		if(pii.getSolutionUrl1() != null && !pii.getSolutionUrl1().equals("")){
			// The solution images follow the same rule as the photos: their strip shows only when
			// the first solution URL is present.
			vh.ll_commentimg_item_list_pi.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL+pii.getSolutionUrl1(), vh.iv1_comment);
		}else{
			vh.ll_commentimg_item_list_pi.setVisibility(View.GONE);
			vh.iv1_comment.setImageBitmap(null);		
		}
		if(pii.getSolutionUrl2() != null && !pii.getSolutionUrl2().equals("")){
			ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL+pii.getSolutionUrl2(), vh.iv2_comment);
		}else{
			vh.iv2_comment.setImageBitmap(null);		
		}
		if(pii.getSolutionUrl3() != null && !pii.getSolutionUrl3().equals("")){
			ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL+pii.getSolutionUrl3(), vh.iv3_comment);
		}else{
			vh.iv3_comment.setImageBitmap(null);		
		}
		
		return convertView;
	}

	/**
	 * Holds the view references found once per inflated row and kept in that row's tag.
	 */
	private class ViewHolder{
		private TextView tv_type;//意见类型
		private TextView tv_time;//意见时间
		private TextView tv_content;//意见内容
		private LinearLayout ll_img_item_list_pi;
		private ImageView iv1;
		private ImageView iv2;
		private ImageView iv3;
		private TextView tv_address;//巡查地址
		private Button btn;//确认按钮
		private TextView tv_end_time;//解决时间
		
		private LinearLayout ll_comment_item_list_pi;
		private LinearLayout ll_comment1_item_list_pi;
		private LinearLayout ll_commenttotal_item_list_pi;
		private TextView tv_item_child_patrol_ping;
		private TextView tv_item_child_patrol_ping1;
		private TextView tv_item_child_patrol_pingtime;
		private TextView tv_item_child_patrol_pingtime1;
		
		private LinearLayout ll_commentimg_item_list_pi;
		private ImageView iv1_comment;
		private ImageView iv2_comment;
		private ImageView iv3_comment;
	}
	
	/**
	 * Implemented by the hosting screen to act on a record the user confirms.
	 */
	public interface PatrolInspectListAdapterOnClickListener{
		void onCommitClicked(String id);//确认按钮
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button registers this adapter as its listener, so any other id falls
		// through to default.
		switch (v.getId()) {
		case R.id.bt_queren_item_list_pi://确认巡查
			// The tag holds the publicOpinionId written in getView, and toString requires it to be
			// non-null. trim drops surrounding whitespace before the id is passed on.
			String id = v.getTag(R.id.idtag).toString().trim();//取出巡查记录的id
			pila.onCommitClicked(id);//点击事件
			break;

		default:
			break;
		}		
	}
}
