/*
 * Lets the user pick contacts from a grouped, expandable address book loaded from the server, then
 * either creates a Hyphenate chat group with them or returns their ids to the caller. initView
 * wires the views and calls show(), which posts a full-list request tagged 0, and done() rebuilds
 * the tree adapter from that reply. A search posts the same request tagged 1; its reply opens a
 * drop-down popup, and each check toggled there is copied onto matching employees in the main list
 * by employeeId. clickRight gathers checked uuids through getCheckList and, depending on the
 * "type" extra, asks for a group name and creates the group on a worker thread that reports back
 * through handler, or finishes with the ids.
 */
package com.bm.guirui.so.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.MailListAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.MailListInfo;
import com.bm.guirui.so.myview.ErrorXinXiDialog;
import com.bm.guirui.so.myview.SerchPopupWindow;
import com.bm.guirui.so.myview.TreeListView;
import com.bm.guirui.so.myview.menulistview.SwipeMenuListView;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录
 */
@SuppressLint("ShowToast")
public class ChatCreatGroupActivity extends BaseActivity{
	/** treeListView */
	private TreeListView tListView;
	/** tListView适配器 */
	private MailListAdapter mailistAdapter;
	/** 布局 */
	private LinearLayout layout;
	/** listView */
	private SwipeMenuListView listView;
	/** 通讯录信息集合 */
	private List<MailListInfo> maillistInfos;
	/** 搜索结果 */
	private List<MailListInfo> smaillistInfos;
	/** 搜索弹出框 */
	private SerchPopupWindow serch;
	/** 搜索框 */
	private EditText editText;
	/** 搜索框清除按钮 */
	private ImageView ivClear;
	
	/**创建类型*/
	public  static final int TYPE_CRETE = 0;
	/**添加类型*/
	public  static final int TYPE_ADD = 1;
	
	/**传入的类型*/
	private int type = 0;
	@Override
	protected void initView() {
		super.initView();
		setTitleName("选择联系人");
		setRightName("确定");
		contentView(R.layout.fragment_chat);
		
		// The shared layout's top bar is not used by this picker, so it is hidden.
		layout = findLinearLayoutById(R.id.ll_top_parent);
		layout.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, which is TYPE_CRETE, so the screen creates a new group
			// unless the caller passes TYPE_ADD (1).
			type = intent.getIntExtra("type", 0);
		}
		
		//搜索
		
