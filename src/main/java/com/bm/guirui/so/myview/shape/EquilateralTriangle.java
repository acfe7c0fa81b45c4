/*
 * Crops the largest upward-pointing equilateral triangle that fits inside a bitmap, centred on the
 * image. It fills a triangular path, through a clamped bitmap shader, into a new bitmap sized to
 * the triangle's bounding box. The two-argument overload ignores its values and delegates to the
 * one-argument form.
 */
package com.bm.guirui.so.myview.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.bm.guirui.so.myview.FlexiImageView;

/**
 * 正三角形（尖朝上）：取图片里能放下的最大正三角形，居中裁出
 */
public class EquilateralTriangle extends BaseShape {

    private static final float SQRT3 = (float) Math.sqrt(3);

    private Context mContext;
    private FlexiImageView mView;

    public EquilateralTriangle(Context context, FlexiImageView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public Bitmap applyShape(Bitmap bmp) {
        // 边长 side 的正三角形高 side * √3 / 2
        float side = Math.min(bmp.getWidth(), bmp.getHeight() * 2 / SQRT3);
        // The side is the smaller of the image width and the side whose height would equal the
        // image height. For example, a 300x100 image gives side ≈ 115.47, so w = 115 and h =
        // round(115.47 * 0.866) = 100.
        int w = Math.round(side);
        int h = Math.round(side * SQRT3 / 2);
        // A zero width or height would make createBitmap throw, so such input is returned
        // unchanged.
        if (w <= 0 || h <= 0) {
            return bmp;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Centres the source under the triangle's box, so equal amounts are cut from both sides
        // and from top and bottom.
        matrix.setTranslate((w - bmp.getWidth()) / 2f, (h - bmp.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Path path = new Path();
        // The apex sits at the top middle and the base runs along the bottom edge.
        path.moveTo(w / 2f, 0);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        new Canvas(out).drawPath(path, paint);
        return out;
    }

    /**
     * 正三角形只有一种比例，同 applyShape(bmp)
     */
    @Override
    public Bitmap applyShape(Bitmap bmp, float v, float h) {
        return applyShape(bmp);
    }
}
