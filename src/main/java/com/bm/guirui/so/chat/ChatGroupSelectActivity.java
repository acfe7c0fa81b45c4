/*
 * Shows the members of a Hyphenate group and starts a video call with the one tapped. initView
 * reads the group id from the "id" extra; getGroupInfo fetches the group on a worker thread, then
 * on the UI thread joins the member ids with commas and posts them to the server. done() parses
 * the reply into GroupInfo rows that MyGroupAdapter draws from the infos field. Rows and infoIds
 * are matched by position, so a tap on row n calls the n-th id in the group's member order.
 */
package com.bm.guirui.so.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.CircleBitmapDisplayer;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ListUtils;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatGroupSelectActivity extends BaseActivity {
	private MyGroupAdapter adapter;
	private ListView listView;

	public List<GroupInfo> infos;
	public List<String> infoIds;
	private EMGroup group = null;
	
	private String id;

	/**
	 * Row model parsed from the member-info reply: a display name and an avatar path that setHead
	 * prefixes with Urls.BASE_IMAGE_URL.
	 */
	public class GroupInfo {
		private String nickName;
		private String headPortraitUrl;

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getHeadPortraitUrl() {
			return headPortraitUrl;
		}

		public void setHeadPortraitUrl(String headPortraitUrl) {
			this.headPortraitUrl = headPortraitUrl;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleName("选择成员");
		contentView(R.layout.activity_group_chat_select);
		listView = (ListView) findViewById(R.id.smlv_group_select);
		Intent intent = getIntent();
		if (intent == null) {
			toast("此id不存在");
		}
		// Without the extra, id stays null and getGroupInfo still runs with it.
		if (intent.getStringExtra("id") != null) {
			id = intent.getStringExtra("id");
		} else {
			toast("此id不存在");
		}
		getGroupInfo();
		
		// The same position indexes both infos (for display data) and infoIds (for the call
		// target).
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("otherimg", infos.get(position).getHeadPortraitUrl());
				bundle.putString("othername", infos.get(position).getNickName());
				startVideoCall(infoIds.get(position));
			}
		});
	}
	
	protected void startVideoCall(String toChatUsernameID) {
		// The call screen opens only while the client is connected; the member id goes in as
		// "username" and isComingCall false marks the call as outgoing.
		if (!EMClient.getInstance().isConnected())
			Toast.makeText(this, "尚未连接至服务器，请稍后重试", Toast.LENGTH_SHORT).show();
		else {
			startActivity(new Intent(this, ChatShipinActivity.class).putExtra("username", toChatUsernameID)
					.putExtra("isComingCall", false));
		}

	}

	private void getGroupInfo() {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On HyphenateException group stays null, which the UI-thread block turns into a
				// failure toast.
				try {
					group = EMClient.getInstance().groupManager()
							.getGroupFromServer(id);
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
						if (group != null) {
							infoIds = group.getMembers();
							infos = new ArrayList<ChatGroupSelectActivity.GroupInfo>();
							// With no members no request is sent and the list keeps no adapter.
							if (infoIds != null && infoIds.size() > 0) {
								getData(ListUtils.listToString(infoIds, ","));
							}
						} else {
							toast("获取讨论组信息失败");
						}
					}
				});
			}
		}).start();
	}

	/**
	 * ids is the member list joined with commas, so members u1 and u2 are sent as "u1,u2" under
	 * "uuids".
	 */
	private void getData(String ids) {
		infos = new ArrayList<ChatGroupSelectActivity.GroupInfo>();
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("uuids", ids);
			HttpService
					.getInstance()
					.postMap(
							Urls.API_CHAT_CXLIST,
							this, map, 0);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		// Closes the dialog opened in getData before handling the reply.
		hideProgressDialog();
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			infos = JsonUtil.getListModle(jsonData, GroupInfo[].class);
			// Only a null parse shows "no data"; an empty list still installs an adapter that
			// shows no rows.
			if (infos == null) {
				toast("没有数据");
			} else {
				adapter = new MyGroupAdapter();
				listView.setAdapter(adapter);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		hideProgressDialog();
		toast(errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错"
				: errorMsg);
	}

	/**
	 * Reads the activity's infos field directly, so the adapter must be set only after infos holds
	 * the parsed reply; clicks use positions, not getItem or getItemId.
	 */
	class MyGroupAdapter extends BaseAdapter {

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
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_treelist_mail_child, null);
			}
			ViewHolder holder = ViewHolder.getViewHolder(convertView);
			// When infos has items, the holder's name, divider and avatar are filled from the row
			// at this position.
			if (infos.size() > 0) {
				holder.name.setText(infos.get(position).getNickName());

				// The last row hides its divider line.
				if (position == infos.size() - 1) {
					holder.v.setVisibility(View.GONE);
				} else {
					holder.v.setVisibility(View.VISIBLE);
				}

				setHead(
						holder.imageView,
						Urls.BASE_IMAGE_URL
								+ infos.get(position).getHeadPortraitUrl());
			}
			return convertView;
		}
	}

	/**
	 * Loads the avatar as a circle, cached in memory but not on disk, decoded as RGB_565, with the
	 * heads drawable shown while loading, for an empty url and on failure.
	 */
	private void setHead(ImageView flexiImageView, String url) {
		new ImageViewAware(flexiImageView, false);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.displayer(new CircleBitmapDisplayer())
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(
						R.drawable.heads)
				.showImageForEmptyUri(
						R.drawable.heads)
				.showImageOnFail(R.drawable.heads).build();

		ImageLoader.getInstance().displayImage(url, flexiImageView, options);
	}

	/**
	 * Caches a row's child views in the view's tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView name;
		ImageView imageView;
		View v;

		public ViewHolder(View convertView) {
			this.name = ((TextView) convertView
					.findViewById(R.id.tv_name_mail));
			this.imageView = ((ImageView) convertView
					.findViewById(R.id.fiv_message_mail));
			this.v = convertView.findViewById(R.id.v_line_hk_mail);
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

}
