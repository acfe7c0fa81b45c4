package com.bm.guirui.so.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.MailListAdapter;
import com.bm.guirui.so.model.MailListInfo;

import java.util.List;

/**
 * 二级树搜索结果展示
 * @see android.widget.PopupWindow
 */
@SuppressLint("ViewConstructor")
public class SerchPopupWindow extends PopupWindow {

	// ExpandableListView 二级树布局
	private TreeListView treeListView;
	// 二级树的适配器
	public MailListAdapter adapter;

	// 弹出二级树的窗体
	private View popView;
	// 关闭
	private TextView textView;

	/**
	 * infos must be non-null. A null mChecked means nothing is preselected. isMore changes the
	 * close label and is passed on to the adapter.
	 */
	public SerchPopupWindow(Activity context,
			List<MailListInfo> infos,
			ExpandableListView.OnChildClickListener clickListener,boolean isMore,List<String> mChecked) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.
				                  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 通用界面布局
		popView = inflater.inflate(R.layout.pop_treelist, null);// 获取需要加载的布局
		
		treeListView = (TreeListView) popView.findViewById(R.id.tlv_pop_treelist);
		textView = (TextView) popView.findViewById(R.id.pop_list_close);
		
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				close();
			}
		});
		// A null group indicator removes the default expand arrow.
		treeListView.setGroupIndicator(null);
		if(isMore){
			textView.setText("收起并继续选择");
		}
		adapter = new MailListAdapter(context, infos,isMore);
		// Marks adapter.mChecked[i][j] when employee j of group i has a uuid in mChecked. This
		// relies on the adapter building mChecked per group and per employee in the same order as
		// infos. The cost is groups × employees × checked ids, and a repeated id just sets true
		// again.
		if(mChecked!=null){
			for (int i = 0; i < infos.size(); i++) {
				for (int j = 0; j < infos.get(i).getEmployees().size(); j++) {
					for(int k=0;k<mChecked.size();k++){
						if(mChecked.get(k).equals(((MailListInfo.Employees) infos.get(i).getEmployees().get(j)).getUuid())){
							adapter.mChecked.get(i).set(j, true);
						}
					}
				}
			}
		}
		treeListView.setAdapter(adapter);
		
		// Groups can only be expanded once the adapter is set, so this runs after setAdapter;
		// every group opens.
		for (int i = 0; i < infos.size(); i++) {
			treeListView.expandGroup(i);
		}
		
		treeListView.setHeaderDividersEnabled(false);// 不分割组视图
		// 设置点击事件
		treeListView.setOnChildClickListener(clickListener);

		// 设置弹出窗体的View
		this.setContentView(popView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 返回按钮也可关闭popupWindow
		this.setFocusable(true);
		
	}

	/**
	 * 关闭该popupWindows
	 */
	public void close() {
		dismiss();
	}
}
