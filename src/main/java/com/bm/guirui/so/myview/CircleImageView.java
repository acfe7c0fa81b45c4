/*
 * Draws its drawable as a circle as wide as the view's shorter side, optionally ringed by a
 * stroked border. onDraw gets a bitmap from getBitmap, uses a shader matrix to scale it so the
 * bitmap's shorter side spans the circle's diameter, and paints a circle filled by that shader;
 * the border is then stroked on top. Border width and colour are read once in the constructor.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bm.guirui.so.R;

/**
 * 圆形头像：图片居中裁成圆形，外加一圈边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {
	/**
	 * Pixels from the border_width attribute; 0 means no ring is drawn.
	 */
	private int borderWidth;
	private int borderColor;
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused across draws and rebuilt from scratch each time by setScale.
	 */
	private Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		// Recycling returns the TypedArray to the system pool, so it must come after every read.
		a.recycle();
		// Only the style is fixed here; colour and stroke width are set on each draw.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		// A view with no drawable, or not yet laid out, draws nothing, not even the border.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Example: a 200x100 view gives centre (100, 50) and radius 50.
		float radius = Math.min(cx, cy);

		// 图片按短边铺满圆，居中
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: in a 200x100 view, a 400x300 bitmap gets scale 100/300 ≈ 0.333 and is drawn at
		// 133x100, shifted by (100 - 66.7, 50 - 50) = (33.3, 0) to centre it.
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		// CLAMP repeats edge pixels outside the bitmap, but after scaling the bitmap already
		// covers the whole circle, so those pixels never show.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		// The fill radius is shrunk by the full border width so the picture sits inside the ring.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so radius - borderWidth/2 puts the ring's outer
			// edge on the circle's bound; e.g. radius 50 and width 4 stroke at 48, covering 46 to
			// 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * 取图片的位图；不是位图的（如颜色、形状）画到一张位图上
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, such as a plain colour, takes the view's size, at
		// least 1 pixel, because createBitmap rejects zero dimensions.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		// A new bitmap is built on every call, so non-bitmap drawables are re-rendered on each
		// draw.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
