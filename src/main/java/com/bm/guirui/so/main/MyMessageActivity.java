/*
 * Lists the user's messages and deletes one on long press. initView posts user_id with code 0, and
 * done() case 0 parses the reply into the messages list and installs a fresh adapter. A long press
 * shows a confirm popup. Confirming posts user_id and msg_id with code 1 and records the row index
 * in removeID. done() case 1 then drops that row and refreshes the list. The adapter reads the
 * shared messages field directly, so done() is the only place the list is replaced or shrunk.
 */
package com.bm.guirui.so.main;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息界面
 */
public class MyMessageActivity extends BaseActivity {

	private ListView listView;
	private MenuPopAdapter adapter;
	private List<MyMessage> messages;
	private DialogPopupWindow tips;

	protected void initView() {
		super.initView();
		setTitleName("我的消息");
		contentView(R.layout.layout_listview);
		listView = findListViewById(R.id.lv_listview);

		// The dialog is shown before the network check so the offline branch has something to
		// hide; the online branch calls show again.
		showProgressDialog();
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", Config.getUserID(this));
			HttpService.getInstance().postMap(
					Urls.API_MY_MESSAGE, this,
					map, 0);
		} else {
			hideProgressDialog();
			Toast.makeText(this, "无网络连接或连接不稳定。", 100).show();
		}

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// A new popup is built on each long press; the tips field keeps the latest one so
				// the inner listener can close it.
				tips = new DialogPopupWindow(MyMessageActivity.this, "提示",
						"是否删除", "取消", "删除", 0, true);
				tips.showAtLocation(findViewById(R.id.ll_list),
						Gravity.CENTER, 0, 0);
				tips.setElseClickListener(new DialogPopupWindow.ElseClickListener() {
					@Override
					public void clickElse() {
						if (NeteworkUtils
								.isNetworkAvailable(MyMessageActivity.this)
								&& NeteworkUtils
										.checkNetState(MyMessageActivity.this)) {
							showProgressDialog();
							Map<String, String> map = new HashMap<String, String>();
							map.put("user_id", Config.getUserID(MyMessageActivity.this));
							// The captured position serves both as the index for msg_id and as the
							// row to remove once the server answers.
							map.put("msg_id", messages.get(position).getMsgId());
							removeID = position;
							HttpService.getInstance().postMap(
									Urls.API_MY_MESSAGE_UPDATE,
									MyMessageActivity.this, map, 1);
						} else {
							Toast.makeText(MyMessageActivity.this,
									"无网络连接或连接不稳定。", 100).show();
						}
						// The popup closes whether or not the delete request was sent.
						tips.close();

					}
				});

				// Returning false reports the long click as not consumed.
				return false;
			}
		});
	}

	/** 删除我的消息id */
	private int removeID = -1;

	@Override
	public void done(String msg, int what, String jsonData) {
		// The progress dialog is hidden first, for both request codes.
		this.hideProgressDialog();
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:

			// Each code-0 reply replaces the whole list and the adapter.
			messages = JsonUtil.getListModle(jsonData, MyMessage[].class);
			adapter = new MenuPopAdapter();
			listView.setAdapter(adapter);
			break;

		case 1:
			// A value of -1 means no deletion is pending. Resetting it after removal stops a
			// repeated code-1 reply from removing another row.
			if (removeID != -1) {
				messages.remove(removeID);
				removeID = -1;
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		this.hideProgressDialog();
		Toast.makeText(
				this,
				null == errorMsg || errorMsg.trim().equals("") ? "连接服务器出错"
						: errorMsg, 100).show();
	}

	class MenuPopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null check covers the time before the first reply arrives.
			return null == messages ? 0 : messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_mymessage, null);
			}
			// The holder is cached in the view's tag, so findViewById runs only once per inflated
			// row.
			ViewHolder holder = ViewHolder.getViewHolder(convertView);
			// Rows are filled only when the list has items.
			if (messages.size() > 0) {
				holder.time.setText(messages.get(position).getMsg_time());
				holder.content
						.setText(messages.get(position).getMsg_cotent());

			}
			return convertView;
		}

	}

	static class ViewHolder {
		TextView time, content;

		public ViewHolder(View convertView) {
			time = (TextView) convertView
					.findViewById(R.id.tv_mymessage_time);
			content = (TextView) convertView
					.findViewById(R.id.tv_mymessage_title);
		}

		/**
		 * Returns the holder attached to the view, creating and attaching one on first use.
		 */
		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (null == holder) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}

	}

	/**
	 * Holds one message: the id sent when deleting, plus the content and time shown in its row.
	 */
	public class MyMessage {
		private String msgId;
		private String msg_cotent;
		private String msg_time;

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public String getMsg_cotent() {
			return msg_cotent;
		}

		public void setMsg_cotent(String msg_cotent) {
			this.msg_cotent = msg_cotent;
		}

		public String getMsg_time() {
			return msg_time;
		}

		public void setMsg_time(String msg_time) {
			this.msg_time = msg_time;
		}
	}

}
