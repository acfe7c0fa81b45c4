/*
 * Crops a bitmap to a circle whose diameter is the shorter side of the image, centred on the
 * image. It paints that circle, filled through a clamped bitmap shader, into a new square bitmap.
 * The two-radius overload ignores its radii.
 */
package com.bm.guirui.so.myview.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 圆：以短边为直径，从图片中间裁出
 */
public class Circle extends BaseShape {

    private Context mContext;

    public Circle(Context context) {
        mContext = context;
    }

    @Override
    public Bitmap applyShape(Bitmap bmp) {
        int d = Math.min(bmp.getWidth(), bmp.getHeight());
        Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the image's centre lands on the square's centre. For example, a
        // 200x100 image gives d = 100 and a translation of (-50, 0), which trims 50 pixels from
        // each side.
        matrix.setTranslate((d - bmp.getWidth()) / 2f, (d - bmp.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Only the circle is painted, so the square's corners are left unpainted.
        new Canvas(out).drawCircle(d / 2f, d / 2f, d / 2f, paint);
        return out;
    }

    /**
     * 圆没有两个半径之分，同 applyShape(bmp)
     */
    @Override
    public Bitmap applyShape(Bitmap bmp, float v, float h) {
        return applyShape(bmp);
    }
}
