/*
 * Shows the logged-in employee's owners in a list sorted by the pinyin initial of each name. A
 * letter side bar jumps through the list, and a search box filters it. onCreate reads the user id,
 * and onActivityCreated wires the listeners and posts the owner-list request. The response comes
 * back through done, which parses the JSON into data. initData then copies those records through
 * filledData to attach sort letters, sorts them and creates the adapter. Filtering and the letter
 * bar do nothing until that adapter exists. Tapping a row opens MyOwnerDetailActivity with the
 * owner's id and address.
 */
package com.bm.guirui.so.ohousekeeper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.OwnerInfo;
import com.bm.guirui.so.myview.ClearEditText;
import com.bm.guirui.so.myview.SideBar;
import com.bm.guirui.so.utils.CharacterParser;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.PinyinComparator;
import com.bm.volley.ServiceResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: MyOwnersNameFragment
 * @Description: 按姓名的Fragment
 */
public class MyOwnersNameFragment extends Fragment implements SortMyOwnersNameAdapter.SortMyOwnersNameAdapterClickListener, ServiceResponseCallback {
	/**
	 * Static, so the position set in onItemClicked is shared by every instance of this fragment,
	 * not held per screen.
	 */
	public static int index;
	public static String name;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortMyOwnersNameAdapter adapter;
	private ClearEditText mClearEditText;// 搜索框

	/**
	 * Master list, carrying sort letters and kept sorted; filterData always filters from this
	 * list, never from the adapter's current contents.
	 */
	private List<OwnerInfo> SourceDateList;// 数据
	/**
	 * Raw records parsed from the server response; they are only read when building
	 * SourceDateList.
	 */
	private List<OwnerInfo> data;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	String uid;

	public static MyOwnersNameFragment newInstance() {
		return new MyOwnersNameFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = Config.getUserID(getActivity());
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the root are ignored; the lint
		// suppression above covers this.
		View view = inflater.inflate(R.layout.fragment_myowners_name, null);
		sortListView = (ListView) view.findViewById(R.id.lv_mon);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar_mon);
		dialog = (TextView) view.findViewById(R.id.dialog_mon);
		mClearEditText = (ClearEditText) view.findViewById(R.id.et_search_mon);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				// A result of -1 means no row has that initial, so the list keeps its current
				// scroll position.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This row-click path sends an empty addressid, whereas onItemClicked sends the
				// owner's room id.
				Intent it = new Intent(getActivity(), MyOwnerDetailActivity.class);
				it.putExtra("id", adapter.getItem(position).getUserid());
				it.putExtra("addressid", "");
				it.putExtra("address", adapter.getItem(position).getAddress());
				startActivity(it);
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs on every change, including deletions that empty the box, which
				// brings back the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Sent once, after the listeners are wired, so done can safely fill the list view.
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("state", "0");
		map.put("user_id", uid);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_OWNERS_LIST, this, map);
	}

	private void initData() {
		// Runs only from done, after data has been set; every reply rebuilds SourceDateList and
		// replaces the adapter.
		SourceDateList = filledData(data);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortMyOwnersNameAdapter(getContext(), SourceDateList, this);
		sortListView.setAdapter(adapter);
	}

	/**
	 * 为ListView填充数据
	 */
	@SuppressLint("DefaultLocale")
	private List<OwnerInfo> filledData(List<OwnerInfo> date) {
		// Builds new OwnerInfo objects carrying six copied fields plus a sort letter, rather than
		// adding letters to the parsed objects.
		List<OwnerInfo> mSortList = new ArrayList<OwnerInfo>();

		for (int i = 0; i < date.size(); i++) {
			OwnerInfo sortModel = new OwnerInfo();
			sortModel.setRealname(date.get(i).getRealname());
			sortModel.setAddress(date.get(i).getAddress());
			sortModel.setAvatar(date.get(i).getAvatar());
			sortModel.setUserid(date.get(i).getUserid());
			sortModel.setPhone(date.get(i).getPhone());
			sortModel.setRoomId(date.get(i).getRoomId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getRealname());
			// The initial is the first pinyin character in upper case. For example, pinyin
			// "zhangsan" gives "Z", and an empty pinyin string gives "#".
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// Typing before the server reply arrives is ignored because there is nothing to filter
		// yet.
		if (SourceDateList == null || adapter == null) {
			return;
		}
		List<OwnerInfo> filterDateList = new ArrayList<OwnerInfo>();
		System.out.println("filterStr-->" + filterStr);
		System.out.println("TextUtils.isEmpty(filterStr)-->" + TextUtils.isEmpty(filterStr));
		if (TextUtils.isEmpty(filterStr)) {
			// This aliases the master list itself rather than copying it, so the sort below
			// re-sorts SourceDateList in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (OwnerInfo sortModel : SourceDateList) {
				String name = sortModel.getRealname();
				// A name matches if the typed text appears anywhere in the name, or if the full
				// pinyin starts with it. For example, "zh" matches a name whose pinyin is
				// "zhangsan", and a Chinese character matches by substring.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		if (filterDateList != null) {
			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}
	}
	@Override
	public void onItemClicked(int position, OwnerInfo name) {
		// Stores the tapped position in the static index, then redraws the rows before opening the
		// detail screen.
		MyOwnersNameFragment.index = position;
		adapter.notifyDataSetChanged();
		Intent it = new Intent(getActivity(), MyOwnerDetailActivity.class);
		it.putExtra("id", name.getUserid());
		// This callback passes the owner's room id as addressid, unlike the plain row click.
		it.putExtra("addressid", name.getRoomId());
		it.putExtra("address", name.getAddress());
		startActivity(it);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		// Each reply replaces data and rebuilds the list; filter text that was typed earlier is
		// not reapplied to the new adapter.
		data = JsonUtil.getListModle(jsonData, OwnerInfo[].class);
		initData();
	}

	/**
	 * Failures are ignored, so the adapter is never created and the list, search box and side bar
	 * stay inactive.
	 */
	@Override
	public void error(String errorMsg) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking: onPause ends the page that onResume started, so the two calls
		// always come in pairs.
		MobclickAgent.onPageEnd("我的业主——按姓名");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的业主——按姓名");
	}

}
