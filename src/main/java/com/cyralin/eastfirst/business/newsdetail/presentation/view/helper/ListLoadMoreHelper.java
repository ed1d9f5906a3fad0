/*
 * Appends a slice of a source list to a target list, then tells the attached ListView's adapter to
 * redraw. attach must be called first; otherwise load only copies the data.
 */
package com.cyralin.eastfirst.business.newsdetail.presentation.view.helper;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 列表分批加载：把数据源的一段加入列表数据，并刷新所挂的列表
 */
public class ListLoadMoreHelper<T> {

    private ListView listView;

    /**
     * 挂到列表上，之后加载的数据刷新这个列表
     */
    public void attach(ListView listView, List<T> data) {
        this.listView = listView;
    }

    /**
     * 把 source 从 start 起至多 count 条加入 target；source 为空时不加载
     */
    public void load(List<T> target, List<T> source, int start, int count) {
        if (source == null) {
            return;
        }
        // The loop stops at the end of the source or after count items. Example: a source of 25,
        // start 20 and count 10 copies items 20 to 24. A start past the end copies nothing but
        // still refreshes.
        for (int i = start; i < source.size() && i < start + count; i++) {
            target.add(source.get(i));
        }
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            // A ListView with header or footer views wraps the real adapter, so the adapter is
            // unwrapped before it is notified.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // An adapter that does not extend BaseAdapter is not notified.
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }
}
