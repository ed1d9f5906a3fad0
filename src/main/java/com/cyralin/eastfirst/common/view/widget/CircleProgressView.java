/*
 * Draws a full gray ring and, over it, a clockwise arc from the top whose size is progress over
 * maxProgress. Every setter stores its value and calls invalidate to redraw. The stroke width is
 * one twelfth of the view width.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按 progress / maxProgress 画出进度弧
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progressColor = Color.RED;
    private int grayColor = Color.LTGRAY;
    private int maxProgress = 1;
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setGrayColor(int color) {
        grayColor = color;
        invalidate();
    }

    public void setMaxProgress(int max) {
        maxProgress = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        // The oval is inset by the full stroke width so the ring stays inside the view. For
        // example, width 120 gives a stroke of 10 and an oval from 10 to 110.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(grayColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (maxProgress > 0) {
            paint.setColor(progressColor);
            // Progress above max is capped at a full circle, and the max > 0 check prevents
            // division by zero. For example, 3 of 4 sweeps 270 degrees starting at -90, which is
            // the top.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, maxProgress) / maxProgress, false, paint);
        }
    }
}