		editText = (EditText) findViewById(R.id.et_serch_repair);
		editText.setHint("搜索姓名");
		// Search fires only on Enter key-down; returning false lets the EditText still handle the
		// key itself.
		editText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是回车键，执行搜索方法
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					// Empty text is ignored, so a search request (code 1) is never sent with a
					// blank userName.
					if(!editText.getText().toString().equals("")){
						getMailList(editText.getText().toString(), "", true);
					}
				}
				return false;
			}
		});
		ivClear = (ImageView) findViewById(R.id.iv_ed_clear);
		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the text is reset; a popup from an earlier search and the checks in the
				// main list stay as they are.
				editText.setText("");
			}
		});
		//talistview
		listView = (SwipeMenuListView) findViewById(R.id.smlv_message);
		listView.setVisibility(View.GONE);
		tListView = (TreeListView) findViewById(R.id.tlv_mail_list);
		tListView.setVisibility(View.VISIBLE);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		//当前数据
		maillistInfos = new ArrayList<MailListInfo>();
		// The adapter is set on an empty list so the tree has one before the network reply
		// arrives; done() replaces it with the loaded data.
		mailistAdapter = new MailListAdapter(getApplicationContext(), maillistInfos,true);
		tListView.setGroupIndicator(null);
		tListView.setAdapter(mailistAdapter);
		for (int i = 0; i < maillistInfos.size(); i++) {// 默认全部展开
			tListView.expandGroup(i);
		}
		tListView.setHeaderDividersEnabled(false);
		// Tapping a person flips mChecked[group][child]; mChecked is indexed like maillistInfos
		// groups and their employees, which getCheckList and the search sync both rely on.
		tListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// 根据条件点击哪个人就把哪个人的勾选进行切换
				mailistAdapter.mChecked.get(groupPosition).set(
						childPosition,
						!mailistAdapter.mChecked.get(groupPosition).get(
								childPosition));
				// 更新数据的显示
				mailistAdapter.notifyDataSetChanged();
				return false;
			}
		});
		// Starts the initial, unfiltered load.
		show();
	}
	/**
	 * 获取网络数据通讯录
	 */
	private void getMailList(String userName, String groupId,boolean isSearch) {
		// Both branches post the same parameters and differ only in request code: 1 for search,
		// which also shows a progress dialog hidden in done() case 1 or in error(), and 0 for the
		// initial load.
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("orgType", "orgType_pm");
			map.put("userName", userName);
			map.put("groupId", groupId);
			map.put("employeeId", Config.getUserID(this));
			// 默认第一页
			map.put("pageNo", "0");
			// Page 0 with a page size of 100000 asks for the whole address book in one response.
			map.put("pageSize", "100000");
			if(isSearch){
				HttpService
				.getInstance()
				.postMap(
						Urls.API_CHAT_MAILLIST,
						this, map, 1);
				showProgressDialog();
			}else{
				HttpService
				.getInstance()
				.postMap(
						Urls.API_CHAT_MAILLIST,
						this, map, 0);
			}
			
			
		} else {
			Toast.makeText(this, "无网络连接或连接不稳定。", 100).show();
		}
	}
	
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// what is the request code given to postMap in getMailList.
		switch (what) {
		case 0:// 普通
			// The list reference is replaced, so the adapter is rebuilt rather than notified; a
			// null parse becomes an empty list so getCheckList and the search sync loops have
			// something to iterate.
			maillistInfos = JsonUtil.getListModle(jsonData,
					MailListInfo[].class);
			if (maillistInfos == null) {
				maillistInfos = new ArrayList<MailListInfo>();
			}
			if (maillistInfos.size() != 0) {
				tListView.setGroupIndicator(null);
				mailistAdapter = new MailListAdapter(getApplicationContext(), maillistInfos,true);
				tListView.setAdapter(mailistAdapter);
				// Expands every group so all employees are visible at once.
				for (int i = 0; i < maillistInfos.size(); i++) {// 默认全部展开
					tListView.expandGroup(i);
				}
				tListView.setHeaderDividersEnabled(false);

			} else {
				Toast.makeText(getApplicationContext(), "没有数据", 100)
						.show();
			}
			break;
		case 1:// 搜索
			hideProgressDialog();
			smaillistInfos = new ArrayList<MailListInfo>();
			smaillistInfos = JsonUtil.getListModle(jsonData,
					MailListInfo[].class);
			// The parse result can be null, so both null and empty lead to the "no data" toast.
			if (smaillistInfos != null && smaillistInfos.size() != 0) {
				// The popup gets the search results, a child-click listener and the uuids already
				// checked in the main list.
				serch = new SerchPopupWindow(this, smaillistInfos,
						new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(
									ExpandableListView parent, View v,
									int groupPosition, int childPosition,
									long id) {
								// 根据条件点击哪个人就把哪个人的勾选进行切换
								serch.adapter.mChecked.get(groupPosition).set(
										childPosition,
										!serch.adapter.mChecked.get(
												groupPosition).get(
												childPosition));
								// 更新数据的显示
								serch.adapter.notifyDataSetChanged();
								// 同时更改主界面数据
								for (int i = 0; i < maillistInfos.size(); i++) {
									// Every main-list employee with the tapped person's employeeId
									// is updated, so someone listed under two departments gets the
									// same check value in both places.
									for (int j = 0; j < maillistInfos.get(i)
											.getEmployees().size(); j++) {
										if (maillistInfos.get(i).getEmployees()
												.get(j).getEmployeeId()
												.equals(smaillistInfos.get(groupPosition)
														.getEmployees()
														.get(childPosition)
														.getEmployeeId())) {
											// The flag is set, not toggled, so the main list
											// always ends up matching the popup's state for that
											// person.
											mailistAdapter.mChecked.get(i)
													.set(
															j,
															serch.adapter.mChecked
																	.get(groupPosition)
																	.get(childPosition));
										}
									}
								}
								//更新
								mailistAdapter.notifyDataSetChanged();
								return false;
							}
						}, true,getCheckList());
				// Anchors the result popup directly below the search box.
				serch.showAsDropDown(editText, 0, 0);
			} else {
				Toast.makeText(getApplicationContext(), "没有数据", 100)
						.show();
			}
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	public void error(String errorMsg) {
		// Also closes the progress dialog a search may have opened.
		hideProgressDialog();
		// A null or blank message falls back to a generic server-error text.
		Toast.makeText(getApplicationContext(),errorMsg==null||errorMsg.trim().equals("")?"连接服务器出错":errorMsg, 100).show();
	}
	
	/**
	 * 获取当前选中人员的uuid
	 * @return 当前选中人员的uuid集合
	 */
	private List<String> getCheckList(){
		// Walks every group and employee, keeping uuids whose check flag is set and whose uuid is
		// neither null nor empty; a person checked under two groups yields the same uuid twice.
		List<String> mList = new ArrayList<>();
		for (int i = 0; i < maillistInfos.size(); i++) {
			for (int j = 0; j < maillistInfos.get(i).getEmployees().size(); j++) {
				if (mailistAdapter.mChecked.get(i).get(j)&&maillistInfos.get(i).getEmployees().get(j).getUuid()!=null&&!maillistInfos.get(i).getEmployees().get(j).getUuid().equals("")) {
					mList.add(maillistInfos.get(i).getEmployees().get(j).getUuid());
				}
			}
		}
		return mList;
	}
	@Override
	public void clickLeft() {
		super.clickLeft();
	}
	@Override
	@SuppressLint("ResourceAsColor")
	public void clickRight() {
		super.clickRight();
		//获取选中的人员
		final List<String> mList = getCheckList();
		// Nothing is created or returned when no one is selected.
		if (mList.size()==0) {
			toast("选择为空");
		}else{
			// TYPE_CRETE asks for a group name first; any other type returns the ids straight to
			// the caller.
			if (type==TYPE_CRETE) {//如果是新建
				ErrorXinXiDialog.Builder builder = new ErrorXinXiDialog.Builder(this);
				// The name field is built in code and used as the dialog's whole content.
				final EditText et = new EditText(ChatCreatGroupActivity.this);
				et.setBackgroundColor(getResources().getColor(R.color.white));
				et.setPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(10f),
						DensityUtils.dp2px(10f), DensityUtils.dp2px(10f));
				et.setGravity(Gravity.CENTER_VERTICAL);
				et.setTextSize(DensityUtils.sp2px(10f));
			
				builder.setShowTitle(true);
				builder.setTitle("请输入讨论组名称");
				builder.setContentView(et);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Trimming means a name of only spaces is rejected and the dialog
								// stays open.
								String name = et.getText().toString().trim();
								if (name != null && name.length() > 0) {
									//开始创建
									creteGroup(mList.toArray(new String[mList.size()]), name);
									dialog.dismiss();
								} else {
									System.out.println("=====");
									Toast toast = Toast.makeText(ChatCreatGroupActivity.this, "请输入讨论组名称！", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.BOTTOM, 0, 0);
									toast.show();
								}
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				Dialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.show();
			}else{//添加返回
				Intent intent = new Intent();
				
				// The caller receives the selected uuids as a String[] under "ids" with RESULT_OK.
				intent.putExtra("ids", mList.toArray(new String[mList.size()]));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	private void toast(){
		Toast.makeText(this, "请输入讨论组名称！", Toast.LENGTH_LONG);
	}

	public void creteGroup(final String[] allMembers,final String name) {
		// The group is created off the UI thread; the outcome is posted to handler as what 0 on
		// success or 1 on HyphenateException.
		new Thread(new Runnable() {
			public void run() {
		try {
			// 最大人数
			EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
			// The group allows at most 200 members and uses the public open-join style.
			option.maxUsers = 200;
			option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
			emGroup = EMClient.getInstance().groupManager()
					.createGroup(name, "群简介", allMembers, "讨论组", option);
			// emGroup is assigned before message 0 is sent, so the handler can read it.
			handler.sendEmptyMessage(0);
		} catch (HyphenateException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
			}
		}).start();
	}
	
	private EMGroup emGroup;
	/**
	 * Created during construction on the UI thread, so dispatchMessage runs there and may touch
	 * views and start activities.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:// 成功

				// 跳转Activity
				String crete = "创建讨论组成功";
				Bundle bundle = new Bundle();
				// Passes the new group's id and name, the success text and type 0 to the chat
				// window, then finishes so Back does not return to the picker.
				bundle.putString("id", emGroup.getGroupId());
				bundle.putString("name", emGroup.getGroupName());
				bundle.putString("crete", crete);
				bundle.putInt("type", 0);
				openActivity(ChatWindowActivity.class,bundle);
				finish();
				break;
			case 1:
				toast("创建失败");
				break;
			default:
				break;
			}

		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with an empty "result" extra and finishes, instead of the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String result = "";
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void show(){
		// Loads the full address book with no name or group filter.
		getMailList("","",false);
	}
}
