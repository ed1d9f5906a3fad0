/*
 * Callback for a click inside a list item or control, given the clicked view and its data.
 */
package com.cyralin.eastfirst.common.view;

import android.view.View;

/**
 * 列表项或控件内部的点击回调，data 为被点击项的数据
 */
public interface ItemClickListener {

    void onClick(View view, Object data);
}
