/*
 * Builds a pull-to-refresh list of repair orders that a host screen embeds through getView,
 * loading 20 orders per page. Pulling down resets index to 0 and pulling up advances it, and show
 * sends the page request. done appends each reply to Allinfos, which the adapter shares, clearing
 * it first for page 0. An empty page, an error or no network steps index back one so the next
 * pull-up asks for the same page again. Clicks on a row or on an item's button report the order's
 * repairBillId to the ItemClick set by the caller.
 */
package com.bm.guirui.so.property.work;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.RepairListViewAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.RepairOrderListInfo;
import com.bm.guirui.so.myview.ProDialoging;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.bm.volley.ServiceResponseCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairListView implements ServiceResponseCallback,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private Context context;
	private PullToRefreshListView listView;
	private View view;
	private List<RepairOrderListInfo> Allinfos;
	public ProDialoging progressDialog;
	private ItemClick click;
	/**
	 * Sets the query condition (type + 3) and is passed on to the adapter.
	 */
	private int type;
	private RepairListViewAdapter adapter;
	private String btnName;
	private boolean isShow = false;

	public RepairListView(Context context, int type, String btnName) {
		this.context = context;
		this.type = type;
		this.btnName = btnName;
		view = View.inflate(context,
				R.layout.layout_list_pull, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_list);
		// BOTH enables pull-down and pull-up, which reach the two OnRefreshListener2 methods.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		Allinfos = new ArrayList<RepairOrderListInfo>();
		progressDialog = new ProDialoging(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (click != null) {
					// the list header shifts positions by one
					click.itemClick(itemView, position,
							Allinfos.get(position - 1).getRepairBillId());
				}
			}
		});
	}

	public View getView() {
		return view;
	}

	/**
	 * Index of the last page asked for; it is 0-based and is rolled back on failure.
	 */
	int index = 0;

	public void show(int index) {
		if (NeteworkUtils.isNetworkAvailable(context)
				&& NeteworkUtils.checkNetState(context)) {
			progressDialog.show();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", Config.getUserID(context));
			map.put("pageSize", "20");
			map.put("pageIndex", index + "");
			// condition is type offset by 3, so type 1 sends "4".
			map.put("condition", (type + 3) + "");
			HttpService.getInstance().postMap(
					Urls.API_REPAIR_MAIN, this, map,
					0);
		} else {
			listView.onRefreshComplete();
			// The page is counted as not loaded, so the increment from onPullUpToRefresh is
			// undone.
			if (index > 0)
				this.index = index - 1;
			Toast.makeText(context, "无网络连接或连接不稳定。", 100).show();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 0; the first-page reply replaces the rows.
		index = 0;
		show(index);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		index += 1;
		show(index);
	}

	public void setItemClickListener(ItemClick c) {
		click = c;
	}

	public interface ItemClick {
		void itemClick(View v, int position, String repairBillId);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		listView.onRefreshComplete();
		progressDialog.dismiss();
		switch (what) {
		case 0:
			// Page 0 replaces the list, and later pages only append.
			if ((index == 0 && Allinfos != null && Allinfos.size() > 0))
				Allinfos.clear();
			List<RepairOrderListInfo> infos = JsonUtil.getListModle(jsonData,
					RepairOrderListInfo[].class);
			if (infos == null || infos.size() == 0) {
				Toast.makeText(context, "没有数据", 100).show();
				// An empty page undoes the increment, so pulling up again asks for the same page.
				if (index > 0)
					index -= 1;
				// The adapter is created even for an empty first reply, so the list is attached in
				// every case.
				if (adapter == null) {
					adapter = new RepairListViewAdapter(context, Allinfos,
							type, btnName);
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				return;
			}
			// Rows are added in place to the list the adapter already holds, so
			// notifyDataSetChanged is enough to refresh.
			Allinfos.addAll(infos);
			if (adapter == null) {
				adapter = new RepairListViewAdapter(context, Allinfos, type,
						btnName);
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			// Set again on each non-empty reply. The button's position indexes Allinfos directly,
			// without the one-row offset used for row clicks.
			adapter.setItemClickListener(new RepairListViewAdapter.ItemButtonClick() {
				@Override
				public void itemClick(View v, int position) {
					if (click != null) {
						click.itemClick(v, position,
								Allinfos.get(position).getRepairBillId());
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		progressDialog.dismiss();
		listView.onRefreshComplete();
		// Same rollback as an empty page, so a failed pull-up can be retried.
		if (index > 0)
			index -= 1;
		Toast.makeText(
				context,
				errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错"
						: errorMsg, 100).show();
	}
}
