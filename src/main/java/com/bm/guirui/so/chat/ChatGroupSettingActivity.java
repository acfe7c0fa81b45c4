/*
 * Settings screen for a chat group. initView reads the group id and name from the Intent, then
 * getGroupInfo fetches the group from the Hyphenate server on a worker thread and, back on the UI
 * thread, sends its member ids to the app server. The reply arrives in done with what 0 and
 * refills infos, which MemberAdapter shows. Saving a new name runs changeGroupName on another
 * worker thread and returns the name to the caller. The results of both worker threads are applied
 * through runOnUiThread.
 */
package com.bm.guirui.so.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 讨论组设置：列出成员，修改讨论组名称。
 * 传入 id（群 id）、name（当前名称）；改名成功后把新名称以 name 带回。
 */
public class ChatGroupSettingActivity extends BaseActivity {

	/**
	 * Has getters only; its fields are filled when the server JSON is parsed into GroupMember[].
	 */
	public static class GroupMember {
		private String nickName;
		private String headPortraitUrl;

		public String getNickName() {
			return nickName;
		}

		public String getHeadPortraitUrl() {
			return headPortraitUrl;
		}
	}

	private ListView smlv_group_setting;
	private EditText et_changeChatName;
	private Button bt_changename;
	private MemberAdapter adapter;

	/**
	 * Starts empty so MemberAdapter.getCount works before any reply arrives; done replaces the
	 * reference rather than adding to it.
	 */
	private List<GroupMember> infos = new ArrayList<GroupMember>();
	private EMGroup group = null;
	private String id, name;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("讨论组设置");
		contentView(R.layout.activity_chat_group_setting);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");

		smlv_group_setting = findListViewById(R.id.smlv_group_setting);
		adapter = new MemberAdapter();
		smlv_group_setting.setAdapter(adapter);
		et_changeChatName = findEditTextById(R.id.et_changeChatName);
		et_changeChatName.setText(getNullData(name));
		bt_changename = findButtonById(R.id.bt_changename);
		bt_changename.setOnClickListener(this);

		// Without an id there is no group to fetch, so the screen closes before getGroupInfo runs.
		if (id == null) {
			toast("此id不存在");
			finish();
			return;
		}
		getGroupInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_changename:
			String newName = et_changeChatName.getText().toString().trim();
			// Example: input "  abc " is trimmed to "abc". An empty result is refused. A name
			// equal to the current one closes the screen with no server call and no result set.
			if (newName.equals("")) {
				toast("请输入讨论组名称");
			} else if (newName.equals(name)) {
				finish();
			} else {
				changeName(newName);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 取群成员（阻塞调用，放在子线程），再按 uuid 向服务器要昵称和头像
	 */
	private void getGroupInfo() {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// On failure, group stays null, and the UI runnable reports that as a load
					// failure.
					group = EMClient.getInstance().groupManager().getGroupFromServer(id);
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						if (group == null) {
							toast("获取讨论组信息失败");
							return;
						}
						// The name from the server is used only when the Intent gave none, so a
						// passed-in name is kept.
						if (name == null) {
							name = group.getGroupName();
							et_changeChatName.setText(getNullData(name));
						}
						List<String> members = group.getMembers();
						// With no members, no request is sent and the list stays empty.
						if (members != null && members.size() > 0) {
							getData(ListUtils.listToString(members, ","));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Both network checks must pass; the 0 passed to postMap is the what code that done matches.
	 */
	private void getData(String ids) {
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("uuids", ids);
			HttpService.getInstance().postMap(Urls.API_CHAT_CXLIST, this, map, 0);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	/**
	 * 改名（阻塞调用，放在子线程），成功后带回新名称
	 */
	private void changeName(final String newName) {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					EMClient.getInstance().groupManager().changeGroupName(id, newName);
				} catch (HyphenateException e) {
					error = e.getMessage();
				}
				final String errorMsg = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						// On failure the screen stays open with the typed text, so the user can
						// retry.
						if (errorMsg != null) {
							toast("修改失败：" + errorMsg);
							return;
						}
						toast("修改成功");
						name = newName;
						Intent data = new Intent();
						data.putExtra("name", newName);
						setResult(RESULT_OK, data);
						finish();
					}
				});
			}
		}).start();
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// A null parse result becomes an empty list so getCount never sees null.
			List<GroupMember> list = JsonUtil.getListModle(jsonData, GroupMember[].class);
			infos = list == null ? new ArrayList<GroupMember>() : list;
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the ListView has none to recycle; getViewHolder then
			// keeps its child lookups in the row's tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_treelist_mail_child, null);
			}
			ViewHolder holder = ViewHolder.getViewHolder(convertView);
			holder.name.setText(infos.get(position).getNickName());
			// 最后一行不要分隔线
			holder.v.setVisibility(position == infos.size() - 1 ? View.GONE : View.VISIBLE);
			setHead(holder.imageView, Urls.BASE_IMAGE_URL + infos.get(position).getHeadPortraitUrl());
			return convertView;
		}
	}

	private void setHead(ImageView imageView, String url) {
		// Options are built on each call: memory cache only, no disk cache, drawn through
		// CircleBitmapDisplayer, with the heads drawable shown while loading, for an empty URI and
		// on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.displayer(new CircleBitmapDisplayer())
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.heads)
				.showImageForEmptyUri(R.drawable.heads)
				.showImageOnFail(R.drawable.heads).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * Separate from the base package's ViewHolder: a fixed set of three views for the member row
	 * layout, kept in the row's tag.
	 */
	static class ViewHolder {
		TextView name;
		ImageView imageView;
		View v;

		public ViewHolder(View convertView) {
			this.name = (TextView) convertView.findViewById(R.id.tv_name_mail);
			this.imageView = (ImageView) convertView.findViewById(R.id.fiv_message_mail);
			this.v = convertView.findViewById(R.id.v_line_hk_mail);
		}

		public static ViewHolder getViewHolder(View convertView) {
			// A fresh row has no tag, so the first call creates and attaches the holder; later
			// calls for the same row reuse it.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}
