/*
 * ImageView that rescales every bitmap it is given so that its width matches the screen width
 * minus 20dp, keeping the aspect ratio. setImageBitmap computes one uniform scale factor and
 * builds a scaled copy through a lazily created Matrix returned by the overridden getMatrix.
 */
package com.talrilio.ty.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talrilio.comm.SystemParams;
import com.talrilio.ty.util.Method;

/**
 * 可自适应大小的imageView
 */
public class DynamicImageView extends ImageView {

    private Matrix matrix;
    private Context context;

    public DynamicImageView(Context context) {
        super(context);
        this.context = context;
    }

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DynamicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        Bitmap bitmap = null;
        // A bitmap that fails Method.checkBitmap is replaced by null, which clears the image.
        if (Method.checkBitmap(bm)) {
            int bWidth = bm.getWidth();
            int bHeight = bm.getHeight();
            // If the screen is 1080 px wide and dipChangePx gives 60 for 20dp, the width is 1020;
            // a 510×300 bitmap then gets scale 2.0 and becomes 1020×600.
            int width = SystemParams.getParams().getWidth(context) - Method.dipChangePx(20.0F, context);
            float scale = width / (float) bWidth;
            getMatrix().setScale(scale, scale);
            bitmap = Bitmap.createBitmap(bm, 0, 0, bWidth, bHeight, getMatrix(), false);
        }
        super.setImageBitmap(bitmap);
    }

    @Override
    public Matrix getMatrix() {
        if (matrix == null) {
            matrix = new Matrix();
        }
        return matrix;
    }
}
