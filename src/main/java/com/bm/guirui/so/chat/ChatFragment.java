/*
 * Shows two tabs: a list of group conversations read from the EMClient chat SDK, and an employee
 * directory fetched over HTTP. initView wires the views and registers a "new_message" receiver,
 * then change(0) opens the conversation tab. That tab's list and swipe-to-delete menu are built
 * once by show() after a 200 ms delay. change(1) loads the directory through getMailList, and the
 * callback done() uses the request code to tell a full load (0) from a name search (1). Tapping an
 * employee opens showMenu, which can create a discussion group on a worker thread and hand the
 * result to the main-thread handler through the shared emGroup field.
 */
package com.bm.guirui.so.chat;

import static com.hyphenate.chat.EMMessage.ChatType.Chat;
import static com.hyphenate.chat.EMMessage.ChatType.GroupChat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.MailListAdapter;
import com.bm.guirui.so.base.BaseFragment;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.MailListInfo;
import com.bm.guirui.so.model.MessageListInfo;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.myview.ErrorXinXiDialog;
import com.bm.guirui.so.myview.MenuPopupWindow;
import com.bm.guirui.so.myview.ProDialoging;
import com.bm.guirui.so.myview.SerchPopupWindow;
import com.bm.guirui.so.myview.TreeListView;
import com.bm.guirui.so.myview.menulistview.SwipeMenu;
import com.bm.guirui.so.myview.menulistview.SwipeMenuCreator;
import com.bm.guirui.so.myview.menulistview.SwipeMenuItem;
import com.bm.guirui.so.myview.menulistview.SwipeMenuListView;
import com.bm.guirui.so.ohousekeeper.ViewHolder;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.bm.volley.ServiceResponseCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupManager.EMGroupOptions;
import com.hyphenate.chat.EMGroupManager.EMGroupStyle;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements ServiceResponseCallback so HttpService can report back through done() and error();
 * the integer passed to postMap comes back as done()'s what argument.
 */
