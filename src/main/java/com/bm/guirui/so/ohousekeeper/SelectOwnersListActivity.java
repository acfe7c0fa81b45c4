/*
 * Shows the owners from the employee owners-list request, sorted by the first pinyin letter of
 * each real name, with a side letter bar for jumping and a search box for filtering. onCreate
 * binds the adapter to the still-empty SourceDateList and then calls getData. done fills in sort
 * letters, sorts the result, and reapplies the current search text through filterData, which hands
 * a sorted subset to the adapter. Tapping a row stores that owner in the static oi and closes the
 * screen.
 */
package com.bm.guirui.so.ohousekeeper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.OwnerInfo;
import com.bm.guirui.so.myview.ClearEditText;
import com.bm.guirui.so.myview.SideBar;
import com.bm.guirui.so.utils.CharacterParser;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: SelectOwnersListActivity
 * @Description: 选择报修业主（按姓名首字母排序，可搜索）
 */
public class SelectOwnersListActivity extends BaseActivity implements
		SortMyOwnersNameAdapter.SortMyOwnersNameAdapterClickListener {
	/**
	 * 选中的业主，报修页在 onResume 里取走后置空
	 */
	public static OwnerInfo oi;

	private ListView lv_sol;
	private SideBar sidrbar;
	private TextView dialog;
	private ClearEditText et_search_sol;
	private SortMyOwnersNameAdapter adapter;

	/**
	 * done replaces this field with a new list, so the adapter keeps the original empty list until
	 * filterData calls updateListView.
	 */
	private List<OwnerInfo> SourceDateList = new ArrayList<OwnerInfo>();
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("选择业主");
		contentView(R.layout.activity_select_owners_list);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		lv_sol = findListViewById(R.id.lv_sol);
		sidrbar = (SideBar) findViewById(R.id.sidrbar);
		dialog = findTextViewById(R.id.dialog);
		et_search_sol = (ClearEditText) findViewById(R.id.et_search_sol);
		sidrbar.setTextView(dialog);
		// adapter is only assigned further down, but this callback runs on a touch, after onCreate
		// has finished.
		sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection returns -1 when no owner has that letter, and the list
				// then stays where it is.
				if (position != -1) {
					lv_sol.setSelection(position);
				}
			}
		});
		adapter = new SortMyOwnersNameAdapter(this, SourceDateList, this);
		lv_sol.setAdapter(adapter);

		// 根据输入框输入值的改变来过滤搜索
		et_search_sol.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		getData();
	}

	private void getData() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("state", "0");
		map.put("user_id", Config.getUserID(this));
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_OWNERS_LIST, this, map);
	}

	/**
	 * 填上姓名拼音首字母（A-Z，其它为 "#"）
	 */
	@SuppressLint("DefaultLocale")
	private List<OwnerInfo> filledData(List<OwnerInfo> date) {
		List<OwnerInfo> mSortList = new ArrayList<OwnerInfo>();
		if (date == null) {
			return mSortList;
		}
		for (OwnerInfo sortModel : date) {
			String pinyin = characterParser.getSelling(getNullData(sortModel.getRealname()));
			// Takes the first pinyin letter upper-cased, so "zhangsan" gives "Z". An empty pinyin
			// gives "#".
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			// Anything outside A–Z, such as a digit or a symbol, is grouped under "#".
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString);
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * 按姓名或拼音开头过滤
	 */
	private void filterData(String filterStr) {
		List<OwnerInfo> filterDateList = new ArrayList<OwnerInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			// With empty text the adapter gets SourceDateList itself, not a copy, so the sort
			// below reorders the source list in place.
			filterDateList = SourceDateList;
		} else {
			for (OwnerInfo sortModel : SourceDateList) {
				String name = getNullData(sortModel.getRealname());
				// A row matches if the typed text appears anywhere in the name, or if the name's
				// pinyin starts with it. For example, "zh" matches a name whose pinyin begins with
				// "zh".
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// The adapter's header logic relies on this sort keeping rows with the same letter next to
		// each other.
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onItemClicked(int position, OwnerInfo name) {
		// oi is static, so the choice outlives this activity after finish.
		oi = name;
		finish();
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		SourceDateList = filledData(JsonUtil.getListModle(jsonData, OwnerInfo[].class));
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		// Reapplying the current text keeps any filter typed before the response arrived.
		filterData(et_search_sol.getText().toString());
	}
}
