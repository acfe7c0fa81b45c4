/*
 * Lets the user pick repair types and hands them back to the calling screen as result extras. Two
 * ViewPager pages each hold a TreeListView, and each is filled by a request to the same endpoint:
 * needPay 0 for page 0 and needPay 1 for page 1, with done routing each reply by its what code.
 * Tapping a child on page 0 returns that one item at once. On page 1 the user sets counts and an
 * extra custom entry, the adapter's change callback refreshes the total, and the right button
 * returns all picked items. index records the current page and is kept in step by both the pager
 * listener and the radio buttons.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.GuideViewPagerAdapter;
import com.bm.guirui.so.adapter.TreeListAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.LikeListInfo;
import com.bm.guirui.so.model.RepairTypeInfo;
import com.bm.guirui.so.myview.TreeListView;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairListTypeActivity extends BaseActivity implements TreeListAdapter.PriceChangeListener {
	/**
	 * infos backs page 0. infosF backs page 1 and always ends with the appended 其他 group, which
	 * clickRight relies on being last.
	 */
	private List<RepairTypeInfo> infos,infosF;
	private TreeListAdapter adapterM;
	private RadioButton rbMian, rbShow;
	private TreeListView listViewM;
	private View viewMian, viewShow;
	private TreeListView listViewF;
	private TreeListAdapter adapter;
	private ViewPager vpRepair;
	private TextView zong;
	/**
	 * 0 or 1, the page on screen; clickRight only submits when it is 1.
	 */
	private int index = 0;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("报修类型");
		contentView(R.layout.activity_repair_list_type);
		rbMian = (RadioButton) findViewById(R.id.rb_list_left);
		rbShow = (RadioButton) findViewById(R.id.rb_list_right);
		rbMian.setOnClickListener(this);
		rbShow.setOnClickListener(this);
		zong = findTextViewById(R.id.tv_price_zong);

		viewMian = View.inflate(this,
				R.layout.activity_repair_listoflist, null);
		listViewM = (TreeListView) viewMian
				.findViewById(R.id.lv_repair_listoflist);
		// Placeholder adapter with no data; done case 0 swaps in a filled one.
		listViewM.setAdapter(new TreeListAdapter(this, null, false));
		getRepairType(0, 0);
		List<View> lists = new ArrayList<View>();
		lists.add(viewMian);

		viewShow = View.inflate(this,
				R.layout.activity_repair_listoflist, null);
		listViewF = (TreeListView) viewShow
				.findViewById(R.id.lv_repair_listoflist);
		// This adapter and its listener are replaced in done case 1, which must register the
		// listener again.
		adapter = new TreeListAdapter(this, null, true);
		listViewF.setAdapter(adapter);
		adapter.setChangeListener(this);
		getRepairType(1, 1);
		lists.add(viewShow);

		vpRepair = (ViewPager) findViewById(R.id.vp_repair_listtype);
		vpRepair.setAdapter(new GuideViewPagerAdapter(lists));
		vpRepair.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping updates index, the right button label and the matching radio button, as
				// clicking the radio buttons does.
				index = position;
				setRightName(position == 1 ? "完成" : "");
				(position == 1 ? rbShow : rbMian).setChecked(true);
			}
		});
		listViewM.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				String repairName = infos.get(groupPosition).getLikeListInfo()
						.get(childPosition).getRepairType();
				// A direct pick always returns price "0.0" (float 0 plus "") and count 1, as
				// one-element parallel lists.
				float basePrice = 0;
				int baseCount = 1;
				ArrayList<String> name = new ArrayList<String>();
				name.add(repairName);
				ArrayList<String> price = new ArrayList<String>();
				price.add(basePrice + "");
				ArrayList<Integer> count = new ArrayList<Integer>();
				count.add(baseCount);
				ArrayList<String> ids = new ArrayList<String>();
				ids.add(infos.get(groupPosition).getLikeListInfo()
						.get(childPosition).getRepairId());
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("name", name);
				bundle.putStringArrayList("price", price);
				bundle.putIntegerArrayList("count", count);
				bundle.putStringArrayList("id", ids);
				// Here "else" is null, while clickRight always puts a list under that key.
				bundle.putStringArrayList("else", null);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				return false;
			}
		});
	}

	/**
	 * @param type
	 *            0,主修类型1,辅修类型
	 */
	private void getRepairType(int type, int what) {
		// Both checks must pass, otherwise the page keeps its current adapter and only a toast is
		// shown.
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			// type is sent as needPay, and what tags the reply so done knows which page it fills.
			map.put("needPay", type + "");
			HttpService.getInstance().postMap(
					Urls.API_REPAIR_TYPE_ELY, this,
					map, what);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		hideProgressDialog();
		switch (what) {
		case 0:
			infos = JsonUtil.getListModle(jsonData, RepairTypeInfo[].class);
			// An empty page 0 keeps the placeholder adapter and sets nothing else.
			if(infos == null||infos.size()==0){
				toast("没有数据");
				return;
			}
			adapterM = new TreeListAdapter(RepairListTypeActivity.this,
					infos, false);
			listViewM.setAdapter(adapterM);
			listViewM.setGroupIndicator(null);
			// Every group is expanded and the indicator removed, so groups show as fixed headers
			// over their children.
			for (int i = 0; i < infos.size(); i++) {
				listViewM.expandGroup(i);
			}
			listViewM.setHeaderDividersEnabled(false);
			break;
		case 1:
			infosF = JsonUtil.getListModle(jsonData,
					RepairTypeInfo[].class);
			// A null reply becomes an empty list, so page 1 always has at least the 其他 group.
			if (infosF == null)
				infosF = new ArrayList<RepairTypeInfo>();
			RepairTypeInfo oter = new RepairTypeInfo();
			oter.setRepairType("其他");
			List<LikeListInfo> l = new ArrayList<LikeListInfo>();
			l.add(new LikeListInfo(" ", ""));
			oter.setLikeListInfo(l);
			infosF.add(oter);
			adapter = new TreeListAdapter(RepairListTypeActivity.this,
					infosF, true);
			// The new adapter needs the price listener again, or change would stop firing.
			adapter.setChangeListener(this);
			listViewF.setAdapter(adapter);
			listViewF.setGroupIndicator(null);
			for (int i = 0; i < infosF.size(); i++) {
				listViewF.expandGroup(i);
			}
			listViewF.setHeaderDividersEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		hideProgressDialog();
		// A null or blank message falls back to a generic error text.
		toast(errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错"
				: errorMsg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_list_left:
			// index and the label are set here as well as in onPageSelected, so both paths leave
			// the same state.
			vpRepair.setCurrentItem(0);
			index = 0;
			setRightName("");
			break;
		case R.id.rb_list_right:
			vpRepair.setCurrentItem(1);
			index = 1;
			setRightName("完成");
			break;

		default:
			break;
		}
	}

	@Override
	public void clickRight() {
		super.clickRight();
		// The right button only submits on page 1, once its types have arrived. index follows
		// both the radio button clicks and swiping the pager.
		if (index == 1 && infosF != null) {
			ArrayList<String> name = new ArrayList<String>();
			ArrayList<String> price = new ArrayList<String>();
			ArrayList<Integer> count = new ArrayList<Integer>();
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> elses = new ArrayList<String>();

			// size() - 1 skips the appended 其他 group, whose values come from adapter.elseInfo
			// instead.
			for (int i = 0; i < infosF.size() - 1; i++) {
				for (int j = 0; j < infosF.get(i).getLikeListInfo().size(); j++) {
					// Only children with a nonzero count are sent, and name, price, count and id
					// are filled together so one index refers to one item in all four lists.
					if (adapter.counts.get(i).get(j) != 0) {
						name.add(infosF.get(i).getLikeListInfo().get(j)
								.getRepairType());
						price.add(infosF.get(i).getLikeListInfo().get(j)
								.getFeeStandard() == null ? "0" : infosF
								.get(i).getLikeListInfo().get(j)
								.getFeeStandard());
						count.add(adapter.counts.get(i).get(j));
						ids.add(infosF.get(i).getLikeListInfo().get(j)
								.getRepairId());
					}
				}
			}
			// A missing or emptied custom fee, or a lone ".", counts as 0. Text that isn't a number
			// makes parseFloat throw NumberFormatException.
			String elsePriceText = adapter.elseInfo.getLikeListInfo().get(0)
					.getFeeStandard();
			float elsePrice = 0;
			// replace(".", "") makes both "" and "." count as empty, so they leave the price at 0.
			if (elsePriceText != null && !elsePriceText.replace(".", "").equals(""))
				elsePrice = Float.parseFloat(elsePriceText);
			String elseName = adapter.elseInfo.getLikeListInfo().get(0)
					.getRepairType();
			// The custom entry is sent when it has a nonzero price or a non-blank name; a blank
			// name becomes 其他. For example name "  " with text "30" gives else = ["其他", "30.0"],
			// and with no name and no price else = [""].
			if (elsePrice != 0 || !elseName.trim().equals("")) {
				if (elseName.trim().equals(""))
					elseName = "其他";
				elses.add(elseName);
				elses.add(elsePrice + "");
			} else {
				elses.add("");
			}

			Bundle bundle = new Bundle();
			bundle.putStringArrayList("name", name);
			bundle.putStringArrayList("price", price);
			bundle.putIntegerArrayList("count", count);
			bundle.putStringArrayList("id", ids);
			bundle.putStringArrayList("else", elses);
			Intent intent = new Intent();

			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Recomputes the running total into zong with the same selection and custom-entry rules as
	 * clickRight, but the loop covers every group in infosF and the custom entry counts once.
	 */
	private void getPrice() {
		ArrayList<String> name = new ArrayList<String>();
		ArrayList<String> price = new ArrayList<String>();
		ArrayList<Integer> count = new ArrayList<Integer>();

		for (int i = 0; i < infosF.size(); i++) {
			for (int j = 0; j < infosF.get(i).getLikeListInfo().size(); j++) {
				if (adapter.counts.get(i).get(j) != 0) {
					name.add(infosF.get(i).getLikeListInfo().get(j)
							.getRepairType());
					price.add(infosF.get(i).getLikeListInfo().get(j)
							.getFeeStandard() == null ? "0" : infosF.get(i)
							.getLikeListInfo().get(j).getFeeStandard());
					count.add(adapter.counts.get(i).get(j));
				}
			}
		}
		String elsePriceText = adapter.elseInfo.getLikeListInfo().get(0)
				.getFeeStandard();
		float elsePrice = 0;
		if (elsePriceText != null && !elsePriceText.replace(".", "").equals(""))
			elsePrice = Float.parseFloat(elsePriceText);
		String elseName = adapter.elseInfo.getLikeListInfo().get(0)
				.getRepairType();
		if (elsePrice != 0 || !elseName.trim().equals("")) {
			if (elseName.trim().equals(""))
				elseName = "其他";
			name.add(elseName);
			price.add(elsePrice + "");
			// The custom entry always has count 1 in the total.
			count.add(1);
		}
		float newPrice = 0;
		for (int i = 0; i < name.size(); i++) {
			// Each price string is parsed with Double.valueOf, so a non-numeric fee throws
			// NumberFormatException.
			newPrice += Double.valueOf(price.get(i)) * count.get(i);
		}
		// The cast drops the fraction: 2 × "12.5" plus a custom 3 gives 28.0, shown as "28", and
		// 19.9 would show as "19".
		zong.setText(((int)newPrice) + "");

	}

	/**
	 * Called through PriceChangeListener by the page 1 adapter, registered in initView and again
	 * in done.
	 */
	@Override
	public void change() {
		getPrice();
	}
}
