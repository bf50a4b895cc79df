/*
 * Zooms an image by scaling the whole view between 1x and 4x with a pinch. Until initUI runs,
 * touches get the normal image-view handling; after it, every touch goes only to the scale
 * detector, and each initUI call restarts at 1x with a fresh detector.
 */
package com.pelrofen.commonui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片，缩放范围1到4倍
 */
public class MyZoomImageView extends ImageView {
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public MyZoomImageView(Context context) {
        super(context);
    }

    /**
     * 换图后重置缩放并开始响应双指手势
     */
    public void initUI() {
        scale = 1f;
        setScaleX(scale);
        setScaleY(scale);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the running scale, then clamps it: at 3.5x a factor of 1.2
                // gives 4.2, held at 4.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        return scaleDetector.onTouchEvent(event);
    }
}