public class ChatFragment  extends BaseFragment implements ServiceResponseCallback{
	private ImageButton ib_top_left;
	private RadioButton rbTopLeft, rbTopRight;
	private ImageButton tv_top_right;
	private SwipeMenuListView listView;
	private TreeListView tListView;
	private EditText editText;
	private ImageView ivClear;
	private View vGroup;
	private MailListAdapter mailistAdapter;
	private MenuPopupWindow menu;
	/**
	 * True until a directory load returns a non-empty list; error() sets it back to true, so
	 * returning to the contacts tab requests the directory again.
	 */
	private boolean isNull=true;
	private List<MailListInfo> smaillistInfos;
	private SerchPopupWindow serch;
	/**
	 * Rebuilds the conversation list whenever a "new_message" broadcast arrives. It is registered
	 * in initView and unregistered in onDestroyView, so it lives exactly as long as the fragment's
	 * view.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
		  if (intent.getAction().equals("new_message")) {
		       getMessageList();
		       if (adapter != null)
		       adapter.notifyDataSetChanged();
		  }  
		  }
		 };
	@Override
	public View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_chat, null);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String sType=null;
	    if(data!=null)
		sType = data.getStringExtra("result");
			if (sType != null && !sType.trim().equals("")) {
			}
	}

	@Override
	public void initView(View v) {
		ib_top_left = (ImageButton) v.findViewById(R.id.ib_top_left);
		rbTopLeft = (RadioButton) v.findViewById(R.id.rb_top_left);
		rbTopRight = (RadioButton) v.findViewById(R.id.rb_top_right);
		tv_top_right = (ImageButton) v.findViewById(R.id.ib_top_right);
		ib_top_left.setVisibility(View.GONE);
		tv_top_right.setImageResource(R.drawable.add_right);
		tv_top_right.setVisibility(View.VISIBLE);
		rbTopLeft.setText("讨论组");
		rbTopRight.setText("通讯录");
		vGroup =  v.findViewById(R.id.v_group_message);
		editText=(EditText) v.findViewById(R.id.et_serch_repair);
		ivClear=(ImageView) v.findViewById(R.id.iv_ed_clear);
		listView = (SwipeMenuListView) v.findViewById(R.id.smlv_message);
		tListView=(TreeListView) v.findViewById(R.id.tlv_mail_list);
		// Shown only for name searches and dismissed in done() case 1 or in error(), so a full
		// directory load runs without a spinner.
		progressDialog=new ProDialoging(getContext());
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		ArrayList<List<MessageListInfo>> itemList = new ArrayList<List<MessageListInfo>>();
		ArrayList<MessageListInfo> item = new ArrayList<MessageListInfo>();
		itemList.add(item);
		tListView.setGroupIndicator(null);
		// Gives the tree view an empty adapter before any response arrives; done() later replaces
		// both this list and the adapter.
		maillistInfos = new ArrayList<MailListInfo>();
		mailistAdapter=new MailListAdapter(getContext(), maillistInfos);
		tListView.setAdapter(mailistAdapter);
		tListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
					// groupPosition indexes a MailListInfo group and childPosition an employee
					// inside it. The lookup reads the field that done() reassigns, so the indices
					// match the adapter currently attached.
					showMenu(maillistInfos.get(groupPosition).getEmployees().get(childPosition).getUuid());
				return false;
			}
		});
		// Must run after every findViewById above, because change() touches listView, tListView,
		// editText and vGroup.
		change(0);
			ivClear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.setText("");
				}
			});
			rbTopLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					change(0);
				}
			});
			rbTopRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					change(1);
				}
			});
			tv_top_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							com.bm.guirui.so.chat.ChatCreatGroupActivity.class);
					// Opens the group-creation screen with request code 0; any result comes back
					// through onActivityResult.
					startActivityForResult(intent, 0, null);
				}
			});
			IntentFilter myIntentFilter = new IntentFilter();  
			myIntentFilter.addAction("new_message");
	        //注册广播        
	        getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);  
			
	}
	
	@Override
	public void onDestroyView() {
		// Unregistering before super keeps the receiver paired with the registration made in
		// initView; each new view registers it again.
		getContext().unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}

	/**
	 * Offers two actions for the tapped employee. "Chat" asks for a name and creates a discussion
	 * group with that uuid as the listed member. "Video" opens ChatShipinActivity with
	 * isComingCall false, but only while the client is connected.
	 */
	public void showMenu(final String uuid) {
		List<String> l=new ArrayList<>();
		l.add("聊  天");
		l.add("视  频");
		OnItemClickListener itemClickListener=new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
					case 0:
						ErrorXinXiDialog.Builder b=new ErrorXinXiDialog.Builder(getContext());
						final EditText et=new EditText(getContext());
						et.setBackgroundColor(getContext().getResources().getColor(R.color.white));
						et.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(10), DensityUtils.dp2px(10), DensityUtils.dp2px(10));
						et.setGravity(Gravity.CENTER_VERTICAL);
						et.setTextSize(DensityUtils.sp2px(10));
						b.setShowTitle(true);
						b.setTitle("请输入讨论组名称");
						b.setContentView(et);
						b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The input is trimmed, so a name of only spaces counts as empty:
								// the dialog stays open and a toast asks again. Otherwise the
								// group is created and both the menu and the dialog close.
								String name=et.getText().toString().trim();
								if(name!=null&&name.length()>0){
									creteGroup(new String[]{uuid},name);
									menu.dismiss();
									dialog.dismiss();
								}else{
									System.out.println("=====");
									Toast toast=Toast.makeText(getContext(), "请输入讨论组名称！", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.BOTTOM, 0, 0);
									toast.show();
								}
							}
						});
						b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						});
						Dialog dialog=b.create();
						// Not cancelable, so only the two buttons can close the name dialog.
						dialog.setCancelable(false);
						dialog.show();
						break;
					case 1:
						if (!EMClient.getInstance().isConnected())
							Toast.makeText(getContext(), "尚未连接至服务器，请稍后重试", Toast.LENGTH_SHORT).show();
						else {
							startActivity(new Intent(getContext(), ChatShipinActivity.class).putExtra("username", uuid).putExtra("isComingCall", false));
						}
						menu.dismiss();
						break;
				}
			}
		};
		menu=new MenuPopupWindow(getActivity(),itemClickListener,l,true);
		// Fragment.getView() here returns the inflated root, and the popup is anchored at the
		// bottom centre of its ll_chat_fragment layout.
		menu.showAtLocation((View) getView().findViewById(R.id.ll_chat_fragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void initData() {
	}
	/**
	 * id 0 selects the conversation tab and id 1 the contacts tab; each switch clears the search
	 * text. The radio buttons' tags act as first-visit flags: the conversation list is built only
	 * once, while the directory loads on the first visit and again whenever the last load was
	 * empty or failed.
	 */
	public void change(int id) {
		switch (id) {
		case 0:
			listView.setVisibility(View.VISIBLE);
			tListView.setVisibility(View.GONE);
			editText.setHint("搜索讨论组名称");
			editText.setText("");
			vGroup.setVisibility(View.VISIBLE);
			if(rbTopLeft.getTag()==null){
				show();
				rbTopLeft.setTag("show");
			}
			// Enter-to-search applies only to the directory, so the listener is removed on the
			// conversation tab.
			editText.setOnKeyListener(null);
			break;
		case 1:
			listView.setVisibility(View.GONE);
			tListView.setVisibility(View.VISIBLE);
			editText.setHint("搜索姓名");
			editText.setText("");
			vGroup.setVisibility(View.GONE);
			if(isNull||rbTopRight.getTag()==null){
				loadMailList();
				rbTopRight.setTag("show");
			}
			editText.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					//判断是否为回车键  
			        if ((keyCode == KeyEvent.KEYCODE_ENTER) &&event.getAction()==KeyEvent.ACTION_DOWN) //event.getAction()为按下或抬起  
			        {  
			        	//关闭软键盘  
			            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			            // 显示或者隐藏输入法 
			            imm.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
			            //隐藏软件盘
			            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			            // A non-empty query goes out as a search (request code 1), and its results
			            // appear in a popup instead of replacing the tree.
			            if(!editText.getText().toString().equals(""))
			            getMailList(editText.getText().toString(), "", true);
			        }
					return false;
				}
			});
			break;

		}
	}
	private List<MessageListInfo> infos;
	private MyMessageAdapter adapter;
	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only after show() has run, and infos is created there too; before
		// that point a refresh is skipped.
		if (adapter != null) {
			getMessageList();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Renders the infos list. getItem returns null and getItemId returns 0, so click handlers
	 * index infos by position directly.
	 */
	class MyMessageAdapter extends BaseAdapter {
		public MyMessageAdapter() {
		}
		@Override
		public int getCount() {
			return infos.size();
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
			if (convertView == null) {
				convertView = View.inflate(getContext() ,R.layout.item_smlistview_message, null);
			}
				ViewHolder holder = ViewHolder.getViewHolder(convertView);
			if(infos.size()>0){
				holder.name.setText(infos.get(position).getName());
				holder.time.setText(infos.get(position).getTime());
				String count=infos.get(position).getCount()+"";
				// The error flag takes priority and shows "!". Otherwise the unread count is
				// shown, capped at "99+" (150 becomes "99+", 7 stays "7"), and a count of 0 hides
				// the badge.
				if(infos.get(position).isErrer()){
					holder.count.setVisibility(View.VISIBLE);
					holder.count.setText("!");
				}else{
					if(infos.get(position).getCount()>0){
						holder.count.setVisibility(View.VISIBLE);
						if(infos.get(position).getCount()>99){
							count="99+";
						}
						holder.count.setText(count);
					}else{
						holder.count.setVisibility(View.GONE);
					}
				}
				// Hides the divider view under the last row only.
				if (position == infos.size() - 1) {
						holder.v.setVisibility(View.GONE);
			    }else{
						holder.v.setVisibility(View.VISIBLE);
						}
			}
			return convertView;
		}
	}
	/**
	 * isShow1 guards show(), so the conversation adapter and its listeners are built once per
	 * fragment instance even if change(0) runs again.
	 */
	private boolean isShow1 = false;
	private boolean isShow2 = false;
	private List<MailListInfo> maillistInfos;
	public ProDialoging progressDialog;
	private EMGroup emGroup;
	
	/**
	 * Posts the setup 200 ms later on the calling thread's looper. When it runs, it creates infos,
	 * fills it from the SDK, attaches the adapter, and installs a single red "删除" swipe item, the
	 * delete confirmation and the row click that opens the chat window.
	 */
	public void show() {
				if (!isShow1) {
					isShow1 = true;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							infos = new ArrayList<MessageListInfo>();
							getMessageList();
							adapter = new MyMessageAdapter();
							listView.setAdapter(adapter);
							SwipeMenuCreator creator = new SwipeMenuCreator() {
								@Override
								public void create(SwipeMenu menu) {
									// create "delete" item
									SwipeMenuItem deleteItem = new SwipeMenuItem(
											getContext());
									// set item background
									deleteItem.setBackground(new ColorDrawable(Color
											.rgb(0xF9, 0x3F, 0x25)));
									// set item width
									deleteItem.setWidth(DensityUtils.dp2px(60));
									// set item title
									deleteItem.setTitle("删除");
									// set item title fontsize
									deleteItem.setTitleSize(18);
									// set item title font color
									deleteItem.setTitleColor(Color.WHITE);
									// add to menu
									menu.addMenuItem(deleteItem);
								}
							};
							// set creator
							listView.setMenuCreator(creator);
							// 左右滑动删除
							listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
										@Override
										public void onMenuItemClick(final int position,
												SwipeMenu menu, int index) {
											// The swipe menu holds only the delete item, so index
											// 0 is the only case handled.
											switch (index) {
											case 0:
												final DialogPopupWindow tips = new DialogPopupWindow(getActivity(), "提示", "是否删除记录", "取消", "确定", 0, true);
												tips.showAtLocation((View) rootView.findViewById(R.id.ll_chat_fragment), Gravity.CENTER, 0, 0);
												tips.setElseClickListener(new DialogPopupWindow.ElseClickListener() {
													@Override
													public void clickElse() {
														//删除和某个user会话，如果需要保留聊天记录，传false
														EMClient.getInstance().chatManager().deleteConversation(infos.get(position).getId(), true);
														infos.remove(position);
														adapter.notifyDataSetChanged();
														tips.close();
													}
												});
												adapter.notifyDataSetChanged();
												break;
											}
										}
									});
							// set SwipeListener
							listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
										@Override
										public void onSwipeStart(int position) {
										}
										@Override
										public void onSwipeEnd(int position) {
										}
									});
							listView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Bundle bundle=new Bundle();
									// Rows from this list open the chat window with type 0, while
									// directory search hits use type 1.
									bundle.putString("id", infos.get(position).getId());
									bundle.putString("name", infos.get(position).getName());
									bundle.putInt("type", 0);
									openActivity(ChatWindowActivity.class, bundle);
								}
							});
						}
					}, 200);
				}
	}
	public void loadMailList() {
		getMailList("", "", false);
	}
	/**
	 * Checks the network first and only shows a toast if there is none. pageNo 0 with pageSize
	 * 100000 asks for the whole directory in one page, filtered by userName and groupId when they
	 * are given. A search (code 1) also shows the progress dialog, while a full load (code 0) does
	 * not.
	 */
	private void getMailList(String userName,String groupId,boolean isSearch) {
		if (NeteworkUtils.isNetworkAvailable(getContext())==false
			||NeteworkUtils.checkNetState(getContext())==false) {
			Toast.makeText(getContext(), "无网络连接或连接不稳定。", 100).show();
		}else{
			String url = Urls.API_CHAT_MAILLIST;
			Map<String, String> map = new HashMap<String, String>();
			map.put("orgType", "orgType_pm");
			map.put("userName",userName);
			map.put("groupId",groupId);
			map.put("pageNo", "0");
			map.put("pageSize", "100000");
			map.put("employeeId", Config.getUserID(getContext()));
			if(isSearch){
				HttpService.getInstance().postMap(url, this, map, 1);
				if(!progressDialog.isShowing()){
					progressDialog.show();
				}
			}else{
			HttpService.getInstance().postMap(url, this, map, 0);
		}
	
		}	
	}
	@Override
	public void done(String msg, int what, String jsonData) {
		switch (what) {
		case 0:
			// An empty or unparsable reply sets isNull, so the next tab switch retries. Otherwise
			// a new adapter is attached and every group is expanded, so all employees are visible
			// at once.
			maillistInfos = JsonUtil.getListModle(jsonData, MailListInfo[].class);
			if (maillistInfos == null||maillistInfos.size()==0) {
				isNull=true;
				Toast.makeText(getContext(), "没有数据", 100).show();
				} else {
					isNull=false;
				tListView.setGroupIndicator(null);
				mailistAdapter =new MailListAdapter(getContext(), maillistInfos);
				tListView.setAdapter(mailistAdapter);
				for (int i = 0; i < maillistInfos.size(); i++) {
					tListView.expandGroup(i);
				}
			tListView.setHeaderDividersEnabled(false);
				}
			break;
		case 1:
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Search hits appear in a SerchPopupWindow dropped below the search box. Tapping an
			// employee opens the chat window with that employee's uuid and full name, using type
			// 1.
			smaillistInfos=new ArrayList<MailListInfo>();
			smaillistInfos = JsonUtil.getListModle(jsonData, MailListInfo[].class);
			if (smaillistInfos==null||smaillistInfos.size()==0) {
				Toast.makeText(getContext(), "没有数据", 100).show();
			}else{
			serch = new SerchPopupWindow(getActivity(), smaillistInfos,new OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					Bundle bundle=new Bundle();
					bundle.putString("id", smaillistInfos.get(groupPosition).getEmployees().get(childPosition).getUuid());
					bundle.putString("name", smaillistInfos.get(groupPosition).getEmployees().get(childPosition).getFullName());
					bundle.putInt("type", 1);
					openActivity(ChatWindowActivity.class, bundle);
					return false;
				}
			}, false,null);
			serch.showAsDropDown(editText, 0, 0);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		// Marking the directory as empty makes the next visit to the contacts tab reload it. A
		// blank error message falls back to a generic server-error text.
		isNull=true;
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		Toast.makeText(getContext(),
				(errorMsg == null || errorMsg.trim().equals("")) ? "连接服务器出错"
						: errorMsg, 100).show();
	}
	
	/**
	 * createGroup blocks and can throw HyphenateException, so it runs on a new thread. The group
	 * is stored in emGroup before message 0 is sent, so the handler can read it; a failure sends
	 * message 1 instead. Groups allow up to 200 members and are public and open to join.
	 */
	public void creteGroup(final String[] allMembers,final String name) {
		new Thread(new Runnable() {
			public void run() {
		try {
			//创建公开群
			EMGroupOptions option = new EMGroupOptions();  
			option.maxUsers = 200;  
			option.style = EMGroupStyle.EMGroupStylePublicOpenJoin;  
			emGroup = EMClient.getInstance().groupManager().createGroup(name, "群简介", allMembers,"讨论组", option);
			handler.sendEmptyMessage(0);
		} catch (HyphenateException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
			}
		}).start();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * dispatchMessage runs on that thread. Messages are dropped once the fragment has no activity,
	 * which avoids opening screens from a detached fragment.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				Bundle bundle=new Bundle();
				// emGroup is set by creteGroup just before message 0 is sent, and the extra
				// "crete" carries the success text to the chat window.
				bundle.putString("id", emGroup.getGroupId());
				bundle.putString("name", emGroup.getGroupName());
				bundle.putString("crete", "创建讨论组成功");
				bundle.putInt("type", 0);
				openActivity(ChatWindowActivity.class, bundle);
				break;
			case 1:
				Toast.makeText(getContext(), "创建失败", 500).show();
				break;

			}
		}
	};
	
	/**
	 * 获取会话列表
	 */
	private void getMessageList() {
		// Rebuilds infos from every stored conversation. It skips entries with an empty user name
		// or no typed last message and keeps only those whose last message is not a one-to-one
		// Chat. Group rows show the local group name when the group is known and the conversation
		// id otherwise.
		infos.clear();
		Map<String , EMConversation> map= EMClient.getInstance().chatManager().getAllConversations();
		EMGroupManager emGroupManager=EMClient.getInstance().groupManager();
		Set<String> set=map.keySet();
		for(String str:set){
			if(map.get(str).getUserName() != null && !map.get(str).getUserName().equals("")&&map.get(str).getLastMessage()!=null&&map.get(str).getLastMessage().getChatType()!=null){
				if (map.get(str).getLastMessage().getChatType() != Chat ){
					System.out.println("map.get(str).getLastMessage().getChatType()-chatfragment->"+map.get(str).getLastMessage().getChatType());
						if(map.get(str).getLastMessage() != null){
							long t=map.get(str).getLastMessage().getMsgTime();
							String time=DateUtil.date2String(t, "yyyy/MM/dd");
							String name=map.get(str).getUserName();
							String id=map.get(str).conversationId();
							int count =map.get(str).getUnreadMsgCount();
								if(map.get(str).getLastMessage().getChatType() == GroupChat ){
									EMGroup emGroup=emGroupManager.getGroup(id);
									if(emGroup!=null){
										name=emGroup.getGroupName();
									}
								}
								MessageListInfo info=new MessageListInfo(id, name,(map.get(str).getLastMessage().getChatType() == Chat)?1:0, time, count);
								info.setT(t);
								infos.add(info);
								// Sorting after each insertion keeps the list newest first
								// throughout; the final order is the same as sorting once at the
								// end.
								SortByTime(infos);
						}
				}
			}
		}

	}
	
	/**
	 * Lists GroupChat conversations and marks a row with the error flag when any of its loaded
	 * messages has status FAIL; the adapter shows that flag as "!".
	 */
	private void getMessageList2() {
		infos.clear();
		List<EMConversation> map = EMClient.getInstance().chatManager()
				.getConversationsByType(EMConversationType.GroupChat);
		EMGroupManager emGroupManager=EMClient.getInstance().groupManager();
		for (int x = 0; x < map.size(); x++) {
			if(map.get(x).getUserName() != null && !map.get(x).getUserName().equals("")){
				boolean isE = false;
				if(map.get(x).getLastMessage() != null){
					List<EMMessage> msgList = map.get(x).getAllMessages(); 
					for(int xx=0;xx<msgList.size();xx++){
						if(msgList.get(xx).status()==EMMessage.Status.FAIL){
							isE=true;
						}
					}
					long t = map.get(x).getLastMessage().getMsgTime();
					String time = DateUtil
							.date2String(t, "yyyy/MM/dd");
					String name = map.get(x).getUserName();
					String id = map.get(x).conversationId();
					int count = map.get(x).getUnreadMsgCount();
					if (map.get(x).getLastMessage().getChatType() == GroupChat) {
						EMGroup emGroup=emGroupManager.getGroup(id);
						if(emGroup!=null){
							name=emGroup.getGroupName();
						}
					}
					MessageListInfo info=new MessageListInfo(id, name, (map.get(x).getLastMessage().getChatType() == Chat)?1:0, time, count);
					info.setT(t);
					info.setErrer(isE);
					infos.add(info);
					SortByTime(infos);
				}
			}
		}
	}
	/**
	 * Bubble sort by getT in descending order, swapping neighbours when the earlier one is older.
	 * For [5,9,7], the first pass gives [9,5,7] and then [9,7,5], and the second pass swaps
	 * nothing. Lists of zero or one element skip the outer loop.
	 */
	private void SortByTime(List<MessageListInfo> list){
		for(int x=0;x<list.size()-1;x++){
			for(int i=1;i<list.size()-x;i++){
				if(list.get(i-1).getT()<list.get(i).getT()){
					MessageListInfo temp=list.get(i-1);
					list.set(i-1,list.get(i));
					list.set(i,temp);
				}
			}
		}
	}
}
