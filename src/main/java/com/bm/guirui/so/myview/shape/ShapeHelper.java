/*
 * Maps an integer shape code to a shape class and applies it to a bitmap, returning the result.
 * Each call builds a new shape object from the stored context.
 */
package com.bm.guirui.so.myview.shape;

import android.content.Context;
import android.graphics.Bitmap;

import com.bm.guirui.so.myview.FlexiImageView;

public class ShapeHelper {

    private Context mContext;
    private FlexiImageView mView;

    public ShapeHelper(Context context, FlexiImageView imageView) {
        mContext = context;
        mView = imageView;
    }

    /**
     * Codes 1 to 4 select triangle, circle, oval and rounded rectangle. Any other code returns bmp
     * unchanged. Only the oval case receives verticalRadius and horizontalRadius.
     */
    public Bitmap applyShape(Bitmap bmp, int shape, float cornerRadius,
                             float verticalRadius, float horizontalRadius) {
        switch (shape) {
            case 1: // equilateral triangle
                // The triangle is the only shape that is also given the image view.
                bmp = new EquilateralTriangle(mContext, mView).applyShape(bmp);
                break;
            case 2: // circle
                bmp = new Circle(mContext).applyShape(bmp);
                break;
            case 3: // oval
                bmp = new Oval(mContext).applyShape(bmp, verticalRadius, horizontalRadius);
                break;
            case 4: // rounded rectangle
                bmp = new Fillet(mContext).applyShape(bmp);
                break;
        }
        return bmp;
    }
}
