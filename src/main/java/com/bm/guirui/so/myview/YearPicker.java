package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The year picker widget
 */
public class YearPicker extends LinearLayout {

    /** current calendar 获取当前时间*/
    private Calendar calendar = Calendar.getInstance();

    /** year wheel view 年份的滚轮视图*/
    private WheelView years;

    /**
     * Month and day have no wheels here; only the year is shown.
     */
    private TextView tv_year;
    private TextView tv_month;
    private TextView tv_day;

    /** on change listener 更改监听器*/
    private OnChangeListener onChangeListener;

    /**
     * The wheel index is year minus startYear, so index 100 is year 2000. The adapter is given
     * 1900 to 2100.
     */
    private int startYear = 1900;

    public YearPicker(Context context) {
        super(context);
        init(context);
    }

    public YearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化视图
     * @param context 配置参数
     */
    private void init(Context context) {
        years = new WheelView(context);
        YearWheelAdapter yearsAdapter = new YearWheelAdapter(context, startYear, 2100);
        yearsAdapter.setTextColor(Color.BLACK);
        years.setViewAdapter(yearsAdapter);
        years.setVisibleItems(5);
        years.addChangingListener(onYearsChangedListener);
        addView(years);
        
        setGravity(Gravity.CENTER);
    }
    
    /**
     * 改变监听事件
     */
    private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView hours, int oldValue, int newValue) {
            // Calendar is lenient, so a Feb 29 date moved to a non-leap year comes back as Mar 1.
            calendar.set(Calendar.YEAR, newValue + startYear);
            if (onChangeListener != null) {
                onChangeListener.onChange(getYear(), getMonth(), getDay(), getDayOfWeek());
            }
            // setMonth and setDay do nothing here, since there are no month or day wheels.
            setMonth(getMonth());
            setDay(getDay());
        }
    };

    /**
     * 改变监听事件的接口
     */
    public interface OnChangeListener {
        /**
         * 改变
         * @param year 年份
         * @param monthOfYear 月份
         * @param dayOfMonth 日期
         * @param dayOfWeek 星期
         */
        void onChange(int year, int monthOfYear, int dayOfMonth, int dayOfWeek);
    }

    /**
     * 设置更改监听器
     * @param onChangeListener 改变监听器
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * 设置当前的年份
     * @param year 年
     */
    public void setYear(int year) {
        years.setCurrentItem(year - startYear);
    }

    /**
     * 获取目前的年份
     * @return current year
     */
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 设置当前月（无月份滚轮，不做处理）
     * @param month 月
     */
    public void setMonth(int month) {
    	
    }

    /**
     * @return 当前月份（从0开始）
     */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    /**
     * 得到月字符串。如果只有一个字，在前面加一个0轴，个数
     * @return the month string
     */
    public String getMonthString() {
    	// MONTH is zero-based, hence +1; MONTH 2 gives "03".
    	int month = calendar.get(Calendar.MONTH)+1 ;
    	String temp = "";
		if(month<10){
			temp = "0" + month;
		}else {
			temp = month+"";
		}
		return temp;
    }

    /**
     * 设置当前一天的月份（无日期滚轮，不做处理）
     * @param day 日
     */
    public void setDay(int day) {
    	
    }

    /**
     * @return 当前日期
     */
    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 得到一天的字符串。如果是一个数字，在前面加上一个0轴
     * @return the day string
     */
    public String getDayString() {
    	// Zero-pads the day of month: 7 gives "07".
    	int month = calendar.get(Calendar.DAY_OF_MONTH) ;
    	String temp = "";
		if(month<10){
			temp = "0" + month;
		}else {
			temp = month+"";
		}
		return temp;
    }

    /**
     * 得到一周中的某一天。
     * @see Calendar#MONDAY
     * @see Calendar#TUESDAY
     * @see Calendar#WEDNESDAY
     * @see Calendar#THURSDAY
     * @see Calendar#FRIDAY
     * @see Calendar#SATURDAY
     * @see Calendar#SUNDAY
     * @return 星期
     */
    public int getDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Get day of week string in chinese.
     * @param day_of_week day of week, like Calendar.MONDAY...
     * @return 星期的中文字符串
     */
    public static String getDayOfWeekCN(int day_of_week) {
        // Any value outside MONDAY–SUNDAY returns null.
        String result = null;
        switch (day_of_week) {
            case Calendar.MONDAY:
                result = "一";
                break;
            case Calendar.TUESDAY:
                result = "二";
                break;
            case Calendar.WEDNESDAY:
                result = "三";
                break;
            case Calendar.THURSDAY:
                result = "四";
                break;
            case Calendar.FRIDAY:
                result = "五";
                break;
            case Calendar.SATURDAY:
                result = "六";
                break;
            case Calendar.SUNDAY:
                result = "日";
                break;
        }
        return result;
    }

    /**
     * 隐藏一天滚轮视图
     */
    public void hideDay() {
        if (tv_day != null) {
            tv_day.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
		// Each measure pass puts the wheel back on the calendar's year, which starts as the
		// current year.
		setYear(getYear());
        setMonth(getMonth());
        setDay(getDay());
    }
    
}
