/*
 * Reshapes its current bitmap on demand rather than on every draw: setShape only stores the shape
 * code, and draw() passes the bitmap and code to ShapeHelper.applyShape and shows the bitmap it
 * returns. Each call to draw() works on whatever bitmap is shown at that moment, so calling it
 * twice reshapes an already shaped image.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bm.guirui.so.myview.shape.ShapeHelper;

/**
 * 可变形状的图片：setShape 选形状（1 正三角形，2 圆，3 椭圆，4 圆角矩形，其它不变形），
 * draw() 把当前图片按该形状裁出来。例：setImageBitmap(bmp); setShape(4).draw();
 */
public class FlexiImageView extends ImageView {
	/**
	 * Stays 0 until setShape is called.
	 */
	private int shape;
	private ShapeHelper shapeHelper;

	public FlexiImageView(Context context) {
		super(context);
		// One helper per view, bound to this view and its context.
		shapeHelper = new ShapeHelper(context, this);
	}

	public FlexiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shapeHelper = new ShapeHelper(context, this);
	}

	/**
	 * Returns this so the call can be chained with draw().
	 */
	public FlexiImageView setShape(int shape) {
		this.shape = shape;
		return this;
	}

	/**
	 * 按形状裁当前图片；没有位图时不做处理
	 */
	public void draw() {
		Drawable drawable = getDrawable();
		// Only BitmapDrawable content is handled; other drawables and an empty view leave the
		// image unchanged.
		if (!(drawable instanceof BitmapDrawable)) {
			return;
		}
		Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
		if (bmp == null) {
			return;
		}
		// 圆角、椭圆半径给 0：形状铺满整张图
		setImageBitmap(shapeHelper.applyShape(bmp, shape, 0, 0, 0));
	}
}
