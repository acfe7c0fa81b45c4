/*
 * Paints a ring, then an arc or a pie slice over it for progress / max starting at twelve o'clock,
 * and, in STROKE style only, the percentage as centred text. Colours, sizes, max, text visibility
 * and style are read once in the constructor, and setProgress stores a value and asks for a
 * redraw. One Paint is reused for ring, progress and text, so each stage sets the state it needs.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bm.guirui.so.R;

/**
 * 圆环进度条：底环、进度弧（STROKE）或扇形（FILL），中间显示百分比。
 * 颜色、环宽、字号、最大值、是否显示文字、样式取自 R.styleable.RoundProgressBar。
 */
public class RoundProgressBar extends View {
	/**
	 * Any style value other than FILL draws the arc as a stroke, but only STROKE itself shows the
	 * text.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// The defaults convert 5 dp and 15 sp to pixels, so they scale with screen density.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * dp);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	/**
	 * 设置进度（0～max）
	 */
	public void setProgress(int progress) {
		// Negative values become 0; values above max are kept, so the arc stops at a full circle
		// while the text can read above 100%.
		this.progress = progress < 0 ? 0 : progress;
		// postInvalidate may be called from any thread, so progress can be set off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the ring width is subtracted because a stroke spreads both ways from its path; e.g.
		// a 100x100 view with a 10 px ring gives radius 45 and an outer edge at 50.
		float radius = Math.min(cx, cy) - roundWidth / 2;

		// 底环
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度
		float sweep = 360f * Math.min(progress, max) / (max > 0 ? max : 100);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(roundProgressColor);
		// FILL draws a pie wedge through the centre; the STROKE branch keeps the stroke style and
		// width set for the ring.
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL);
			// Nothing is painted when there is no progress.
			if (sweep > 0) canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			// -90 degrees is the top of the circle, and a positive sweep runs clockwise.
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// Truncates: 2 of 3 gives 66%.
			int percent = (int) (100f * progress / (max > 0 ? max : 100));
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Shifting the baseline by half of (ascent + descent) centres the glyphs on cy, since
			// ascent is negative; e.g. ascent -14 and descent 4 put the baseline at cy + 5.
			canvas.drawText(percent + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
		}
	}
}
