/*
 * A list view subclass that adds no behaviour of its own: the constructor only passes context and
 * attributes up to XListView, and the listener interface only extends the parent's listener.
 */
package com.cyralin.eastfirst.common.view.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 个人主页式页面的下拉刷新列表：页面按头部露出的高度决定拖动标题栏还是列表
 */
public class XListViewForPersonCenter extends XListView {

    public interface IXListViewListener extends XListView.IXListViewListener {
    }

    public XListViewForPersonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
