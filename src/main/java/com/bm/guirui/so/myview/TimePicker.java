/*
 * Horizontal picker for a 24-hour time, built from two cyclic wheels (hours 0–23 and minutes
 * 00–59) with a colon label between them. A Calendar holds the chosen time. Each wheel's change
 * listener writes its new index into the calendar, then reports both fields to the optional
 * OnChangeListener; the getters read back from the calendar. onMeasure pushes the calendar's hour
 * and minute onto the wheels, so the wheels start at the time the constructor sets, half an hour
 * from now.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The time picker view
 */
public class TimePicker extends LinearLayout {

    /** current calendar */
    private Calendar calendar = Calendar.getInstance();

    /** is use 24 hours */
    private boolean isHourOfDay = true;

    /** hour wheel view */
    private WheelView hours;

    /** minute wheel view */
    private WheelView mins;

    private TextView tv_time;

    /**
     * on change listener
     */
    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public TimePicker(Context context) {
        super(context);
        // 1000*60*30 is 1,800,000 ms, so a picker created at 14:45 starts at 15:15; both
        // constructors do this before init.
        calendar.setTimeInMillis(System.currentTimeMillis()+1000*60*30);
        init(context);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendar.setTimeInMillis(System.currentTimeMillis()+1000*60*30);
        init(context);
    }
    
    private void init(Context context) {

        // The two change listeners are field initialisers, which run before the constructor body,
        // so they are already non-null when init registers them.
        hours = new WheelView(context);
        LayoutParams lparams_hours = new LayoutParams(80, LayoutParams.WRAP_CONTENT);
        lparams_hours.setMargins(0, 0, 0, 0);
        hours.setLayoutParams(lparams_hours);
        // The adapter starts at 0, so a wheel index equals the hour; onHoursChangedListener relies
        // on this when it stores newValue straight into HOUR_OF_DAY, and the minute wheel works
        // the same way.
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(context, 0, 23);
        hoursAdapter.setTextColor(Color.BLACK);
        hours.setViewAdapter(hoursAdapter);
        hours.setVisibleItems(5);
        hours.setCyclic(true);
        hours.addChangingListener(onHoursChangedListener);
        addView(hours);

        tv_time = new TextView(context);
        tv_time.setText(":");
        addView(tv_time);
        
        mins = new WheelView(context);
        LayoutParams lparams_mins = new LayoutParams(80, LayoutParams.WRAP_CONTENT);
        lparams_mins.setMargins(0, 0, 0, 0);
        mins.setLayoutParams(lparams_mins);
        // The %02d format pads single digits, so minute 5 is shown as 05.
        NumericWheelAdapter minsAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minsAdapter.setTextColor(Color.BLACK);
        mins.setViewAdapter(minsAdapter);
        mins.setVisibleItems(5);
        mins.setCyclic(true);
        mins.addChangingListener(onMinsChangedListener);
        addView(mins);
        
        setGravity(Gravity.CENTER);
    }

    /**
     * 滚动事件
     */
    private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView hours, int oldValue, int newValue) {
            calendar.set(Calendar.HOUR_OF_DAY, newValue);
            if (onChangeListener != null) {
                onChangeListener.onChange(getHourOfDay(), getMinute());
            }
        }
    };
    
    private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView mins, int oldValue, int newValue) {
            calendar.set(Calendar.MINUTE, newValue);
            if (onChangeListener != null) {
                onChangeListener.onChange(getHourOfDay(), getMinute());
            }
        }
    };
    
    /**
     * change listener interface
     */
    public interface OnChangeListener {
        /**
         * on change
         * @param hourOfDay hour of day
         * @param minute minute
         */
        void onChange(int hourOfDay, int minute);
    }

    /**
     * 设置指定的小时
     * @param hour 小时
     */
    public void setHourOfDay(int hour) {
		// Only moves the wheel; the calendar is written only inside onHoursChangedListener, so
		// getHourOfDay reflects the wheel through that listener.
		hours.setCurrentItem(hour);
    }

    /**
     * 获取当前小时
     * @return 小时
     */
    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 设置指定的分钟
     * @param minute 分钟
     */
    public void setMinute(int minute) {
		mins.setCurrentItem(minute);
    }

    /**
     * 获取当前分钟
     * @return 分钟
     */
    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
		// Runs on every measure pass and re-applies the stored hour and minute, which keeps the
		// wheels on the calendar's values, including the initial now-plus-30-minutes time.
		setHourOfDay(getHourOfDay());
        setMinute(getMinute());
    }
    
}
