/*
 * Vertical A–Z plus # index strip in which each letter gets an equal slice of the height. A touch
 * is mapped to a slice, and the pressed index (choose) drives the highlighted drawing. Each time
 * that index changes, the listener is called back and the optional popup TextView is updated.
 * Lifting or cancelling the touch clears the selection and hides the popup.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条（A～Z、#）：手指按住或滑过某个字母时回调该字母，并在中间的提示框里显示它
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no finger is down; onDraw also reads it to decide whether to darken the background.
	 */
	private int choose = -1;// 选中的字母
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示当前字母的提示框
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(0x22000000);// 按住时加深背景
		}
		int height = getHeight();
		int width = getWidth();
		float single = (float) height / LETTERS.length;
		// Text is 70% of a slice, capped at 14sp, so a tall strip does not get oversized letters.
		paint.setTextSize(Math.min(single * 0.7f, 14 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFF2F7FD0 : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			canvas.drawText(LETTERS[i], width / 2f, single * i + single * 0.8f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps the touch to a slice: with a 540 px height each of the 27 letters gets 20 px, so y
		// = 105 gives 5.25, truncated to 5, which is F.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Fires only when the finger enters a different in-range letter, so sliding within one
			// slice calls back once.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Every event is consumed, so the strip keeps the whole gesture.
		return true;
	}

	/**
	 * 触摸字母变化的回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
