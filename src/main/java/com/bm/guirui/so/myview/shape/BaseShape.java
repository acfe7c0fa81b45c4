/*
 * Abstract bitmap shape transform, with an extra variant taking two radii.
 */
package com.bm.guirui.so.myview.shape;

import android.graphics.Bitmap;

public abstract class BaseShape {
    public abstract Bitmap applyShape(Bitmap bmp);
    public abstract Bitmap applyShape(Bitmap bmp, float v, float h);
}
