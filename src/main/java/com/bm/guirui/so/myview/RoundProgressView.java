/*
 * Draws a circular percentage indicator: a full ring in RING_COLOR, an arc in progressColor
 * sweeping clockwise from the top for the progress, and the number with a percent sign centred
 * inside. Stroke width and text size are fractions of the view's smaller side, so the indicator
 * scales with the view.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bm.guirui.so.R;

/**
 * 列表行里的小圆环进度（百分比 0～100）：环宽、字号随控件大小缩放，中间显示百分比。
 */
public class RoundProgressView extends View {
	private static final int RING_COLOR = 0xFFE5E5E5;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progressColor;
	private int progress;

	public RoundProgressView(Context context) {
		this(context, null);
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressColor = getResources().getColor(R.color.top_title_bg);
	}

	/**
	 * 设置百分比
	 */
	public void setProgress(int progress) {
		// Negative values become 0, but values above 100 are kept, so the text can read 150% while
		// the arc stays full.
		this.progress = progress < 0 ? 0 : progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float ringWidth = size / 12;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is pulled in by half the stroke so the ring stays inside the view: a 120 px
		// side gives a 10 px stroke and radius 55, so the outer edge lands at 60.
		float radius = size / 2 - ringWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(RING_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);

		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(progressColor);
		canvas.drawArc(oval, -90, 360f * Math.min(progress, 100) / 100, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size / 4);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
	}
}
