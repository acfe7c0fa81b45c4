/*
 * Rounds the corners of a bitmap at its full size. It draws a round rectangle, filled through a
 * clamped bitmap shader, into a new bitmap of the same dimensions. The one-argument form turns 8dp
 * into pixels and uses that for both radii.
 */
package com.bm.guirui.so.myview.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * 圆角矩形：默认圆角 8dp；applyShape(bmp, v, h) 用 h、v 作横、竖圆角半径
 */
public class Fillet extends BaseShape {

    private static final float RADIUS_DP = 8;

    private Context mContext;

    public Fillet(Context context) {
        mContext = context;
    }

    @Override
    public Bitmap applyShape(Bitmap bmp) {
        // dp are converted to pixels with the display density. For example, a density of 2.0 gives
        // r = 16 px.
        float r = RADIUS_DP * mContext.getResources().getDisplayMetrics().density;
        return applyShape(bmp, r, r);
    }

    @Override
    public Bitmap applyShape(Bitmap bmp, float v, float h) {
        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // drawRoundRect takes the x radius before the y radius, so h is the horizontal corner
        // radius and v the vertical one.
        new Canvas(out).drawRoundRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), h, v, paint);
        return out;
    }
}
