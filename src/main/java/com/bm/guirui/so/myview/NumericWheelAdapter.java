/*
 * Supplies one centred TextView per integer from minValue to maxValue to a wheel through
 * WheelViewAdapter. Item index i shows minValue + i, formatted with format when one is given, and
 * a TextView handed back by the wheel is reused. Registered observers are notified when the text
 * colour changes, so the wheel can redraw its items.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮适配器：minValue 到 maxValue 的整数，可按 format（如 "%02d"）格式化
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private Context context;
	private int minValue;
	private int maxValue;
	private String format;
	private int textColor = 0xFF585858;
	/**
	 * Kept so setTextColor can notify every registered wheel.
	 */
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		// Each observer is told the data changed, so visible items are redrawn with the new
		// colour.
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}

	/**
	 * 第 index 项的文字
	 */
	protected CharSequence getItemText(int index) {
		// Example: minValue 1, index 8 and format "%02d" give "09"; with no format the same index
		// gives "9".
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Indices outside the range return null rather than a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view;
		// A recycled TextView keeps its layout settings, so only colour and text are refreshed
		// below.
		if (cachedView instanceof TextView) {
			view = (TextView) cachedView;
		} else {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// 6 dp converted to pixels; e.g. density 2.0 gives 12 px.
			int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setLines(1);
		}
		view.setTextColor(textColor);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 0 to 59 gives 60 items; if maxValue is below minValue the count
		// is 0 or negative.
		return maxValue - minValue + 1;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
