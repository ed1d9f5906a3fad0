/*
 * ListView subclass that adds nothing beyond the constructor used for XML inflation.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 分页加载的列表
 */
public class BasePreLoadListview extends ListView {

    public BasePreLoadListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
