/*
 * A horizontally scrolling row that creates one view for each adapter item inside a single
 * LinearLayout. The observer rebuilds the whole row whenever the adapter reports a change, and
 * setAdapter moves the observer from the old adapter to the new one.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：按适配器的条目横排，数据变化时重排
 */
public class HorizontalListView extends HorizontalScrollView {

    private LinearLayout container;
    private ListAdapter adapter;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        // HorizontalScrollView accepts only one child, so every item view goes into this
        // container.
        addView(container);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must not be null, because it is used here and in fill() without a check.
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView means every item view is created again on each fill;
            // nothing is reused.
            container.addView(adapter.getView(i, null, container));
        }
    }
}
