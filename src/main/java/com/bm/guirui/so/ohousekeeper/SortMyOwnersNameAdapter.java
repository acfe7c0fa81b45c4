/*
 * Backs the owner list with a section index keyed by each owner's sort letter. The list is
 * expected to be sorted so that owners sharing a letter sit next to each other. getView shows the
 * letter header only on the first row of each group, found by comparing the row's section with
 * getPositionForSection. The side bar uses the same lookup to jump. Row taps go to the listener
 * with the position and the owner.
 */
package com.bm.guirui.so.ohousekeeper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.OwnerInfo;
import com.bm.guirui.so.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SortMyOwnersNameAdapter
 * @Description: 按姓名首字母排好的业主列表，每组第一行上面显示字母
 */
public class SortMyOwnersNameAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<OwnerInfo> list;
	private SortMyOwnersNameAdapterClickListener mListener;

	public SortMyOwnersNameAdapter(Context mContext, List<OwnerInfo> list,
			SortMyOwnersNameAdapterClickListener mListener) {
		this.mContext = mContext;
		// A null list becomes an empty one, so getCount and getItem never dereference null.
		this.list = list == null ? new ArrayList<OwnerInfo>() : list;
		this.mListener = mListener;
	}

	/**
	 * 列表数据变化时（搜索过滤）刷新
	 */
	public void updateListView(List<OwnerInfo> list) {
		// Keeps the caller's list reference, so later changes the caller makes to that list show
		// up after the next notify.
		this.list = list == null ? new ArrayList<OwnerInfo>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OwnerInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Captured as final for the click listener below, which must report this row's owner.
		final OwnerInfo item = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_select_owners, null);
			vh = new ViewHolder();
			vh.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.rl_item_list_sol);
			vh.ivHead = (ImageView) convertView.findViewById(R.id.civ_head_item_list_so);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name_item_list_so);
			vh.tvAddress = (TextView) convertView.findViewById(R.id.tv_address_item_list_so);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 该行是它那个字母的第一行时显示字母
		int section = getSectionForPosition(position);
		// For rows A, A, B: row 1 has section 'A', but the first 'A' row is 0, so its header is
		// hidden. Row 2 is the first 'B', so its header shows.
		if (position == getPositionForSection(section)) {
			vh.tvLetter.setVisibility(View.VISIBLE);
			vh.tvLetter.setText(item.getSortLetters());
		} else {
			vh.tvLetter.setVisibility(View.GONE);
		}
		vh.tvName.setText(item.getRealname());
		vh.tvAddress.setText(item.getAddress());
		ImageUtil.setCircleImage(vh.ivHead, Urls.BASE_IMAGE_URL + item.getAvatar());
		// Rows are recycled, so the listener is set again on every bind to carry the current
		// position and item.
		vh.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClicked(position, item);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvLetter;
		RelativeLayout rl;
		ImageView ivHead;
		TextView tvName;
		TextView tvAddress;
	}

	/**
	 * 第 position 行的首字母（char 值）
	 */
	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		// The section is the char code of the first letter. A missing letter counts as '#'.
		return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
	}

	/**
	 * 首字母为 section 的第一行，没有时 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan, and getView calls it once per bound row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr != null && sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section labels are returned; only the position and section mapping is used.
		return null;
	}

	public interface SortMyOwnersNameAdapterClickListener {
		/**
		 * 点了一行：位置和那一行的业主
		 */
		public void onItemClicked(int position, OwnerInfo name);
	}
}
