/*
 * Shows a paged, pull-to-refresh list of the current user's photo reports from the server, each
 * row with its text, an optional reply and up to three square thumbnails. onCreate works out the
 * thumbnail size and reads the user id, and onActivityCreated wires the adapter, the refresh
 * listener and the add button, then sends the first request. getData posts pageNo, a page size of
 * 10 and the user id; done either replaces data (page 0) or appends to it, then hands the list to
 * the adapter. Pull-down resets to page 0, pull-up moves to the next page, and error undoes that
 * increment.
 */
package com.bm.guirui.so.readilytake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.ReadilyTakeInfo;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.FileUtils;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.bm.volley.ServiceResponseCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadilyTakeFragment extends Fragment implements ServiceResponseCallback, PullToRefreshBase.OnRefreshListener2<ListView>{
	
	PullToRefreshListView lv;
	List<ReadilyTakeInfo> data=null;
	BaseCommonAdapter<ReadilyTakeInfo> mAdapter;
	/**
	 * Zero-based page index sent with each request; done() reads it to choose between replacing
	 * and appending, so it must be set before getData() is called.
	 */
	int pageNo=0;
	/**
	 * Side of each square thumbnail in pixels: if dp2px(30) gives 90 on a 1080px-wide screen,
	 * width is (1080-90)/3 = 330.
	 */
	int width;
	ImageButton ib_right_rt;
    String userId ;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// three thumbnails per row
		width=(ScreenUtils.getScreenWidth(getActivity())-DensityUtils.dp2px(30))/3;
		userId = Config.getUserID(getContext())  ;
	}

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_readily_take, null);
		lv=(PullToRefreshListView) view.findViewById(R.id.lv_rt);
		ib_right_rt=(ImageButton) view.findViewById(R.id.ib_right_rt);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// data is still null here; rows appear only after done() passes the list through
		// initData().
		lv.setAdapter(mAdapter=new BaseCommonAdapter<ReadilyTakeInfo>(getContext(), data, R.layout.item_list_readily_take) {
			@Override
			public void convert(ViewHolder helper, final ReadilyTakeInfo item) {
				super.convert(helper, item);
				System.out.println("item--->"+item.toString());
				helper.setData(R.id.tv_type_item_list_rdt, item.getOpinionObject());
				helper.setData(R.id.tv_problemtime_item_list_rdt, item.getCtime());
				helper.setData(R.id.tv_problemcontent_item_list_rdt, item.getOpinionBody());
				helper.setData(R.id.tv_address_item_list_rdt, item.getAddressName());
				// Collects this row's full image URLs in the order the pictures are present; the
				// click handlers capture this list, so each row's viewer gets only its own images.
				final ArrayList<String> url=new ArrayList<String>();					
				// The else branch hides the reply block and blanks its text so a reused row view
				// does not keep a previous item's reply.
				if(item.getReplyContent()!=null&&!item.getReplyContent().equals("")){
					helper.getView(R.id.ll_replay_item_list_rt).setVisibility(View.VISIBLE);
					helper.setData(R.id.tv_content_item_list_rdt, item.getReplyContent());
					helper.setData(R.id.tv_time_item_list_rdt, item.getReplyTime());
				}else{
					helper.getView(R.id.ll_replay_item_list_rt).setVisibility(View.GONE);
					helper.setData(R.id.tv_content_item_list_rdt, "");
					helper.setData(R.id.tv_time_item_list_rdt, "");
				}
				LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(width, width);											
				LinearLayout.LayoutParams ll1=new LinearLayout.LayoutParams(width, width);	
				// Only the middle thumbnail gets 5dp on each side, which separates the three
				// images.
				ll1.setMargins(DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5), 0);
				helper.getView(R.id.iv1_item_list_rt).setLayoutParams(ll);
				helper.getView(R.id.iv2_item_list_rt).setLayoutParams(ll1);
				helper.getView(R.id.iv3_item_list_rt).setLayoutParams(ll);
				// Visibility of the whole image strip depends only on the first picture.
				if(item.getPictureUrl1()!=null&&!item.getPictureUrl1().equals("")){
					helper.getView(R.id.ll_img_item_list_rt).setVisibility(View.VISIBLE);
					helper.setData(R.id.iv1_item_list_rt, Urls.BASE_IMAGE_URL+item.getPictureUrl1());
					url.add(Urls.BASE_IMAGE_URL+item.getPictureUrl1());
					helper.getView(R.id.iv1_item_list_rt).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								Intent it=new Intent(getContext(),DisplayPhotoActivity.class);
								// The first picture, when present, is always element 0 of url.
								it.putExtra("position", 0);
								it.putExtra("urls", FileUtils.getUrls(url));
								startActivity(it);
						}
					});
				}else{
					helper.getView(R.id.ll_img_item_list_rt).setVisibility(View.GONE);
					helper.setImageBitmap(R.id.iv1_item_list_rt, null);
				}
				if(item.getPictureUrl2()!=null&&!item.getPictureUrl2().equals("")){
					helper.setData(R.id.iv2_item_list_rt, Urls.BASE_IMAGE_URL+item.getPictureUrl2());
					url.add(Urls.BASE_IMAGE_URL+item.getPictureUrl2());
					helper.getView(R.id.iv2_item_list_rt).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								Intent it=new Intent(getContext(),DisplayPhotoActivity.class);
								it.putExtra("position", 1);
								it.putExtra("urls", FileUtils.getUrls(url));
								startActivity(it);
						}
					});
				}else{
					helper.setImageBitmap(R.id.iv2_item_list_rt, null);
					// Clearing the listener stops a reused row from opening another item's images.
					helper.getView(R.id.iv2_item_list_rt).setOnClickListener(null);
				}
				if(item.getPictureUrl3()!=null&&!item.getPictureUrl3().equals("")){
					helper.setData(R.id.iv3_item_list_rt, Urls.BASE_IMAGE_URL+item.getPictureUrl3());
					url.add(Urls.BASE_IMAGE_URL+item.getPictureUrl3());
					helper.getView(R.id.iv3_item_list_rt).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								Intent it=new Intent(getContext(),DisplayPhotoActivity.class);
								// Evaluated at click time, when the third URL is the last one
								// added: with pictures 1 and 3 present, url has size 2 and the
								// viewer opens at index 1.
								it.putExtra("position", url.size()-1);
								it.putExtra("urls", FileUtils.getUrls(url));
								startActivity(it);
						}
					});
				}else{
					helper.setImageBitmap(R.id.iv3_item_list_rt, null);
					helper.getView(R.id.iv3_item_list_rt).setOnClickListener(null);
				}
			}
		});
		// BOTH enables pull-down (reload from page 0) and pull-up (next page), routed to the two
		// callbacks below.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);
		ib_right_rt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(getActivity(),ReadilyTakeTypeActivity.class);
				// Request code 36 is the one onActivityResult checks before reloading.
				startActivityForResult(it, 36);
			}
		});
		getData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a new entry was created: reload from the first page
		if(requestCode==36&&resultCode==Activity.RESULT_OK){
			pageNo=0;
			getData();
		}
	}
	
	private void initData(){
		mAdapter.setData(data);
	}

	/**
	 * The request is asynchronous; its result comes back through done() or error(), with this
	 * fragment as the callback.
	 */
	private void getData(){
		Map<String, String> map=new HashMap<String, String>();
		map.put("pageNo", pageNo+"");
        map.put("pageSize", "10");
        map.put("employee_id",userId);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_AUTODYNE_LIST, this, map);
	}
	
	@Override
	public void done(String msg, int what, String jsonData) {
		System.out.println("msg-->"+msg);
		System.out.println("jsonData-->"+jsonData);
		// Later pages append to the existing list, e.g. 10 items on page 0 plus 4 on page 1 gives
		// 14; the list is created if a pull-down cleared it before this response.
		if(pageNo>0){
			if(data==null){
				data=new ArrayList<ReadilyTakeInfo>();
			}
			data.addAll(JsonUtil.getListModle(jsonData, ReadilyTakeInfo[].class));
		}else{
			data=JsonUtil.getListModle(jsonData, ReadilyTakeInfo[].class);
		}
		lv.onRefreshComplete();
		System.out.println("data.size()-->"+data.size());
		initData();
	}

	@Override
	public void error(String errorMsg) {
		System.out.println("errorMsg-->"+errorMsg);
		// Undoing the pull-up increment makes the next pull-up ask for the same page again; page 0
		// stays at 0.
		if(pageNo>0){
			pageNo--;
		}
		lv.onRefreshComplete();
		// getActivity() is null once the fragment is detached, so no toast is shown then; a blank
		// errorMsg is replaced by a fixed message.
		if(getActivity()!=null){
			Toast.makeText(getActivity(), errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错" : errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Dropping the old list here matches done(), which at page 0 replaces data anyway.
		data=null;
		pageNo=0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		getData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics
		// start and end pair up.
		MobclickAgent.onPageEnd("随手拍");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("随手拍");
	}
}
