/*
 * Shows paged search results for the work order criteria passed in by SearchWorkOrderActivity.
 * onCreate reads the criteria from Intent extras, sets up a pull-to-refresh list in both
 * directions with an adapter, and requests the first page through getData. Each response arrives
 * in done, which either starts the list (when data is null) or appends to it, then hands the list
 * to the adapter. Pulling down clears data and resets pageNo to 0; pulling up increments pageNo so
 * the next page is appended. Tapping a row opens WorkOrderDetailHKActivity with the id stored in
 * that row's view tag.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.WorkOrderInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchWorkOrderResultActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	PullToRefreshListView lv;
	String keyword, end_time, type, sType, start_time;
	String user_id;
	BaseCommonAdapter<WorkOrderInfo> mAdapter;
	int pageSize = 10;// 每页的数量
	int pageNo = 0;// 页码
	boolean flag = false;
	/**
	 * null means no page is loaded since the last reset; done uses this to choose between
	 * replacing and appending.
	 */
	List<WorkOrderInfo> data = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("查找结果");
		contentView(R.layout.activity_search_work_order_result);
		flag = getIntent().getBooleanExtra("flag", false);
		type = getIntent().getStringExtra("type");
		sType = getIntent().getStringExtra("sType");
		start_time = getIntent().getStringExtra("start");
		end_time = getIntent().getStringExtra("end");
		keyword = getIntent().getStringExtra("keyword");
		lv = (PullToRefreshListView) findViewById(R.id.lv_swor);
		lv.setOnRefreshListener(this);
		lv.setMode(PullToRefreshBase.Mode.BOTH); // 设置刷新模式
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id comes from the tag written in convert; because row views are recycled,
				// convert rewrites the tag on every bind.
				String woid = view.getTag(R.id.idtag).toString();
				Intent it = new Intent(SearchWorkOrderResultActivity.this,
						WorkOrderDetailHKActivity.class);
				it.putExtra("id", woid);
				startActivity(it);
			}
		});

		// data is still null here; rows appear only after done passes the parsed list through
		// setData.
		lv.setAdapter(mAdapter = new BaseCommonAdapter<WorkOrderInfo>(this,
				data, R.layout.item_list_osrl) {

			@Override
			public void convert(View view, ViewHolder helper,
					WorkOrderInfo item, int position) {
				super.convert(view, helper, item, position);
				helper.setData(R.id.tv_id_item_list_osrl,
						item.getRepair_bill_code());
				view.setTag(R.id.idtag, item.getRepair_bill_id());
				// Title and button are blanked and hidden for these rows.
				helper.setData(R.id.tv_title_item_list_osrl,"").setVisibility(View.GONE);
				helper.setData(R.id.tv_address_item_list_osrl, item.getAddress_name());
				helper.setData(R.id.tv_time_item_list_osrl, item.getCtime());
				helper.setData(R.id.btn_item_list_osrl, "").setVisibility(View.GONE);
				// 图像和状态
				helper.setImageBitmap(R.id.iv_flag_item_list_osrl, null);
				// Each of the three picture slots loads Urls.BASE_IMAGE_URL plus its path when the
				// path is non-empty, and otherwise clears the bitmap so a recycled row does not
				// keep the previous item's picture.
				if (item.getPicture_url1() != null
						&& !item.getPicture_url1().equals("")) {
					helper.setData(R.id.iv1_item_list_osrl, Urls.BASE_IMAGE_URL
							+ item.getPicture_url1());
				} else {
					((ImageView) helper.getView(R.id.iv1_item_list_osrl))
							.setImageBitmap(null);
				}
				if (item.getPicture_url2() != null
						&& !item.getPicture_url2().equals("")) {
					helper.setData(R.id.iv2_item_list_osrl, Urls.BASE_IMAGE_URL
							+ item.getPicture_url2());
				} else {
					((ImageView) helper.getView(R.id.iv2_item_list_osrl))
							.setImageBitmap(null);
				}
				if (item.getPicture_url3() != null
						&& !item.getPicture_url3().equals("")) {
					helper.setData(R.id.iv3_item_list_osrl, Urls.BASE_IMAGE_URL
							+ item.getPicture_url3());
				} else {
					((ImageView) helper.getView(R.id.iv3_item_list_osrl))
							.setImageBitmap(null);
				}
			}
		});
		user_id = Config.getUserID(this);
		getData();
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		System.out.println("jsonData-->" + jsonData);
		// For example, the first response with 10 items gives a list of 10; after a pull up sets
		// pageNo to 1, a second response of 10 brings it to 20.
		if (data == null) {
			data = JsonUtil
					.getListModle(jsonData, WorkOrderInfo[].class);
		} else {
			data.addAll(JsonUtil.getListModle(jsonData, WorkOrderInfo[].class));
		}
		System.out.println("data--<" + data.size());
		// Stops the refresh indicator whichever direction started the request.
		lv.onRefreshComplete();
		initData();
	}

	private void initData() {
		mAdapter.setData(data);
	}

	/**
	 * [查询工单列表]
	 */
	private void getData() {
		// Missing criteria become empty strings so no null values go into the request map; the
		// fields are overwritten, so later pages reuse the same values.
		if (keyword == null) {
			keyword = "";
		}
		if (end_time == null) {
			end_time = "";
		}
		if (type == null) {
			type = "";
		}
		if (start_time == null) {
			start_time = "";
		}
		Map<String, String> map = new HashMap<String, String>();
		// The first request sends pageNo "0" and pageSize "10"; each pull up raises pageNo by one.
		map.put("pageNo", pageNo + "");
		map.put("pageSize", pageSize + "");
		map.put("keyword", keyword);
		map.put("type", type);
		map.put("start_time", start_time);
		map.put("end_time", end_time);
		map.put("employeeId", user_id);
		// commenttype is only sent when sType is non-empty, which happens only when the search
		// page received it in its Intent.
		if (sType != null && !sType.equals("")) {
			map.put("commenttype", sType);
		}

		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_WORK_ORDER_SEARCH, this, map);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("pageNo-->down" + pageNo);
		// Clearing data makes the next done replace the list instead of appending to it.
		data = null;
		pageNo = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("pageNo-->up" + pageNo);
		// Incremented before the request, so the response is for the following page and is
		// appended by done.
		pageNo++;
		getData();
	}

}
