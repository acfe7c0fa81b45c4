/*
 * Runs one Hyphenate chat conversation, single or group: it loads stored history, shows incoming
 * messages, sends text, image, voice and link messages, and opens pickers, the camera, video calls
 * and form screens from an attachment grid. Two lists are kept in step: lists holds the display
 * rows, each with a row type code, and messagess holds the EMMessage at the same index. Inserted
 * time rows get a copy of a neighbouring message, so the indices stay aligned. Each load, receipt
 * or send appends to both lists and then posts to handler, which inserts time rows and refreshes
 * the list view. initView reads the intent, finds the views, creates the lists, loads history,
 * builds the adapters and registers the listeners; onDestroy removes the message listener.
 */
package com.bm.guirui.so.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.Constant;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.ChatMessageContentAdapter;
import com.bm.guirui.so.adapter.SquareGridAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.MessageContentInfo;
import com.bm.guirui.so.myview.EaseVoiceRecorderView;
import com.bm.guirui.so.myview.NoScrollGridView;
import com.bm.guirui.so.utils.DateUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chat.EMMessage.Type;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ChatWindowActivity extends BaseActivity {
	
	private TextView tvSend;// 发送
	private EditText etSend;// 输入框
	private ImageButton addEnclosure,sendMessage;//附件,发送信息
	private NoScrollGridView enclosureGridView;// 附件gridview
	protected EaseVoiceRecorderView voiceRecorderView;// 录音btn
	
	private SquareGridAdapter menuAdapter;

	private ListView messageListView;// 消息列表
	private ChatMessageContentAdapter adapter;

	/**消息、时间类型集合*/
	private ArrayList<MessageContentInfo> lists;
	/**
	 * Parallel to lists: entry i is the message behind row i. A time row holds a duplicate of a
	 * real message, so gap checks and msgId lookups by index keep working.
	 */
	private List<EMMessage> messagess;
	
	
	/**
	 * Read from the intent extra "type", defaulting to 0. Value 0 adds the four form cells to the
	 * grid, marks outgoing messages as GroupChat and enables the group settings button.
	 */
	private int chatType;// 0：群聊，1：单聊

	/**消息监听*/
	private EMMessageListener msgListener;

	/** 标题 */
	String titleName,head;
	EMGroupManager emGroupManager;
	
	SwipeRefreshLayout refreshLayout;

	protected static final int REQUEST_CODE_CAMERA = 1;
	protected static final int REQUEST_CODE_LOCAL = 2;
	
	/**
	 * link_type is the marker a text message carries when it is a form link; initShowMessage and
	 * getNewMessage turn it into row type 7 or 8 instead of 1 or 2.
	 */
	protected static final String ATTRIBUTE_ID = "classId",ATTRIBUTE_LINK_TYPE = "link_type";// 数据信息所需要的类型
	/**
	 * Values written into link_type by sendLinkMessage, one per form kind; onActivityResult picks
	 * the value from the request code 4 to 7.
	 */
	protected static final int ATTRIBUTE_ROOM = 1,ATTRIBUTE_STAFF = 2,ATTRIBUTE_MAINTENANCE = 3,ATTRIBUTE_REPAIRE = 4;// 机房巡视，人员巡更，保养单，维修单

	/**
	 * Created on the main thread, so posts from SDK callbacks are handled there. Code 0 adds time
	 * rows and redraws. Code 1 follows a page of older history: arg1 is the number of messages
	 * loaded, and the time rows added are counted in. For example, 20 loaded plus 2 inserted gaps
	 * selects position 22, just past the new block. arg1 of 0 means nothing older was left. Code 2
	 * only redraws, for send status changes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				addTimeTypeTop();
				addTimeTypeElse();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				addTimeTypeTop();
				int addtime = addTimeTypeElse();
				adapter.notifyDataSetChanged();
				messageListView.setAdapter(adapter);
				messageListView.setSelection(msg.arg1+addtime);
				if(msg.arg1 == 0){
					toast("已经加载完毕。");
				}
				break;
			case 2:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Replaced by the intent extra "id". It is the peer user in a single chat or the group id in a
	 * group chat, and it is the recipient of every outgoing message.
	 */
	private String toChatUsernameID = "demo_user";// 环信聊天对象
	
	private EMConversation conversation;
	/**
	 * The local list starts empty, so size is 0 and msgId stays null. Whenever the conversation
	 * has at least one stored message, the newest pagesize (20) are read from the local database.
	 * Unread counts are cleared before the read.
	 */
	public void initGetMessage() {
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsernameID, EMConversationType.Chat, true);
		
		List<EMMessage> message = new ArrayList<EMMessage>();
		conversation.markAllMessagesAsRead();// 设置为已读
		int size = message != null ? message.size() : 0;
		if (size < conversation.getAllMsgCount() && size < pagesize) {
			String msgId = null;
			if (message != null && message.size() > 0) {
				msgId = message.get(0).getMsgId();
			}
			message = conversation.loadMoreMsgFromDB(msgId, pagesize - size);
		}
		List<MessageContentInfo> contentInfos = initShowMessage(message);
		// Both lists are prepended at index 0 with the same count, keeping row i paired with
		// message i ahead of anything added later.
		lists.addAll(0, contentInfos);
		messagess.addAll(0, message);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Maps each message to a row by type and sender. A message counts as one's own when getFrom
	 * equals Config.getUuid. Only TXT, IMAGE and VOICE messages produce rows.
	 */
	public List<MessageContentInfo> initShowMessage(List<EMMessage> message){
		
		List<MessageContentInfo> initList = new ArrayList<MessageContentInfo>();
		
		for (int i = 0; i < message.size(); i++) {
			
			if(message.get(i).getType() == Type.TXT){// 文本消息
				// A non-null link_type makes the text a form link (types 7/8). Otherwise it is
				// plain text (1/2).
				String att = message.get(i).getStringAttribute(ATTRIBUTE_LINK_TYPE,null);
				EMTextMessageBody content = (EMTextMessageBody) message.get(i).getBody();
				
				if(att!=null){
					if(!message.get(i).getFrom().equals(Config.getUuid(ChatWindowActivity.this))){
						initList.add(new MessageContentInfo(
								"", 
								content.getMessage(), 
								" ", 
								"", "", 7));
					}else{
						initList.add(new MessageContentInfo(
								"", 
								content.getMessage(), 
								" ", 
								"", "", 8));
					}
				}else{
					if(!message.get(i).getFrom().equals(Config.getUuid(ChatWindowActivity.this))){
						initList.add(new MessageContentInfo(
								"", 
								content.getMessage(), 
								" ", 
								"", "", 1));
					}else{
						initList.add(new MessageContentInfo(
								"", 
								content.getMessage(), 
								" ", 
								"", "", 2));
					}
				}
				
			}else if(message.get(i).getType() == Type.IMAGE){// 图片消息
				// Others' images show the server thumbnail URL. One's own show the local file path
				// it was sent from.
				EMImageMessageBody content = (EMImageMessageBody) message.get(i).getBody();
				if(!message.get(i).getFrom().equals(Config.getUuid(ChatWindowActivity.this))){
					initList.add(new MessageContentInfo(
							"", 
							"", 
							" ", 
							content.getThumbnailUrl(), "", 3));
				}else{
					initList.add(new MessageContentInfo(
							"", 
							"", 
							" ", 
							content.getLocalUrl(), "", 4));
				}
				// 语音消息
			}else if(message.get(i).getType() == Type.VOICE){
				
				EMVoiceMessageBody content = (EMVoiceMessageBody) message.get(i).getBody();
				if(!message.get(i).getFrom().equals(Config.getUuid(ChatWindowActivity.this))){
					MessageContentInfo contentInfo = new MessageContentInfo(
							"", 
							"", 
							" ", 
							"", content.getLocalUrl(), 5);
					// Voice rows carry the recorded length and start in the not-playing state, for
					// the adapter's player.
					contentInfo.setVoiceLength(content.getLength());
					contentInfo.setPaly(false);
					initList.add(contentInfo);
				}else{
					MessageContentInfo contentInfo = new MessageContentInfo(
							"", 
							"", 
							" ", 
							"", content.getLocalUrl(), 6);
					contentInfo.setVoiceLength(content.getLength());
					contentInfo.setPaly(false);
					initList.add(contentInfo);
				}
			}	
		}
		return initList;
	}
	
	
	/**添加消息监听*/
	public void setChat(){
		// Registered once from initView and removed in onDestroy. Only onMessageReceived acts; the
		// other callbacks are empty.
		msgListener = new EMMessageListener() {
			
			@Override
			public void onMessageReceived(final List<EMMessage> messages) {
				// The SDK calls from its own thread; the rows are changed on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (EMMessage message : messages) {
							getNewMessage(message);
						}
					}
				});
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {}

			@Override
			public void onMessageReadAckReceived(List<EMMessage> messages) {}

			@Override
			public void onMessageDeliveryAckReceived(List<EMMessage> message) {}

			@Override
			public void onMessageChanged(EMMessage message, Object change) {}
		};
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
	}
	/**消息反显*/
	public void getNewMessage(EMMessage messages) {
		// Drops messages for other conversations. A single-chat message must come from the peer,
		// and a group message must be addressed to this group id.
		if ((messages.getChatType() == ChatType.Chat && !messages.getFrom().equals(toChatUsernameID))
				|| (messages.getChatType() == ChatType.GroupChat && !messages.getTo().equals(toChatUsernameID))) {
			return;
		}
		// Incoming rows always use the received types (7, 1, 3, 5). Images here use the remote URL
		// rather than the thumbnail used for stored history.
		if(messages.getType() == Type.TXT){
			String att = messages.getStringAttribute(ATTRIBUTE_LINK_TYPE,null);
			EMTextMessageBody content = (EMTextMessageBody) messages.getBody();
			if(att!=null){
				lists.add(new MessageContentInfo(
						"", 
						content.getMessage(), 
						" ", 
						"", "", 7));
				messagess.add(messages);
				handler.sendEmptyMessage(0);
			}else{
				lists.add(new MessageContentInfo(
						"", 
						content.getMessage(), 
						" ", 
						"", "", 1));
				messagess.add(messages);
				handler.sendEmptyMessage(0);
			}
			
		}else if(messages.getType() == Type.IMAGE){
			EMImageMessageBody content = (EMImageMessageBody) messages.getBody();
			lists.add(new MessageContentInfo(
					"", 
					"", 
					" ", 
					content.getRemoteUrl(), "", 3));
			messagess.add(messages);
			handler.sendEmptyMessage(0);
			
		}else if(messages.getType() == Type.VOICE){
			EMVoiceMessageBody content = (EMVoiceMessageBody) messages.getBody();
			MessageContentInfo contentInfo = new MessageContentInfo(
					"", 
					"", 
					" ", 
					"", content.getLocalUrl(), 5);
			contentInfo.setVoiceLength(content.getLength());
			contentInfo.setPaly(false);
			lists.add(contentInfo);
			messagess.add(messages);
			handler.sendEmptyMessage(0);
		}
		// Messages shown live are marked read at once, so the unread count stays at zero while
		// this window is open.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsernameID);
		conversation.markAllMessagesAsRead();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener added in setChat, so the SDK no longer holds this activity, and
		// clears the flag set in initView.
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		Constant.isWindowShow = false;
	}
	
	/**
	 * Ensures the list opens with a time row. The row copies the name and time of the first row,
	 * and messagess gets a duplicate of its first message so indices stay paired.
	 */
	private void addTimeTypeTop(){
		
		if(lists.size() > 0){
			if (!lists.get(0).isTime()) {
				MessageContentInfo contentInfo = new MessageContentInfo(
						lists.get(0).getName(), 
						"", 
						lists.get(0).getTime(), 
						"", "", 0);
				contentInfo.setTime(true);
				lists.add(0, contentInfo);
				messagess.add(0, messagess.get(0));
			}
		}
		
	}
	/**添加时间显示消息，返回新增条数*/
	private int addTimeTypeElse(){
		int addCount = 0;
		for(int j=0;j<lists.size();j++){
			
			if(j!=0){
				if(!lists.get(j).isTime()){
					// 与上一条消息间隔超过10分钟时插入时间
					if((messagess.get(j).getMsgTime() - messagess.get(j - 1).getMsgTime()) > 600000) {
						
						MessageContentInfo contentInfo = new MessageContentInfo(
								"", 
								"", 
								"", 
								"", "", 0);
						contentInfo.setTime(true);
						lists.add(j, contentInfo);
						messagess.add(j, messagess.get(j));
						addCount++;
						
					}
				}
				
			}
			
		}
		return addCount;
	}
	

	public void setListener() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A delay of 0 runs the load on the main thread after the refresh callback
				// returns. adapter.getItem(0) is the oldest loaded message and anchors the fetch
				// of the pagesize messages before it; with none loaded, the newest are fetched.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 获取 内 容
						List<EMMessage> list = conversation.loadMoreMsgFromDB(adapter.getCount() == 0 ? null
								: adapter.getItem(0).getMsgId(), pagesize);
						// messagess and lists are both prepended before the handler message is
						// posted, so code 1 sees aligned lists.
						messagess.addAll(0, list);
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = list.size();
						lists.addAll(0,initShowMessage(list));

						handler.sendMessage(msg);
						// Stops the pull-to-refresh spinner, even when the page was empty.
						refreshLayout.setRefreshing(false);
					}
				}, 0);
			}
		});
		addEnclosure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeEnclosure();
			}
		});
		
		// Cell 3 is the voice cell in the menu built by setAdatper. Touches on it go to the
		// recorder, and a finished recording is sent as a voice message.
		enclosureGridView.setVoiceAt(3);
		enclosureGridView.setTouchListener(new NoScrollGridView.TouchListener() {
			@Override
			public void touch(MotionEvent ev, View v) {
				//录音 
				voiceRecorderView.onPressToSpeakBtnTouch(enclosureGridView,enclosureGridView, ev,new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
					@Override
					public void onVoiceRecordComplete(String voiceFilePath,int voiceTimeLength) {
						sendVoiceMessage(voiceFilePath, voiceTimeLength);
					}
				});
			}
		});

		enclosureGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Positions follow the menu order in setAdatper: 0 gallery, 1 camera, 2 video
				// call, 3 voice (handled by the touch listener, so nothing happens here), and 4 to
				// 7 the forms shown only in group chats.
				switch (arg2) {
				case 0: selectPicFromLocal();//选择图片
					break;
				case 1:
					selectPicFromCamera();//拍摄照片
					break;
				case 2:
					startVideoCall();// 拨打视频电话
					break;
				case 3:
					break;
				case 4: 
				case 5:
				case 6:
				case 7:
					
					boolean isPublish;
					
					// 按权限 跳转
						switch (arg2) {
						case 4: isPublish = Config.getGroupMenu(ChatWindowActivity.this).contains("1");
							break;
						case 5: isPublish = Config.getGroupMenu(ChatWindowActivity.this).contains("2");
							break;
						case 6: isPublish = Config.getGroupMenu(ChatWindowActivity.this).contains("3");
							break;
						case 7: isPublish = Config.getGroupMenu(ChatWindowActivity.this).contains("4");
							break;
						default:isPublish = false;
							break;
						}
	
						if(isPublish){
							Bundle bundle = new Bundle();
							// The form screen gets type 0 to 3, and the grid position is the
							// request code, which onActivityResult matches in cases 4 to 7.
							bundle.putInt("type", arg2-4);
							openActivityForResult(ChatAddCodeActivity.class,bundle,arg2);
						}else{
							Toast.makeText(ChatWindowActivity.this, "您没有此权限！", Toast.LENGTH_LONG).show();
						}
					break;
				}
			}
		});

		// The text view stands in for the hidden edit box. Tapping it swaps in the edit box,
		// closes the grid and forces the keyboard open.
		tvSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换为文本输入 弹出软件盘
				tvSend.setVisibility(View.GONE);
				etSend.setVisibility(View.VISIBLE);
				enclosureGridView.setVisibility(View.GONE);

				etSend.setFocusable(true);
				etSend.setFocusableInTouchMode(true);
				etSend.requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSend, InputMethodManager.SHOW_FORCED);// 强制显示键盘
			}
		});
		etSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enclosureGridView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSend, InputMethodManager.SHOW_FORCED);// 强制显示键盘
			}
		});

		sendMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is ignored by sendTextMessage, so tapping send with no text does
				// nothing.
				String content=etSend.getText().toString();
				sendTextMessage(content);
			}
		});

		// Tapping any message row closes both the attachment grid and the keyboard.
		messageListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				enclosureGridView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSend.getWindowToken(), 0);// 隐藏键盘
			}
		});
		
		adapter.setMsgCallback(new ChatMessageContentAdapter.ReSendCallback() {
			@Override
			public void resend(EMMessage emMessage) {
				// The failed message object is sent again as it is, keeping its attributes. It
				// gets a fresh status callback, and the redraw shows its new state.
				EMClient.getInstance().chatManager().sendMessage(emMessage);
				addMesageCallcack(emMessage);
				handler.sendEmptyMessage(2);
			}
		});

	}

	/**
	 * The icon and label lists must stay the same length and order, because grid positions are
	 * matched by index in the click handler. Single chats get 4 cells and groups get 8.
	 */
	public void setAdatper() {
		
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.enclosure_img);//照片
		list.add(R.drawable.enclosure_photo);//摄影
		list.add(R.drawable.enclosure_shipin);//视频
		list.add(R.drawable.enclosure_yuyin);//语音
		if(chatType == 0){
			list.add(R.drawable.enclosure_patrol_room);//机房巡视单
			list.add(R.drawable.enclosure_patrol_staff);//人员巡更单
			list.add(R.drawable.enclosure_euiopment_code);//保养工作单
			list.add(R.drawable.enclosure_repair_code);//维修单
		}
		ArrayList<String> slist = new ArrayList<String>();
		slist.add("照片");
		slist.add("拍摄");
		slist.add("视频聊天");
		slist.add("语音");
		if(chatType == 0){
			slist.add("机房巡视单");
			slist.add("人员巡更单");
			slist.add("保养工作单");
			slist.add("维修工作单");
		}
		menuAdapter = new SquareGridAdapter(ChatWindowActivity.this, list, slist);
		enclosureGridView.setAdapter(menuAdapter);

		// The row adapter is built over the same two lists that every load and send appends to.
		adapter = new ChatMessageContentAdapter(ChatWindowActivity.this, lists,messagess);
		messageListView.setAdapter(adapter);

	}
	
	private String localTempImgFileName = "StaffChat";
	private String localTempImgDir = "";

	/**
	 * Toggles the attachment grid. The first opening also puts the input row back into tap-to-type
	 * mode. The grid is made visible 100 ms after the keyboard hide request.
	 */
	public void changeEnclosure() {
		if (enclosureGridView.getVisibility() == View.VISIBLE) {
			enclosureGridView.setVisibility(View.GONE);
		} else {
			if(isfrist){
				isfrist=false;
				tvSend.setVisibility(View.VISIBLE);
				etSend.setVisibility(View.GONE);
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSend.getWindowToken(), 0);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					enclosureGridView.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
	}
	

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		
		// Only group chats open the settings screen. Its result, request code 10086, renames the
		// title in onActivityResult.
		if(chatType ==0 ){
			Bundle bundle = new Bundle();
			bundle.putString("id", toChatUsernameID);
			bundle.putString("name", titleName);
			openActivityForResult(ChatGroupSettingActivity.class,bundle,10086);
		}
		
	}

	// 拨打视频电话
	protected void startVideoCall() {
		// A single chat starts an outgoing call only when the client is connected. A group chat
		// opens a selection screen with the group id instead.
		if(chatType == 1){
			if (!EMClient.getInstance().isConnected()){
				Toast.makeText(this, "尚未连接至服务器，请稍后重试", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(new Intent(this, ChatShipinActivity.class)
				.putExtra("username", toChatUsernameID)
				.putExtra("isComingCall", false));
				changeEnclosure();
			}
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("id", toChatUsernameID);
			openActivity(ChatGroupSelectActivity.class,bundle);
		}
	}

	protected void selectPicFromCamera() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(ChatWindowActivity.this, "没有储存卡", Toast.LENGTH_LONG)
					.show();
			return;
		}
		try {
			// A timestamped name ending in ".jpg" is used as a directory under external storage,
			// with the photo file named localTempImgFileName inside it. It is kept in a field
			// because onActivityResult rebuilds the same path. Only ActivityNotFoundException, no
			// camera app, is caught.
			localTempImgDir = DateUtil.date2String(System.currentTimeMillis(),"yyyy-MM-dd    hh-mm-ss")+".jpg";

			File dir = new File(Environment.getExternalStorageDirectory() + "/"
					+ localTempImgDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f = new File(dir, localTempImgFileName);
			Uri u = Uri.fromFile(f);

			intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ChatWindowActivity.this, "没有找到储存目录", Toast.LENGTH_LONG)
					.show();
		}
	}

	protected void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic image content chooser is used; from 19 on the images media store
		// is picked from directly.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The captured file is registered with the media store, and the returned content URI goes
		// through the same path lookup as gallery picks.
		case REQUEST_CODE_CAMERA:
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ localTempImgDir + "/" + localTempImgFileName);
			try {
				Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
						getContentResolver(), f.getAbsolutePath(), null, null));
				sendPicByUri(u);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE_LOCAL:// 发送本地图片
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					sendPicByUri(selectedImage);
				}
			}
			break;

		case 4://机房巡视单
			if(data != null){
				List<String> msg = data.getStringArrayListExtra("message");
				List<String> id = data.getStringArrayListExtra("id");
				String time = data.getStringExtra("time");
				// The message and id lists are paired by index, and one link message is sent per
				// entry, titled with the form name and the returned time.
				if(msg!=null && id!=null && msg.size()>0){
					for(int i=0;i<msg.size();i++){
						sendLinkMessage("机房巡视单 "+time, msg.get(i), ATTRIBUTE_ROOM, id.get(i),time);
					}
				}
			}
			break;

		case 5://人员巡更单
			if(data != null){
				List<String> msg = data.getStringArrayListExtra("message");
				List<String> id = data.getStringArrayListExtra("id");
				String time = data.getStringExtra("time");
				if(msg!=null && id!=null && msg.size()>0){
					for(int i=0;i<msg.size();i++){
						sendLinkMessage("人员巡更单 "+time, msg.get(i), ATTRIBUTE_STAFF, id.get(i),time);
					}
				}
			}
			break;
			
		case 6://保养工作单
			if(data != null){
				List<String> msg = data.getStringArrayListExtra("message");
				List<String> id = data.getStringArrayListExtra("id");
				String time = data.getStringExtra("time");
				if(msg!=null && id!=null && msg.size()>0){
					for(int i=0;i<msg.size();i++){
						sendLinkMessage("保养工作单 "+time, msg.get(i), ATTRIBUTE_MAINTENANCE, id.get(i),time);
					}
				}
			}
			break;
			
		case 7:// 维修工作单
			if(data != null){
				List<String> msg = data.getStringArrayListExtra("message");
				List<String> id = data.getStringArrayListExtra("id");
				String time = data.getStringExtra("time");
				if(msg!=null && id!=null && msg.size()>0){
					for(int i=0;i<msg.size();i++){
						sendLinkMessage("维修工作单 "+time, msg.get(i), ATTRIBUTE_REPAIRE, id.get(i),time);
					}
				}
			}
			break;
			// The settings screen may return a new name, which updates both the visible title and
			// the otherNick attribute on later messages.
			case 10086: 
				if(data!=null){
					setTitleName(data.getStringExtra("name"));
					titleName = data.getStringExtra("name");
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据图库图片uri发送图片
	 * 
	 * @param selectedImage
	 */
	protected void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		// A content URI is resolved to a file path through the DATA column. With no cursor the
		// URI's own path is tried as a file, as for file URIs. A missing path, or the text "null",
		// shows a toast and sends nothing.
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			cursor = null;
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendImageMessage(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendImageMessage(file.getAbsolutePath());
		}

	}

	/**
	 * send image
	 * 
	 * @param imagePath
	 */
	protected void sendImageMessage(String imagePath) {
		// The message starts as a single chat and is switched to GroupChat for chatType 0 before
		// sending. A sent-image row (4) with the local path is then appended, and the grid is
		// closed.
		EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatUsernameID);
		setAtt(message);
		if(chatType == 0){
			message.setChatType(ChatType.GroupChat);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		addMesageCallcack(message);
		MessageContentInfo contentInfo = new MessageContentInfo(
				"", 
				"", 
				"", 
				imagePath, "", 4);
		lists.add(contentInfo);
		messagess.add(message);
		handler.sendEmptyMessage(0);
		changeEnclosure();
	}

	/**
	 * send voice
	 * 
	 * @param filePath
	 * @param length
	 */
	protected void sendVoiceMessage(String filePath, int length) {
		// Same flow as images, with a sent-voice row (6) carrying the path and length. The grid
		// stays open so recording can continue.
		EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toChatUsernameID);
		setAtt(message);
		if(chatType == 0){
			message.setChatType(ChatType.GroupChat);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		addMesageCallcack(message);
		
		MessageContentInfo contentInfo = new MessageContentInfo(
				"", 
				"", 
				"", 
				"", filePath, 6);
		contentInfo.setVoiceLength(length);
		lists.add(contentInfo);
		messagess.add(message);
		handler.sendEmptyMessage(0);

	}
	
	protected void sendLinkMessage(String code,String msg, int type,String id,String time) {
		// The text body is the form title. link_type, classId and data carry the form kind, record
		// id and time for receivers, who detect link rows by link_type.
		EMMessage message = EMMessage.createTxtSendMessage(code, toChatUsernameID);
		message.setAttribute(ATTRIBUTE_LINK_TYPE, String.valueOf(type));
		message.setAttribute(ATTRIBUTE_ID, id);
		message.setAttribute("data", time);
		setAtt(message);
		if(chatType == 0){
			message.setChatType(ChatType.GroupChat);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		addMesageCallcack(message);
		MessageContentInfo contentInfo = new MessageContentInfo(
				"", 
				code, 
				"", 
				"", "", 8);
		lists.add(contentInfo);
		messagess.add(message);
		handler.sendEmptyMessage(0);
	}

	/**
	 * 发消息
	 * 
	 * @param content 消息内容
	 */
	public void sendTextMessage(String content) {
		
		// The row is appended before the message is built and messagess after it, one entry each,
		// so the pair stays aligned. The edit box is cleared after sending.
		if (content != null && !content.equals("")) {
			lists.add(new MessageContentInfo(
					"", content, "", "", "", 2));
			// 创建一个文本消息，你需要传递消息内容和接收者
			EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsernameID);
			setAtt(message);
			messagess.add(message);
			if(chatType == 0){
				message.setChatType(ChatType.GroupChat);
			}
			// 要发送的消息
			EMClient.getInstance().chatManager().sendMessage(message);
			addMesageCallcack(message);
			etSend.setText("");
			handler.sendEmptyMessage(0);
		}
	}
	
	public void addMesageCallcack(EMMessage message){
		// Status callbacks may arrive off the main thread, so they only post code 2 to redraw. A
		// failure also broadcasts "new_message".
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onError(int arg0, String arg1) {
				handler.sendEmptyMessage(2);
				Intent mIntent = new Intent("new_message");
				sendBroadcast(mIntent);
			}
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			@Override
			public void onSuccess() {
				handler.sendEmptyMessage(2);
			}
			
		});
	}
	
	
	
	/**
	 * Every outgoing message carries the sender's nickname, avatar URL and address plus the peer's
	 * avatar and the current title. With no "head" extra, otherHeadImg is the base image URL
	 * alone.
	 */
	public void setAtt(EMMessage message){
		message.setAttribute("nickName", Config.getReName(this));
		message.setAttribute("headImageUrl", Urls.BASE_IMAGE_URL + Config.getHead(this));
		message.setAttribute("otherHeadImg", Urls.BASE_IMAGE_URL + head);
		message.setAttribute("otherNick", titleName);
		message.setAttribute("address", Config.getAddress(this));
	}

	@Override
	protected void initView() {
		// lists must exist before initGetMessage loads the history; the optional "crete" message is
		// sent after it, so the history read does not hold it too. Their handler messages run after
		// initView returns, by which time setAdatper has created the adapter. setListener needs the
		// adapter for the resend callback.
		super.initView();
		setTitleName("讨论组名称");
		contentView(R.layout.activity_chat_window);
		Constant.isWindowShow = true;

		emGroupManager = EMClient.getInstance().groupManager();
		Intent intent = getIntent();
		if(intent == null)
		{
			toast("此id不存在");
			finish();
		}
		if(intent.getStringExtra("id")!=null){
			toChatUsernameID = intent.getStringExtra("id");
		}else{
			toast("此id不存在");
			finish();
		}
		
		System.out.println("toChatUsernameID-->"+toChatUsernameID);
		
		if(toChatUsernameID.equals(Config.getUuid(this))){
			toast("不可以给自己发送消息");
			finish();
		}
		
		// A missing "type" extra means 0, a group chat.
		chatType = intent.getIntExtra("type", 0);
		if(chatType == 0){
			setIbRightImg(R.drawable.taolunzu_icon);
		}

		// Without a "name" extra, a group chat falls back to the locally known group name. If the
		// group is unknown, titleName stays null.
		if(intent.getStringExtra("name")!=null){
			titleName = intent.getStringExtra("name");
		}else{
			if(chatType == 0){
				EMGroup group = emGroupManager.getGroup(toChatUsernameID);
				if(group != null)
					titleName = group.getGroupName();
			}
		}
		setTitleName(titleName);

		if(intent.getStringExtra("head")!=null){
			head = intent.getStringExtra("head");
		}else{
			head = "";
		}
		
		messageListView = findListViewById(R.id.lv_chat_message);
		enclosureGridView = (NoScrollGridView) findViewById(R.id.gv_chat_enclosure);

		etSend = findEditTextById(R.id.et_chat_send);
		tvSend = findTextViewById(R.id.tv_chat_send);

		addEnclosure = (ImageButton) findViewById(R.id.ib_chat_enclosure);
		sendMessage = (ImageButton) findViewById(R.id.ib_chat_send);
		
		voiceRecorderView = (EaseVoiceRecorderView) findViewById(R.id.voice_recorder);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
		
		lists = new ArrayList<MessageContentInfo>();
		messagess = new ArrayList<EMMessage>();
		
		initGetMessage();
		if(intent.getStringExtra("crete")!=null)
			sendTextMessage(intent.getStringExtra("crete"));
		setAdatper();
		setListener();
		setChat();
	}
	
	/**
	 * True until the attachment grid is first opened.
	 */
	boolean isfrist = true;

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * Number of messages per history page, used both by the first load and by each pull to
	 * refresh.
	 */
	protected int pagesize = 20;
	
}
