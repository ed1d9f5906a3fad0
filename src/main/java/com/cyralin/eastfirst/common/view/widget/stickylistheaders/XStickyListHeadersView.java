/*
 * Stacks an XListView under a sticky header container and wraps the caller's adapter so each
 * group's first row gets its header view. The list reports scrolls to this view. On each scroll or
 * data change it looks up the group of the first visible data row, and it rebuilds the sticky
 * header only when that group id changes. The remaining public methods pass straight through to
 * the inner list.
 */
package com.cyralin.eastfirst.common.view.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;

/**
 * 组头停在顶部的下拉刷新、加载更多列表：内部是一个 {@link XListView}，
 * 每组第一项上方显示组头，列表顶部停着当前第一项所在组的组头
 */
public class XStickyListHeadersView extends FrameLayout implements AbsListView.OnScrollListener {

    private XListView listView;
    private FrameLayout stickyContainer;
    private StickyListHeadersAdapter adapter;
    private View stickyHeader;
    /**
     * Group id of the header now shown on top; -1 makes the next update rebuild it.
     */
    private long stickyHeaderId = -1;

    public XStickyListHeadersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new XListView(context, null);
        // XListView stores this as its forwarded listener, so onScroll here runs after the list's
        // own auto-load check.
        listView.setOnScrollListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickyContainer = new FrameLayout(context);
        // Added after the list, so it is drawn over the list's top edge.
        addView(stickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadMoreHint(String hint) {
        listView.setLoadMoreHint(hint);
    }

    public void setPullRefreshEnable(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    public void setAutoLoadEnable(boolean enable) {
        listView.setAutoLoadEnable(enable);
    }

    public void setXListViewListener(XListView.IXListViewListener listener) {
        listView.setXListViewListener(listener);
    }

    public void stopLoadMore() {
        listView.stopLoadMore();
    }

    /**
     * 滚到数据的第 position 项
     */
    public void setSelection(int position) {
        // Adds the list's header view count (the refresh header), so position 0 means the first
        // data row.
        listView.setSelection(position + listView.getHeaderViewsCount());
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        final HeaderAdapter wrapper = new HeaderAdapter();
        // On a data change the wrapper is notified so rows are redrawn, and the sticky id is
        // cleared so the top header is rebuilt even if the group at the top is unchanged.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
                stickyHeaderId = -1;
                updateStickyHeader(listView.getFirstVisiblePosition());
            }
        });
        listView.setAdapter(wrapper);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateStickyHeader(firstVisibleItem);
    }

    private void updateStickyHeader(int firstVisibleItem) {
        // Converts to a data index. With one refresh header, first visible item 0 gives -1 and
        // hides the sticky header, and a footer row gives an index past the end.
        int position = firstVisibleItem - listView.getHeaderViewsCount();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            stickyContainer.setVisibility(GONE);
            return;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId != stickyHeaderId) {
            stickyHeaderId = headerId;
            // The previous sticky header is passed in for reuse, then it replaces whatever the
            // container held.
            stickyHeader = adapter.getHeaderView(position, stickyHeader, stickyContainer);
            stickyContainer.removeAllViews();
            stickyContainer.addView(stickyHeader);
        }
        stickyContainer.setVisibility(VISIBLE);
    }

    /**
     * 给每组第一项加上组头
     */
    private class HeaderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows arrive as ItemWithHeader, so their old item and header views are
            // handed back to the adapter for reuse.
            ItemWithHeader wrapper = convertView instanceof ItemWithHeader
                    ? (ItemWithHeader) convertView : new ItemWithHeader(getContext());
            View item = adapter.getView(position, wrapper.item, wrapper);
            View header = null;
            // A header is shown only where a group starts: with ids A, A, B, rows 0 and 2 get
            // headers and row 1 does not.
            if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                header = adapter.getHeaderView(position, wrapper.header, wrapper);
            }
            wrapper.show(header, item);
            return wrapper;
        }
    }

    private static class ItemWithHeader extends LinearLayout {

        private View header;
        private View item;

        ItemWithHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void show(View header, View item) {
            // Children are cleared and re-added on each bind. The last header stays in its field
            // even when this row shows none, so a later bind can reuse it.
            removeAllViews();
            if (header != null) {
                this.header = header;
                addView(header);
            }
            this.item = item;
            addView(item);
        }
    }
}
