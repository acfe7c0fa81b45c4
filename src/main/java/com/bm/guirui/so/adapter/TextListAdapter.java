/*
 * Binds text rows in one of four layouts selected by the constructor. These are a chat contact
 * list with check boxes, a patrol point list whose check box shows completion, and a plain text
 * list that can show check boxes (isMore) or an arrow icon (isHaveJt). Selection state for the
 * check-box modes lives in mChecked, one entry per string, and getView only reads it. getCount
 * counts lists in patrol mode and list otherwise.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.model.PatrolRoomInfo;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private List<PatrolRoomInfo> lists;
	private Context context;
	private boolean isMore = false;
	private boolean isPatrol = false;
	private boolean isHaveJt = false;
	private boolean isChat = false;
	/**
	 * One flag per string, all false at first. It is created only by the first two constructors,
	 * which are also the only ones that can set isMore or isChat, the modes that read it.
	 */
	public List<Boolean> mChecked;

	public TextListAdapter(Context context, ArrayList<String> list, boolean isMore) {
		this.list = list;
		this.context = context;
		mChecked = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			mChecked.add(false);
		}
		this.isMore = isMore;
	}

	public TextListAdapter(Context context, ArrayList<String> list, boolean isMore, boolean isChat) {
		this.list = list;
		this.context = context;
		this.isChat = isChat;
		mChecked = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			mChecked.add(false);
		}
		this.isMore = isMore;
	}

	/**
	 * Patrol mode uses lists and leaves list and mChecked unset.
	 */
	public TextListAdapter(Context context, List<PatrolRoomInfo> lists) {
		this.lists = lists;
		this.context = context;
		isPatrol = true;
	}

	/**
	 * Plain text mode without check boxes; haveJT true shows the arrow icon on each row.
	 */
	public TextListAdapter(Context context, boolean haveJT, ArrayList<String> list) {
		this.list = list;
		this.context = context;
		this.isHaveJt = haveJT;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (isPatrol) {
			count = lists == null ? 0 : lists.size();
		} else {
			count = list == null ? 0 : list.size();
		}
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Chat mode is tested first, so it takes precedence over the other flags.
		if (isChat) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_treelist_mail_child, null);
			}
			ViewHolder3 holder3 = ViewHolder3.getViewHolder(convertView);
			if (list.size() > 0) {
				holder3.text.setText(list.get(position));
				holder3.box.setVisibility(View.VISIBLE);
				holder3.box.setChecked(mChecked.get(position));
			}
		} else {
			if (isPatrol) {
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_patrol_room_type, null);
				}
				ViewHolder2 holder2 = ViewHolder2.getViewHolder(convertView);
				if (lists.size() > 0) {
					holder2.text.setText(lists.get(position).getPointName());
					// A state of "0" leaves the point unticked; any other value ticks it.
					holder2.box.setChecked(lists.get(position).getState().equals("0") ? false : true);
				}
			} else {
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_listview_text, null);
				}
				ViewHolder holder = ViewHolder.getViewHolder(convertView);
				if (list.size() > 0) {
					holder.text.setText(list.get(position));
					// The check box is shown only in isMore mode, where it mirrors mChecked for
					// this position, and is hidden otherwise so a recycled row does not keep it.
					if (isMore) {
						holder.box.setVisibility(View.VISIBLE);
						holder.box.setChecked(mChecked.get(position));
					} else {
						holder.box.setVisibility(View.GONE);
					}
					if (isHaveJt) {
						holder.imageView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Each layout has its own holder type, stored in the view tag by its getViewHolder on the
	 * first bind of that view.
	 */
	static class ViewHolder {
		TextView text;
		CheckBox box;
		ImageView imageView;

		public ViewHolder(View convertView) {
			text = (TextView) convertView.findViewById(R.id.tv_item_text);
			box = (CheckBox) convertView.findViewById(R.id.cb_list_more);
			imageView = (ImageView) convertView.findViewById(R.id.ib_jiantou);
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

	static class ViewHolder2 {
		TextView text;
		CheckBox box;

		public ViewHolder2(View convertView) {
			text = (TextView) convertView.findViewById(R.id.tv_list_patrol_text);
			box = (CheckBox) convertView.findViewById(R.id.cb_list_isdone);
		}

		public static ViewHolder2 getViewHolder(View convertView) {
			ViewHolder2 holder = (ViewHolder2) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder2(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	static class ViewHolder3 {
		TextView text;
		CheckBox box;

		public ViewHolder3(View convertView) {
			text = (TextView) convertView.findViewById(R.id.tv_name_mail);
			box = (CheckBox) convertView.findViewById(R.id.cb_chat_list_more);
		}

		public static ViewHolder3 getViewHolder(View convertView) {
			ViewHolder3 holder = (ViewHolder3) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder3(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}
