/*
 * Builds a full-screen pop-up that shows a notice's title, a second title, body, property name and
 * time, using views inflated from pop_notice_tip. The constructor does all the work. It inflates
 * the layout and fills each text view from its matching argument. It then wires two click handlers
 * that dismiss the window, and sizes the window to match its parent in both directions over a
 * transparent background. Showing the window is left to the caller.
 */
package com.bm.guirui.so.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;

/**
 * 通知的弹出提示框
 * @see android.widget.PopupWindow
 */
@SuppressLint("ViewConstructor")
public class NoticePopupWindow extends PopupWindow {

	private View tipView;// 加载弹出显示的Xml布局
	private RelativeLayout rl_notice_tip;// 弹出提示框布局
	private ImageView close;// 右上角的关闭按钮
	private TextView tTitle, tBody, tName, tTime,tv_title;// 通知标题、内容、物业名称以及时间

	public NoticePopupWindow(Activity context, View.OnClickListener itemsOnClick,
			String title, String title1, String content, String wuye, String time) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 通用界面布局
		tipView = inflater.inflate(R.layout.pop_notice_tip, null);// 获取需要加载的布局
		rl_notice_tip = (RelativeLayout) tipView.findViewById(R.id.rl_notice_tip);
		close = (ImageView) tipView.findViewById(R.id.iv_pop_close);
		tTitle = (TextView) tipView.findViewById(R.id.notici_content_title);
		tBody = (TextView) tipView.findViewById(R.id.notici_content_content);
		// Makes the body text view scroll its own contents, so a long notice can be read inside
		// the fixed layout.
		tBody.setMovementMethod(new ScrollingMovementMethod());
		tName = (TextView) tipView.findViewById(R.id.notici_content_wuye);
		tTime = (TextView) tipView.findViewById(R.id.notici_content_time);
		tv_title = (TextView) tipView.findViewById(R.id.notici_content_title_title);

		// An argument that is null or only whitespace is skipped, so that view keeps whatever text
		// the layout gives it; the same check guards each of the five fields below.
		if (title != null && !title.trim().equals("")) {
			tTitle.setText(title);
		}
        
		if (title1 != null && !title1.trim().equals("")) {
			tv_title.setText(title1);
		}
		
		if (content != null && !content.trim().equals("")) {
			// Four leading spaces indent the first line of the body.
			tBody.setText("    "+content);
		}
		
		if (wuye != null && !wuye.trim().equals("")) {
			tName.setText(wuye);
		}

		if (time != null && !time.trim().equals("")) {
			tTime.setText(time);
		}

		// 关闭该弹出窗口
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// 关闭该弹出窗口
		rl_notice_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap anywhere on the rl_notice_tip layout closes the window too, not only the
				// close icon.
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(tipView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * 关闭该popupWindows
	 */
	public void close() {
		// Calls dismiss(), the same step the two click handlers take.
		dismiss();
	}
}
