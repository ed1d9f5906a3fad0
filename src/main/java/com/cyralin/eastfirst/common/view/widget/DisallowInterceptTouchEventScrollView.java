/*
 * A ScrollView that, each time the touch framework asks it whether to intercept, tells its parents
 * not to intercept. This keeps vertical scrolling inside it from being taken by an outer scrolling
 * or paging container.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 滚动时不让外层的父布局拦截触摸事件
 */
public class DisallowInterceptTouchEventScrollView extends ScrollView {

    public DisallowInterceptTouchEventScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called on every pass, including ACTION_DOWN, so the request is renewed for each gesture
        // after the framework clears it at the end of the previous one.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
