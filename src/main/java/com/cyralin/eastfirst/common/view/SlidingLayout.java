/*
 * Lets the user drag one chosen child view sideways. A mostly horizontal move past the touch slop
 * is intercepted, the view then follows the finger, and on release it animates either fully off to
 * the right or back to 0. With no touch view set, the layout behaves like a plain RelativeLayout.
 */
package com.cyralin.eastfirst.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 横向滑动清屏：右滑把 touchView 移出屏幕，左滑移回
 */
public class SlidingLayout extends RelativeLayout {

    private View touchView;
    private int touchSlop;
    private float downX, downY, startTranslation;
    private boolean dragging;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchView(View view) {
        touchView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchView == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = touchView.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts only when horizontal travel beats both the slop and the vertical
                // travel. For example, with dx 20, dy 8 and slop 16 it starts, and returning true
                // sends the rest of the gesture to onTouchEvent.
                dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchView == null) {
            return super.onTouchEvent(ev);
        }
        // Adds the finger travel to the translation saved at ACTION_DOWN and clamps the result to
        // [0, width], so the view never goes left of its home or past the right edge.
        float offset = Math.max(0, Math.min(getWidth(), startTranslation + ev.getX() - downX));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchView.setTranslationX(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑过三分之一就移出，否则回到原处
                touchView.animate().translationX(offset > getWidth() / 3f ? getWidth() : 0).setDuration(200).start();
                dragging = false;
                break;
            default:
                break;
        }
        // Consumes every event so the drag keeps receiving moves until the finger lifts.
        return true;
    }
}
