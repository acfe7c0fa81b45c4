/*
 * Pop-up for choosing a date. It inflates date_popupwindows and starts its DatePicker on today's
 * date. Cancel just closes the window; OK passes the chosen date to the registered
 * TimeDataCallBack and then closes it. The callback has to be set with setTimeCallBack before OK
 * is pressed, or the date is not delivered.
 */
package com.bm.guirui.so.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bm.guirui.so.R;

import java.util.Calendar;

/**
 * 日期选择框的popupWindow
 * @see android.widget.PopupWindow
 */
@SuppressLint("ViewConstructor")
public class TimePopupWindow extends PopupWindow {

	// 弹出显示的Xml布局
	private View timeView;
	// 日历选择控件
	private DatePicker dp_pop_date;
	// 日期返回的回调
	private TimeDataCallBack callBack;

	public TimePopupWindow(Activity context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 通用界面布局
		timeView = inflater.inflate(R.layout.date_popupwindows, null);
		dp_pop_date = (DatePicker) timeView.findViewById(R.id.dp_pop_date);
		// 初始化日历为当前日期
		Calendar calendar = Calendar.getInstance();
		dp_pop_date.setYear(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based (January is 0) and is passed to the picker unchanged.
		dp_pop_date.setMonth(calendar.get(Calendar.MONTH));
		dp_pop_date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		Button cancel_pop_date = (Button) timeView
				.findViewById(R.id.cancel_pop_date);

		// cancel按钮,不操作关闭该PopupWindows
		cancel_pop_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok_pop_date = (Button) timeView.findViewById(R.id.ok_pop_date);
		// ok确定按钮,返回日期，返回后关闭
		ok_pop_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both strings are built from the same picker values: getTime receives
				// year年month月day日, and getTime1 then receives year-month-day- with a trailing
				// dash.
				if (callBack != null) {
					callBack.getTime(dp_pop_date.getYear() + "年"
							+ dp_pop_date.getMonthString() + "月"
							+ dp_pop_date.getDayString() + "日");
					callBack.getTime1(dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString() + "-"
							+ dp_pop_date.getDayString() + "-");
				}
				// The window closes whether or not a callback is set.
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(timeView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 实例化一个空的BitmapDrawable作为背景
		BitmapDrawable dw = new BitmapDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 返回按钮也可关闭popupWindow
		this.setFocusable(true);
		// 设置除返回键外其他点击外部可关闭
		this.setOutsideTouchable(true);

	}

	/**
	 * 设置日期的回调
	 * 
	 * @param callBack 日期回调
	 */
	public void setTimeCallBack(TimeDataCallBack callBack) {
		this.callBack = callBack;
	}

	public interface TimeDataCallBack {

		/**
		 * 向外传递日期数据
		 * 
		 * @param time 日期
		 */
		void getTime(String time);

		/**
		 * Receives the dash-separated form of the date and is called right after getTime.
		 */
		void getTime1(String time);

	}

	/**
	 * 关闭该popupWindows
	 */
	public void close() {
		dismiss();
	}
}
