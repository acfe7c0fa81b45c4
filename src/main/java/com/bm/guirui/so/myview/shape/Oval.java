/*
 * Crops a centred ellipse out of a bitmap. The output size comes from the two radii, each falling
 * back to the full image side when unusable. The ellipse is drawn through a clamped bitmap shader
 * into a new bitmap. The one-argument form passes zero radii, so it yields the ellipse inscribed
 * in the whole image.
 */
package com.bm.guirui.so.myview.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * 椭圆：v 为竖半径，h 为横半径，从图片中间裁出；半径不大于 0 或超出图片时取图片的一半
 */
public class Oval extends BaseShape {

    private Context mContext;

    public Oval(Context context) {
        mContext = context;
    }

    @Override
    public Bitmap applyShape(Bitmap bmp) {
        return applyShape(bmp, 0, 0);
    }

    @Override
    public Bitmap applyShape(Bitmap bmp, float v, float h) {
        // A radius is used only when it is positive and its diameter is smaller than the image
        // side. For example, width 200 with h = 60 gives w = 120, while h = 150 or h = 0 keeps
        // 200.
        int w = (h > 0 && 2 * h < bmp.getWidth()) ? Math.round(2 * h) : bmp.getWidth();
        int ht = (v > 0 && 2 * v < bmp.getHeight()) ? Math.round(2 * v) : bmp.getHeight();
        // A zero-sized image would make createBitmap throw, so it is returned unchanged.
        if (w <= 0 || ht <= 0) {
            return bmp;
        }
        Bitmap out = Bitmap.createBitmap(w, ht, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Centres the source under the output, trimming equally from opposite sides.
        matrix.setTranslate((w - bmp.getWidth()) / 2f, (ht - bmp.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawOval(new RectF(0, 0, w, ht), paint);
        return out;
    }
}
