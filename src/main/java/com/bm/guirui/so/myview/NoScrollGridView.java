/*
 * A GridView that measures to the full height of all its rows instead of scrolling, and passes
 * each touch event, together with one chosen child, to an optional listener.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a measure
	 * spec, so under AT_MOST the grid takes all the height its rows need.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//自定义了一个不支持滚动的GridView，其实就是重新onMesure方法，让它进来的直接就是可以完全显示的View，那么当然就不会出现滚动
		int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		//重新计算高度
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

	public interface TouchListener{
		void touch (MotionEvent ev, View child);
	}

	private int voiceAt = 3; //需要录音的位置，默认索引为3，按住说根据实际布局替换
	private TouchListener listener;

	/**
	 * getChildAt counts only the child views that currently exist and returns null when voiceAt is
	 * out of range, so the listener may receive null. The event is then still passed to GridView's
	 * own handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		//根据实际布局替换(getChildAt)的参数
		if(listener!=null) listener.touch(ev, getChildAt(voiceAt));
		return super.onTouchEvent(ev);
	}

	public void setVoiceAt(int position){
		voiceAt = position;
	}

	public void setTouchListener(TouchListener listener){
		this.listener = listener;
	}
}
