/*
 * Shows a full-screen, focusable popup that lists the given strings above a cancel text. The rows
 * come from the inner adapter, which reads the same names list, and taps on rows go to the
 * caller's listener. Tapping the cancel text or calling close dismisses the popup; when
 * isClickOutSide is true, a tap handled by the root layout dismisses it too.
 */
package com.bm.guirui.so.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;

import java.util.List;

/**
 * 更多
 */
@SuppressLint("ViewConstructor")
public class MenuPopupWindow extends PopupWindow {
	private Context context;
	private ListView menu;
	private TextView qx;
	private View menuView;
	private List<String> names;
	private RelativeLayout rl_pop_menu;

	public MenuPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick, List<String> names,
			boolean isClickOutSide) {
		super(context);
		this.context = context;
		this.names = names;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.pop_select_menu, null);
		menu = (ListView) menuView.findViewById(R.id.lv_pop_listview);
		qx = (TextView) menuView.findViewById(R.id.tv_pop_qx);
		rl_pop_menu = (RelativeLayout) menuView.findViewById(R.id.rl_pop_menu);
		menu.setAdapter(new MenuPopAdapter());
		// With a null listener the rows still show, but tapping them does nothing. This listener
		// does not dismiss the popup, so a caller calls close when it should go away.
		if(itemsOnClick!=null){
			menu.setOnItemClickListener(itemsOnClick);
		}
		// 设置按钮监听
		qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(menuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// The root layout fills the popup, so with this flag set, taps that reach it rather than
		// the list close the popup.
		if(isClickOutSide){
			// 点击列表外的区域时关闭弹出框
			rl_pop_menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		
	}

	// 关闭popupwindow
	public void close() {
		dismiss();
	}

	class MenuPopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null names list shows an empty menu, and the list then never asks getItem or
			// getView for a row.
			return names == null ? 0 : names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.item_pop_menu, null);
			TextView name = (TextView) view.findViewById(R.id.tv_pop_menu);
			// Picks a row background from the row's position: a single item gets its own drawable;
			// otherwise the first, last and middle rows get the top, bottom and center drawables.
			if (names.size() == 1) {
				name.setBackgroundResource(R.drawable.pop_tip_bg_btn);
			} else if (position == 0) {
				name.setBackgroundResource(R.drawable.pop_top);
			} else if (position == names.size() - 1) {
				name.setBackgroundResource(R.drawable.pop_bottom);
			} else {
				name.setBackgroundResource(R.drawable.pop_center);
			}
			name.setText(names.get(position));
			return view;
		}

	}

}
