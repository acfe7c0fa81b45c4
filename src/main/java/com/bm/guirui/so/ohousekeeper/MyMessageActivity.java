/*
 * Shows the current user's one-to-one chat conversations from the Hyphenate SDK as a list, newest
 * first, and opens ChatWindowActivity for the tapped one. getMessageList rebuilds infos from the
 * SDK's local conversations and installs a fresh adapter. It runs on create, on every resume and
 * whenever a "new_message" broadcast arrives. Each row's display name and avatar come from string
 * attributes carried on the conversation's last message. The receiver is registered in onCreate
 * and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.chat.ChatWindowActivity;
import com.bm.guirui.so.model.MessageListInfo;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.ImageUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {
	ListView lv;
	BaseCommonAdapter<String> mAdapter;
	/**
	 * Rows backing the list; getMessageList clears and refills it, and both the adapter and the
	 * item click handler read it by position.
	 */
	List<MessageListInfo> infos;
	MyMessageAdapter adapter;

	// 新消息广播接收者
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("new_message")) {
				getMessageList();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("我的留言");
		contentView(R.layout.activity_my_message);
		infos = new ArrayList<MessageListInfo>();
		lv = findListViewById(R.id.lv_my_message);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// The tapped row's conversation id, name, avatar and type are passed so the chat
				// screen can open that conversation.
				bundle.putString("id", infos.get(position).getId());
				bundle.putString("name", infos.get(position).getName());
				bundle.putString("head", infos.get(position).getHeard());
				bundle.putInt("type", infos.get(position).getType());
				openActivity(ChatWindowActivity.class, bundle);
			}
		});
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("new_message");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		getMessageList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMessageList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private void getMessageList() {
		// The list is rebuilt from scratch on each call, so repeated calls never duplicate rows.
		infos.clear();
		List<EMConversation> map = EMClient.getInstance().chatManager()
				.getConversationsByType(EMConversation.EMConversationType.Chat);
		for (int i = 0; i < map.size(); i++) {
			System.out.println("map.get(i).getType()-->" + map.get(i).getType());
			// Skips conversations that have no user name, have no message, or whose last message
			// is not a single chat.
			if (map.get(i).getUserName() != null
					&& !map.get(i).getUserName().equals("")) {
				if (map.get(i).getLastMessage() != null) {
					if (map.get(i).getLastMessage().getChatType() != null
							&& map.get(i).getLastMessage().getChatType() == EMMessage.ChatType.Chat) {
						long t = map.get(i).getLastMessage().getMsgTime();
						String time = DateUtil.date2String(t, "yyyy/MM/dd HH:mm");
						String c = "";
						String cHead = "";
						// If the current user sent the last message, the peer's name and avatar
						// come from otherNick and otherHeadImg; otherwise they come from the
						// sender's nickName and headImageUrl. A missing attribute becomes an empty
						// string.
						if (map.get(i).getLastMessage().getFrom()
								.equals(Config.getUuid(this))) {
							c = map.get(i).getLastMessage()
									.getStringAttribute("otherNick", "");
							cHead = map.get(i).getLastMessage()
									.getStringAttribute("otherHeadImg", "");
						} else {
							c = map.get(i).getLastMessage()
									.getStringAttribute("nickName", "");
							cHead = map.get(i).getLastMessage()
									.getStringAttribute("headImageUrl", "");
						}
						String id = map.get(i).conversationId();
						int count = map.get(i).getUnreadMsgCount();
						// The type argument is always 1 here, because the enclosing check already
						// requires a Chat message.
						MessageListInfo info = new MessageListInfo(id, c,
								map.get(i).getLastMessage().getChatType() == EMMessage.ChatType.Chat ? 1
										: 0, time, count);
						// The raw millisecond time is kept for sorting and for the relative time
						// shown in each row.
						info.setT(t);
						info.setAddress(map
								.get(i)
								.getLastMessage()
								.getStringAttribute("address",
										""));
						info.setHeard(cHead);
						infos.add(info);
						// The sort runs after each add, so infos is fully ordered once the loop
						// ends.
						SortByTime(infos);
					}
				}
			}
		}
		// Each reload creates and attaches a new adapter rather than notifying the old one.
		adapter = new MyMessageAdapter();
		lv.setAdapter(adapter);
	}

	/**
	 * 按照时间排序
	 */
	private void SortByTime(List<MessageListInfo> list) {
		// Bubble sort on getT in descending order, so the newest conversation comes first and
		// equal times keep their order. Example: the first pass turns times 5, 9, 7 into 9, 5, 7
		// and then 9, 7, 5; the second pass finds nothing to swap.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 1; j < list.size() - i; j++) {
				MessageListInfo temp = null;
				if (list.get(j - 1).getT() < list.get(j).getT()) {
					temp = list.get(j - 1);
					list.set(j - 1, list.get(j));
					list.set(j, temp);
				}
			}
		}
	}

	/**
	 * Reads infos directly; a row view is inflated only when no convertView is offered for reuse.
	 */
	class MyMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = View.inflate(MyMessageActivity.this,
						R.layout.item_list_my_message, null);
			}
			ViewHolder holder = ViewHolder.getViewHolder(convertView);
			if (infos.size() > 0) {
				holder.name.setText(infos.get(position).getName());
				// The time is shown relative to now, computed from the stored milliseconds rather
				// than from the formatted string kept in the info.
				holder.time.setText(DateUtil.twoDateDistance(
						infos.get(position).getT(), System.currentTimeMillis()));
				holder.address.setText(infos.get(position).getAddress());
				String count = infos.get(position).getCount() + "";
				// Unread badge: hidden at 0, shows the count up to 99, and shows "99+" above that,
				// so 150 unread shows "99+".
				if (infos.get(position).getCount() > 0) {
					holder.count.setVisibility(View.VISIBLE);
					if (infos.get(position).getCount() > 99) {
						count = "99+";
					}
					holder.count.setText(count);
				} else {
					holder.count.setVisibility(View.GONE);
				}
				// Row views are reused, so holder.v must be set explicitly on every row: hidden on
				// the final row and shown on all others.
				if (position == infos.size() - 1) {
					holder.v.setVisibility(View.GONE);
				} else {
					holder.v.setVisibility(View.VISIBLE);
				}
				ImageUtil.setCircleImage(holder.imageView, infos.get(position)
						.getHeard());
			}
			return convertView;
		}

	}

}
