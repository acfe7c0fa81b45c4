/*
 * Lays out year, month and day WheelViews with unit labels, all driven by one Calendar that holds
 * the selected date. A change on any wheel writes into the Calendar, rebuilds the day wheel to the
 * month's length and notifies the OnChangeListener. The getters read the Calendar rather than the
 * wheels, and onMeasure pushes the Calendar's values back onto the wheels. Months are 0-based in
 * the setters, getters and callback, following Calendar.MONTH.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class DatePicker extends LinearLayout {
	
	private WheelView years, months, days;
	private TextView tv_year, tv_month, tv_day;

	/**
	 * Starts at the current date, so that is what the wheels show first.
	 */
	private Calendar calendar = Calendar.getInstance();
	private int startYear = 1900;

	private OnChangeListener onChangeListener;

	public DatePicker(Context context) {
		super(context);
		init(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * All field initializers, including the three listener fields below, run before the
	 * constructor body, so they are non-null when init registers them.
	 */
	private void init(Context context) {
		// 年
		years = new WheelView(context);
		// The year wheel's item index is the year minus startYear; for example, 2024 is item 124.
		NumericWheelAdapter yearsAdapter = new NumericWheelAdapter(context,
				startYear, 2100);
		yearsAdapter.setTextColor(Color.BLACK);
		years.setViewAdapter(yearsAdapter);
		years.setVisibleItems(5);
		years.addChangingListener(onYearsChangedListener);
		addView(years);

		tv_year = new TextView(context);
		tv_year.setText("年");
		addView(tv_year);

		// 月
		months = new WheelView(context);
		// Item 0 shows "01", so an item index equals the 0-based Calendar.MONTH value.
		NumericWheelAdapter monthsAdapter = new NumericWheelAdapter(context, 1,
				12, "%02d");
		monthsAdapter.setTextColor(Color.BLACK);
		months.setViewAdapter(monthsAdapter);
		months.setVisibleItems(5);
		months.setCyclic(true);
		months.addChangingListener(onMonthsChangedListener);
		addView(months);

		tv_month = new TextView(context);
		tv_month.setText("月");
		addView(tv_month);

		// 日
		days = new WheelView(context);
		// The first day range follows the current month, for example 28 items in February of a
		// non-leap year.
		int maxday_of_month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		NumericWheelAdapter daysAdapter = new NumericWheelAdapter(context, 1,
				maxday_of_month, "%02d");
		daysAdapter.setTextColor(Color.BLACK);
		days.setViewAdapter(daysAdapter);
		days.setVisibleItems(5);
		days.setCyclic(true);
		days.addChangingListener(onDaysChangedListener);
		addView(days);
		
		tv_day = new TextView(context);
		tv_day.setText("日");
		addView(tv_day);

		setGravity(Gravity.CENTER);
	}
	
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}
	
	public void setYear(int year) {
		years.setCurrentItem(year - startYear);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}
	
	public void setMonth(int month) {
		// Takes a 0-based month: setMonth(2) selects the item shown as "03".
		months.setCurrentItem(month);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * Adds 1 to the 0-based month and pads it to two digits, so a MONTH of 2 gives "03".
	 */
	public String getMonthString() {
		int month = calendar.get(Calendar.MONTH) + 1;
		String temp;
		if (month < 10) {
			temp = "0" + month;
		} else {
			temp = "" + month;
		}
		return temp;

	}

	public void setDay(int day) {
		// Converts a 1-based day to a 0-based item: day 15 selects item 14.
		days.setCurrentItem(day - 1);
	}

	public int getDay() {
		return calendar.get(Calendar.DATE);
	}

	public String getDayString() {
		int day = calendar.get(Calendar.DATE);
		String temp;
		if (day < 10) {
			temp = "0" + day;
		} else {
			temp = "" + day;
		}
		return temp;

	}
	
	/**
	 * Returns the Calendar constant, running from 1 for Sunday to 7 for Saturday.
	 */
	public int getDayOfWeek() {
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * Maps 1 to 7 onto the Chinese weekday characters, starting with Sunday for 1; any other value
	 * returns null.
	 */
	public static String getDayOfWeekCN(int day_of_week) {
		String result = null;
		switch (day_of_week) {
		case 1:
			result = "日";
			break;
		case 2:
			result = "一";
			break;
		case 3:
			result = "二";
			break;
		case 4:
			result = "三";
			break;
		case 5:
			result = "四";
			break;
		case 6:
			result = "五";
			break;
		case 7:
			result = "六";
			break;
		}
		return result;
	}
	
	/**
	 * Hides only the view and its label; the Calendar still tracks a day, and getDay keeps
	 * returning it.
	 */
	public void hideDay() {
		days.setVisibility(View.GONE);
		tv_day.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the day adapter sized to the Calendar's current month, so switching to February
	 * 2023 leaves 28 items.
	 */
	private void updateDayWheel() {
		NumericWheelAdapter daysAdapter = new NumericWheelAdapter(
				days.getContext(), 1, calendar
						.getActualMaximum(Calendar.DATE), "%02d");
		daysAdapter.setTextColor(Color.BLACK);
		days.setViewAdapter(daysAdapter);
	}

	private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			
			// Converts the item index back into a year, for example item 124 becomes 2024.
			calendar.set(Calendar.YEAR, startYear + newValue);
			updateDayWheel();
			if (onChangeListener != null) {
				onChangeListener.onChange(getYear(), getMonth(), getDay(), getDayOfWeek());
			}
			
			// Reapplies the Calendar's month and day to the wheels, so they show whatever the
			// Calendar holds after the change.
			setMonth(getMonth());
			setDay(getDay());
		}
	};

	private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener() {

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The +1-1 cancels out, so item 4 ("05") becomes MONTH 4, which is May.
			calendar.set(Calendar.MONTH, newValue + 1 - 1);
			updateDayWheel();
			if (onChangeListener != null) {
				onChangeListener.onChange(getYear(), getMonth(), getDay(), getDayOfWeek());
			}
			
			setMonth(getMonth());
			setDay(getDay());
		}
	};

	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The item index is 0-based, so item 0 becomes day 1.
			calendar.set(Calendar.DATE, newValue + 1);
			if (onChangeListener != null) {
				onChangeListener.onChange(getYear(), getMonth(), getDay(), getDayOfWeek());
			}
			updateDayWheel();
		}
	};
	
	/**
	 * Every measure pass copies the Calendar onto the wheels, so values set before layout still
	 * show once the view is measured.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setYear(getYear());
		setMonth(getMonth());
		setDay(getDay());
	}
	
	/**
	 * Receives month as 0-based and dayOfWeek as the Calendar constant.
	 */
	public static interface OnChangeListener {
        public void onChange(int year, int month, int day, int dayOfWeek);
    }

}
