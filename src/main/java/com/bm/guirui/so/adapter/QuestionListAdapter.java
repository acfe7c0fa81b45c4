/*
 * Feeds patrol-room check items to an AdapterView in one of two modes chosen at construction. In
 * question mode each row shows a numbered item with two options that exclude each other and a
 * free-text box. The user's answers are kept in three parallel lists indexed by position: isClick
 * (an option is ticked), booleans (the ticked option is 正常) and statusDesc (the typed text). In
 * display mode rows only show each item's stored result and description. isSelect reads isClick
 * afterwards to tell whether every question was answered.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.model.PatrolRoomContentInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	/** 问题描述 **/
	public List<String> statusDesc;
	/**
	 * 每个问题是否选择了正常
	 **/
	public List<Boolean> booleans;
	/**
	 * Items to show. Its size fixes the number of rows and, in question mode, the size of the
	 * three answer lists built in the constructor.
	 */
	private List<PatrolRoomContentInfo> list;
	/** 判断默认是否调用checkbox **/
	private List<Boolean> isClick;
	private Context context;
	/**
	 * 当布局为Question时为true反之为false
	 **/
	private boolean isQuestion = false;

	public QuestionListAdapter(Context context, List<PatrolRoomContentInfo> list, boolean isQuestion) {
		this.list = list;
		this.context = context;
		this.isQuestion = isQuestion;
		// The answer lists exist only in question mode. They are built once here, one entry per
		// item, all unanswered (isClick false) with empty text, and are not resized later.
		if (isQuestion) {
			isClick = new ArrayList<Boolean>();
			booleans = new ArrayList<Boolean>();
			statusDesc = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				booleans.add(false);
				isClick.add(false);
				statusDesc.add("");
			}
		}
	}


	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Question-mode rows reuse views, so each bind must first detach the listeners left from
		// the position the view showed before.
		if (isQuestion) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_patrol_room_question, null);
			}
			final ViewHolder2 holder = ViewHolder2.getViewHolder(convertView);
			if (list.size() > 0) {
				// Numbers rows from one, e.g. position 0 with content X shows "1、X".
				holder.question.setText((position + 1) + "、" + list.get(position).getPatrolContent());
				holder.option1.setText("正常");
				holder.option2.setText("不正常");
				// Listeners are cleared before the setChecked and setText calls below. Otherwise a
				// view recycled from, say, position 0 and bound to position 8 would fire position
				// 0's listeners and overwrite its answers with position 8's.
				holder.option1.setOnCheckedChangeListener(null);
				holder.option2.setOnCheckedChangeListener(null);
				if (holder.watcher != null) {
					holder.editText.removeTextChangedListener(holder.watcher);
				}
				// A box is ticked only when this position has an answer: isClick true with
				// booleans true ticks 正常, isClick true with booleans false ticks 不正常, and isClick
				// false leaves both clear.
				holder.option1.setChecked(isClick.get(position) && booleans.get(position));
				holder.option2.setChecked(isClick.get(position) && !booleans.get(position));
				holder.editText.setText(statusDesc.get(position));
				holder.option1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Reads the box itself rather than isChecked. If option2 was ticked,
						// unticking it first fires option2's listener, which resets this position
						// to unanswered; the two sets after it then overwrite that with 正常.
						if (holder.option1.isChecked()) {
							holder.option2.setChecked(false);
							isClick.set(position, true);
							booleans.set(position, true);
						} else {
							isClick.set(position, false);
							booleans.set(position, false);
						}
					}
				});
				holder.option2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Mirrors option1: ticking 不正常 clears option1, whose listener resets the
						// flags, before this sets isClick true and booleans false. Unticking
						// leaves the position unanswered.
						if (holder.option2.isChecked()) {
							holder.option1.setChecked(false);
							isClick.set(position, true);
							booleans.set(position, false);
						} else {
							booleans.set(position, true);
							isClick.set(position, false);
						}
					}
				});
				// Kept in the holder so the next bind of this view can remove it; each watcher
				// writes only into the position it was created for.
				holder.watcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Copies the whole current text on every change, so statusDesc holds the
						// latest full description for this position.
						statusDesc.set(position, holder.editText.getText().toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				holder.editText.addTextChangedListener(holder.watcher);
			}
		} else {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_patrol_room_content, null);
			}
			final ViewHolder holder = ViewHolder.getViewHolder(convertView);
			if (list.size() > 0) {
				holder.question.setText((position + 1) + "、" + list.get(position).getPatrolContent());
				// Display mode: an isNormal of "0" shows 正常 and any other value shows 不正常.
				holder.normal.setText(list.get(position).getIsNormal().equals("0") ? "正常" : "不正常");
				holder.content.setText(list.get(position).getStatusDesc());
			}
		}
		return convertView;
	}

	/**
	 * <p>返回CheckBox是否被选择</p>
	 */
	public boolean isSelect(){
		// Returns true only when every question has a ticked option, and also true for an empty
		// list. It needs the question-mode constructor, because isClick is created only there.
		boolean isSelect = true;
		for (int i = 0; i < isClick.size(); i++) {
			if (!isClick.get(i)){
				isSelect = false;
				break;
			}
		}
		return isSelect;
	}

	/**
	 * Caches a display-mode row's views in the view tag so the lookups run once per inflated view;
	 * getViewHolder creates and stores it on first use.
	 */
	static class ViewHolder {
		TextView question;
		TextView normal;
		TextView content;

		public ViewHolder(View convertView) {
			question = (TextView) convertView.findViewById(R.id.tv_list_patrol_content_title);
			normal = (TextView) convertView.findViewById(R.id.cb_item_isnormal);
			content = (TextView) convertView.findViewById(R.id.tv_list_patrol_content_content);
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

	/**
	 * Question-mode holder, which also keeps the text watcher currently attached to editText.
	 */
	static class ViewHolder2 {
		TextView question;
		CheckBox option1;
		CheckBox option2;
		EditText editText;
		TextWatcher watcher;

		public ViewHolder2(View convertView) {
			question = (TextView) convertView.findViewById(R.id.tv_list_patrol_question);
			option1 = (CheckBox) convertView.findViewById(R.id.cb_item_option1);
			option2 = (CheckBox) convertView.findViewById(R.id.cb_item_option2);
			editText = (EditText) convertView.findViewById(R.id.et_item_describe);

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
}
