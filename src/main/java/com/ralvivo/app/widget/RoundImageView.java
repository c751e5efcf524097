/*
 * ImageView that clips what it draws to the shape painted by drawShape, which subclasses override.
 */
package com.ralvivo.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片。图片照常按 scaleType 画出，再只保留圆角矩形以内的部分，
 * 所以 setImageResource、setImageURI、setImageDrawable、Glide 的占位图和渐显都一样有效。
 */
public class RoundImageView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mImagePaint = new Paint();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // SRC_IN on the layer paint keeps the image only where the mask beneath it has alpha.
        mImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first layer receives the opaque mask and the second, opened with mImagePaint,
        // receives the image; restoreToCount pops both, compositing the image onto the mask with
        // SRC_IN and then the result onto the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        drawShape(canvas, mMaskPaint);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mImagePaint);
        super.onDraw(canvas);
        canvas.restoreToCount(layer);
    }

    /**
     * 画出保留区域：圆角半径为短边的 1/8。
     */
    protected void drawShape(Canvas canvas, Paint paint) {
        // A 200x120 view gets a radius of 15.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, paint);
    }
}
