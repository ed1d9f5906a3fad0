/*
 * Extends ListView with a pull-down refresh header and a load-more footer. Touch moves at the top
 * resize the header. On release the list either starts a refresh or animates the header closed,
 * through a Scroller that computeScroll drains. The caller ends each cycle with stopRefresh or
 * stopLoadMore. Load more starts from a footer tap or, with auto load on, when the last row
 * scrolls into view. The mLoading and mRefreshing flags keep a request from starting twice. The
 * list registers itself as its own scroll listener and forwards every event to the listener set by
 * callers.
 */
package com.cyralin.eastfirst.common.view.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;

/**
 * 下拉刷新、上拉（或滚到底自动）加载更多的 ListView。
 * 头部始终占第 0 项，所以数据项的 position 比数据下标大 1；尾部不可点选为列表项。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    // 下拉距离换算成头部高度的阻尼
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * Length in milliseconds of the header open or close animation.
     */
    private static final int SCROLL_DURATION = 300;
    // 出错提示在头部停留的时间
    private static final int NOTIFY_DURATION = 1500;

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private Scroller mScroller;
    /**
     * -1 means no touch position is recorded; onTouchEvent resets it when a gesture ends.
     */
    private float mLastY = -1;

    private View mHeaderContainer;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    private TextView mNotifyText;
    /**
     * Full header height in pixels. Pulling beyond it arms a refresh, and a running refresh holds
     * the header at this height.
     */
    private int mHeaderHeight;

    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Keeps setAdapter from adding the footer a second time.
     */
    private boolean mFooterAdded;

    /**
     * Pull refresh is on and load more is off until callers change them.
     */
    private boolean mEnablePullRefresh = true;
    private boolean mRefreshing;
    private boolean mEnablePullLoad;
    private boolean mAutoLoad;
    private boolean mLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // Registers with super directly, so a caller's setOnScrollListener cannot replace this
        // list as the real listener.
        super.setOnScrollListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint);
        mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progress);
        mNotifyText = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_notify);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // Starts fully closed; this call also gives the header layout params, which
        // getHeaderVisibleHeight relies on.
        setHeaderVisibleHeight(0);
        // ListView 把头部的高度 0 当作不限高度，包一层后 0 才真的收起
        FrameLayout headerWrapper = new FrameLayout(context);
        headerWrapper.addView(mHeaderContainer);
        // Added as not selectable; it always sits at position 0.
        addHeaderView(headerWrapper, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progress);
        // The footer content stays hidden until setPullLoadEnable(true).
        mFooterContent.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        updateNightView();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次，放在数据之后
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener so scroll events can be forwarded to it, leaving this list
        // registered with ListView.
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // INVISIBLE rather than GONE keeps the header's layout space.
            mHeaderContent.setVisibility(INVISIBLE);
        } else {
            mHeaderContent.setVisibility(VISIBLE);
        }
    }

    /**
     * 开启时显示“查看更多”尾部，关闭时隐藏
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Clears any load in progress, so enabling again later starts fresh.
            mLoading = false;
            mFooterContent.setVisibility(GONE);
        } else {
            mFooterContent.setVisibility(VISIBLE);
            setFooterLoading(false);
        }
    }

    /**
     * 滚到最后一项时自动加载更多
     */
    public void setAutoLoadEnable(boolean enable) {
        mAutoLoad = enable;
    }

    public void stopRefresh() {
        // Does nothing when no refresh is running, so extra calls change nothing.
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        mHeaderHint.setText(R.string.xlistview_header_normal);
        if (mNotifyText.getVisibility() == VISIBLE) {
            // 先让提示停留一会再收起头部
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNotifyText(false, null);
                    resetHeaderHeight();
                }
            }, NOTIFY_DURATION);
        } else {
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setFooterLoading(false);
        }
    }

    /**
     * 在头部显示一行提示（如刷新失败），代替下拉提示
     */
    public void showNotifyText(boolean show, String text) {
        if (show) {
            mNotifyText.setText(text);
        }
        mNotifyText.setVisibility(show ? VISIBLE : GONE);
        // The pull hint is hidden while a notice shows or while pull refresh is off.
        mHeaderContent.setVisibility(show || !mEnablePullRefresh ? INVISIBLE : VISIBLE);
    }

    public void updateNightView() {
        int color = getResources().getColor(AppGlobals.nightMode
                ? R.color.xlistview_text_night : R.color.xlistview_text_day);
        mHeaderHint.setTextColor(color);
        mNotifyText.setTextColor(color);
        mFooterHint.setTextColor(color);
    }

    private void startLoadMore() {
        // Blocks a second request while one is running, and does nothing when load more is off or
        // no listener is set.
        if (!mEnablePullLoad || mLoading || mListener == null) {
            return;
        }
        mLoading = true;
        setFooterLoading(true);
        mListener.onLoadMore();
    }

    private void setFooterLoading(boolean loading) {
        mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
        mFooterHint.setText(loading ? R.string.xlistview_loading : R.string.xlistview_footer_more);
        // Whenever no load is running, a hint set through setLoadMoreHint replaces the default
        // text.
        if (!loading && mLoadMoreHint != null) {
            mFooterHint.setText(mLoadMoreHint);
        }
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Negative heights are clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    /**
     * 下拉头部露出的高度
     */
    public int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void updateHeaderHeight(float delta) {
        // Adds the damped finger delta to the current height; an upward move gives a negative
        // delta and shrinks the header.
        int height = (int) delta + getHeaderVisibleHeight();
        setHeaderVisibleHeight(height);
        if (!mRefreshing) {
            mHeaderHint.setText(height > mHeaderHeight
                    ? R.string.xlistview_header_ready : R.string.xlistview_header_normal);
        }
        // Keeps the list scrolled to its top row so the growing header stays in view.
        setSelection(0);
    }

    /**
     * 刷新中收到头部高度，否则收起
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        int finalHeight = mRefreshing ? mHeaderHeight : 0;
        // While refreshing, a header at or below full height is left where it is.
        if (mRefreshing && height <= mHeaderHeight) {
            return;
        }
        // Example: releasing at 180 pixels while refreshing, with a 120-pixel header, scrolls from
        // 180 by -60 over 300 ms; without a refresh it scrolls by -180 to 0.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame applies the scroller's current y as the header height until the scroll
            // finishes.
            setHeaderVisibleHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After a gesture ends no position is recorded, so the first event starts from its own
        // position and gives a zero delta.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Acts only at the top row, and only while the header is open or the finger moves
                // down, so normal upward scrolling is not taken over.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // Example: a 90-pixel finger move adds 50 pixels to the header.
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                }
                break;
            // Any other action, such as up or cancel, ends the gesture.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    // A refresh starts only when the header was pulled past its full height;
                    // otherwise resetHeaderHeight closes it.
                    if (mEnablePullRefresh && !mRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        mRefreshing = true;
                        mHeaderHint.setText(R.string.xlistview_loading);
                        mHeaderProgress.setVisibility(VISIBLE);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The counts include the refresh header and footer. With 20 data rows the total is 22, so
        // a first visible item of 15 with 7 rows visible reaches it and asks for more.
        if (mAutoLoad && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    // 尾部平时的提示，为空时用“查看更多”
    private String mLoadMoreHint;

    public void setLoadMoreHint(String hint) {
        mLoadMoreHint = hint;
        // While a load runs, the loading message stays; setFooterLoading applies the hint once
        // loading stops.
        if (!mLoading) {
            mFooterHint.setText(hint);
        }
    }

    /**
     * 不用下拉，直接展开头部开始刷新
     */
    public void autoRefresh() {
        if (!mEnablePullRefresh || mRefreshing) {
            return;
        }
        // Opens the header at once without animation and calls onRefresh, as a release past full
        // height would; stopRefresh closes it again.
        mRefreshing = true;
        setHeaderVisibleHeight(mHeaderHeight);
        mHeaderHint.setText(R.string.xlistview_loading);
        mHeaderProgress.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }
}
