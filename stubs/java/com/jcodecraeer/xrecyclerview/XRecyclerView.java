/*
 * The library's arrow, animation and styled indicators are absent here: the refresh header and
 * load-more footer are each one row holding a round progress bar and a line of text, and that bar
 * is shown only for the SysProgress style.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Replacement for XRecyclerView (com.jcodecraeer:xrecyclerview), which no registry serves: a
 * RecyclerView whose adapter gets a pull-to-refresh header row and a load-more footer row. Pulling
 * down at the top and letting go calls {@link LoadingListener#onRefresh()}; coming to rest at the
 * last row calls {@link LoadingListener#onLoadMore()} until {@link #setNoMore(boolean)} ends the
 * list, which the footer then says.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /** ProgressStyle.SysProgress: the system's round progress bar. */
    private static final int SYS_PROGRESS = -1;
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final float DRAG_RATE = 2f;

    private final Row header;
    private final Row footer;
    private final int refreshHeight;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private boolean loadingMoreEnabled = true;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new Row(context);
        footer = new Row(context);
        refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        header.show(0, "", false);
        footer.show(0, "", false);
    }

    public void setRefreshProgressStyle(int style) {
        // Any style other than SysProgress hides the progress bar in this stub, while the library
        // draws an animated indicator for its other ProgressStyle values.
        header.withProgress = style == SYS_PROGRESS;
    }

    public void setLoadingMoreProgressStyle(int style) {
        footer.withProgress = style == SYS_PROGRESS;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadMoreComplete();
    }

    /** 下拉刷新结束：收起头部 */
    public void refreshComplete() {
        refreshing = false;
        header.show(0, "", false);
    }

    /** 加载更多结束：到底了就在尾部说明 */
    public void loadMoreComplete() {
        loadingMore = false;
        footer.show(noMore ? LayoutParams.WRAP_CONTENT : 0, "没有更多了", false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getY() - lastY;
                lastY = e.getY();
                if (!refreshing && isAtTop() && (deltaY > 0 || header.height > 0)) {
                    int height = Math.max(0, header.height + (int) (deltaY / DRAG_RATE));
                    header.show(height, height >= refreshHeight ? "松开刷新" : "下拉刷新", false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && header.height > 0) {
                    if (header.height >= refreshHeight && loadingListener != null) {
                        refreshing = true;
                        header.show(refreshHeight, "正在刷新...", true);
                        loadingListener.onRefresh();
                    } else {
                        header.show(0, "", false);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** 刷新头（第 0 行）在屏上，即已在最顶端 */
    private boolean isAtTop() {
        return header.getParent() != null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || wrapAdapter == null
                || refreshing || loadingMore || noMore || !loadingMoreEnabled) {
            return;
        }
        // 使用者的最后一行（刷新头之后）露出来了，就加载下一页
        LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, can trigger
        // load-more here, so with a StaggeredGridLayoutManager this stub never calls onLoadMore,
        // unlike the library, which checks that layout too.
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= wrapAdapter.adapter.getItemCount()
                && wrapAdapter.getItemCount() > layoutManager.getChildCount()) {
            loadingMore = true;
            footer.show(LayoutParams.WRAP_CONTENT, "正在加载...", true);
            loadingListener.onLoadMore();
        }
    }

    /** 头部或尾部的一行：进度圈和一句提示 */
    private static class Row extends LinearLayout {

        final ProgressBar progress;
        final TextView text;
        boolean withProgress;
        int height;

        Row(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context);
            text = new TextView(context);
            addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /** height 为 0 时收起 */
        void show(int height, String message, boolean busy) {
            this.height = height;
            text.setText(message);
            progress.setVisibility(busy && withProgress ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** 在使用者的 adapter 前后加上刷新头和加载尾，位置变化一并平移 */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * No span size lookup is set, so in a GridLayoutManager the refresh header and footer each
         * take a single cell, whereas the library makes them span the whole row.
         */
        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == adapter.getItemCount() + 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
                return new ViewHolder(viewType == TYPE_REFRESH_HEADER ? header : footer) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0 && position <= adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
