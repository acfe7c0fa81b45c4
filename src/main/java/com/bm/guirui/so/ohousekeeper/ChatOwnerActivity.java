/*
 * Chat screen that starts with a fixed set of sample messages and keeps its text field and
 * attachment grid from being open at the same time. setAdatper fills the attachment grid and the
 * message list. The send listener appends to that same list and refreshes its adapter when
 * clicked. Opening the grid hides the keyboard, and focusing the text field hides the grid.
 * Tapping a message closes both. Grid positions 2 and 3 open ChatShipinActivity. The isfrist flag
 * swaps the text field back to its placeholder only the first time the grid opens.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.ChatMessageContentAdapter;
import com.bm.guirui.so.adapter.SquareGridAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.chat.ChatShipinActivity;
import com.bm.guirui.so.model.MessageContentInfo;

import java.util.ArrayList;

/**
 * 聊天界面
 * 
 */
public class ChatOwnerActivity extends BaseActivity {

	private ListView messageListView;
	private GridView enclosureGridView;
	private EditText etSend;
	private TextView tvSend;
	private ImageButton addEnclosure;
	private ImageButton sendMessage;
	private ArrayList<MessageContentInfo> lists;
	private ChatMessageContentAdapter adapter;

	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title=getIntent().getStringExtra("title");
		setTitleName(title);
		contentView(R.layout.activity_chat_owner);
		messageListView = findListViewById(R.id.lv_chat_message_co);
		enclosureGridView = (GridView) findViewById(R.id.gv_chat_enclosure_co);
		etSend = findEditTextById(R.id.et_chat_send_co);
		tvSend = findTextViewById(R.id.tv_chat_send_co);
		addEnclosure = (ImageButton) findViewById(R.id.ib_chat_enclosure_co);
		sendMessage = (ImageButton) findViewById(R.id.ib_chat_send_co);

		setListener();
		setAdatper();
		
	}

	public void setAdatper() {
		// The icon list and the label list are parallel: entry i of each makes grid cell i.
		// Position 2 is "视频聊天" with enclosure_shipin, and position 3 is "语音" with enclosure_yuyin.
		// These are the two cases handled in the item click listener.
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.enclosure_img);
		list.add(R.drawable.enclosure_photo);
		list.add(R.drawable.enclosure_shipin);
		list.add(R.drawable.enclosure_yuyin);
		ArrayList<String> slist = new ArrayList<String>();
		slist.add("照片");
		slist.add("拍摄");
		slist.add("视频聊天");
		slist.add("语音");
		enclosureGridView.setAdapter(new SquareGridAdapter(this, list, slist));

		lists = new ArrayList<MessageContentInfo>();
		// The sample messages differ only in their last constructor argument, 0 through 8, and in
		// the text of the last two. Typed messages added by the send button use 2 for that
		// argument.
		lists.add(new MessageContentInfo(null, "", "你好啊 啊啊", "下午 6点", null, 0));
		lists.add(new MessageContentInfo(null, "", "你好啊 啊啊", "下午 6点", null, 3));
		lists.add(new MessageContentInfo(null, "", "你好啊 啊啊", "下午 6点", null, 4));
		lists.add(new MessageContentInfo(null, "", "你好啊 啊啊", "下午 6点", null, 1));
		lists.add(new MessageContentInfo(null, "", "你好啊 啊啊", "下午 6点", null, 2));
		lists.add(new MessageContentInfo(null, "", "你好啊 啊啊", "下午 6点", null, 5));
		lists.add(new MessageContentInfo(null, "", "你好啊 啊啊", "下午 6点", null, 6));
		lists.add(new MessageContentInfo(null, "", "机房巡视单 2016-01-01", "下午 6点", null, 7));
		lists.add(new MessageContentInfo(null, "", "维修工作单 2016-01-01", "下午 6点", null, 8));
		adapter = new ChatMessageContentAdapter(this, lists);
		messageListView.setAdapter(adapter);
		

	}

	public void setListener() {
		addEnclosure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeEnclosure();
			}
		});

		enclosureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions 2 and 3 do anything; taps on positions 0 and 1 fall through the
				// switch without effect.
				switch (position) {
				case 2:
				case 3:
					openActivity(ChatShipinActivity.class);

					break;

				}
			}
		});

		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the tapped placeholder for the real input and hides the grid. The field is
				// made focusable and given focus before showSoftInput, because the keyboard is
				// opened for the view that has focus.
				tvSend.setVisibility(View.GONE);
				etSend.setVisibility(View.VISIBLE);
				enclosureGridView.setVisibility(View.GONE);
				etSend.setFocusable(true);
				etSend.setFocusableInTouchMode(true);
				etSend.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSend, InputMethodManager.SHOW_FORCED);

			}
		});

		etSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enclosureGridView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSend, InputMethodManager.SHOW_FORCED);

			}
		});

		sendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input is ignored. For "hi", one entry is added with an empty time and 2 as
				// its last argument. notifyDataSetChanged makes the list redraw, and the field is
				// then cleared for the next message.
				if (etSend.getText().toString() != null && !etSend.getText().toString().equals("")) {
					lists.add(new MessageContentInfo(null, "", etSend.getText().toString(), "", null, 2));
					adapter.notifyDataSetChanged();
					etSend.setText("");
				}

			}
		});

		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping any message closes both the attachment grid and the keyboard.
				enclosureGridView.setVisibility(View.GONE);

				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSend.getWindowToken(), 0);

			}
		});
	}

	/**
	 * Stays true until the grid is first opened. That first opening puts the placeholder back in
	 * place of the text field; later openings leave both views as they are.
	 */
	boolean isfrist = true;

	public void changeEnclosure() {
		if (enclosureGridView.getVisibility() == View.VISIBLE) {
			enclosureGridView.setVisibility(View.GONE);
		} else {
			if (isfrist) {
				isfrist = false;
				tvSend.setVisibility(View.VISIBLE);
				etSend.setVisibility(View.GONE);
			}

			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSend.getWindowToken(), 0);

			// The grid is shown 100 ms after the keyboard hide request, so it does not appear
			// while the keyboard is still closing.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					enclosureGridView.setVisibility(View.VISIBLE);
				}
			}, 100);

		}

	}

}
