/*
 * Supplies list rows plus a group header view and a group id for each row.
 */
package com.cyralin.eastfirst.common.view.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组列表的数据：每项属于一个组，组头在组的第一项上方显示，并停在列表顶部
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * convertView is an earlier header view that may be reused.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 同组的项返回同一个值
     */
    long getHeaderId(int position);
}
