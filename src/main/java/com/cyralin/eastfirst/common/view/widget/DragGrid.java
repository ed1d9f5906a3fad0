/*
 * A channel grid that measures itself to its full height and, in edit mode, moves a channel by
 * dragging. A drag is armed in onInterceptTouchEvent when a press lands on a movable cell. It then
 * takes over once the finger moves past the touch slop, and onTouchEvent performs the move on
 * release through UserChannelAdapter.moveItem. GetStartCannotInsert supplies how many leading
 * cells are fixed and whether edit mode is on; dragging also needs setIsOnClickDrag(true). Outside
 * a drag, touches go to GridView, so item clicks still work.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyralin.eastfirst.common.presentation.adapter.UserChannelAdapter;

/**
 * 我的频道网格：点选频道；编辑模式下按住一个频道拖到另一个位置松开，移到那里。
 * 开头不可编辑的频道既不能拖动，也不能被换走。
 */
public class DragGrid extends GridView {

    /**
     * 开头不可插入（不可编辑、删除）的频道数，和当前是否编辑模式
     */
    public interface GetStartCannotInsert {
        /**
         * Cells at positions below this count cannot be dragged or be dropped on.
         */
        int getCountEditOrDeleteCount();

        /**
         * Only the value 1 counts as edit mode in canDrag().
         */
        int getEditMode();
    }

    public interface OnItemClick {
        void onItemClick(int page, View view);
    }

    public interface OnTouchUpAndChange {
        void onTouchUpAndChange();
    }

    private GetStartCannotInsert mGetStartCannotInsert;
    private OnTouchUpAndChange onTouchUpAndChange;
    private boolean isOnClickDrag;
    /**
     * Distance in pixels a finger must move before a press becomes a drag rather than a tap.
     */
    private final int touchSlop;
    /**
     * Position of the cell being dragged, or INVALID_POSITION when no drag is armed. It is reset
     * on UP and CANCEL.
     */
    private int dragPosition = INVALID_POSITION;
    private float downX;
    private float downY;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmGetStartCannotInsert(GetStartCannotInsert getStartCannotInsert) {
        mGetStartCannotInsert = getStartCannotInsert;
    }

    public void setOnItemClick(final OnItemClick onItemClick) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClick.onItemClick(position, view);
            }
        });
    }

    public void setOnTouchUpAndChange(OnTouchUpAndChange onTouchUpAndChange) {
        this.onTouchUpAndChange = onTouchUpAndChange;
    }

    /**
     * 编辑模式下可以拖动
     */
    public void setIsOnClickDrag(boolean isOnClickDrag) {
        this.isOnClickDrag = isOnClickDrag;
    }

    /**
     * 放在 ScrollView 中：按全部行的高度测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 still fits in a MeasureSpec's size bits, and AT_MOST with that
        // bound lets the grid report the height of all rows, so a parent ScrollView does the
        // scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private boolean canDrag() {
        // All three conditions must hold: dragging is enabled, the count provider is set, and edit
        // mode is 1.
        return isOnClickDrag && mGetStartCannotInsert != null && mGetStartCannotInsert.getEditMode() == 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            int position = pointToPosition((int) downX, (int) downY);
            // With 2 fixed cells, a press on position 1 leaves no drag armed and a press on
            // position 3 arms 3. A press between cells gives INVALID_POSITION, which is below any
            // count of 0 or more, so it also arms nothing.
            dragPosition = position >= mGetStartCannotInsert.getCountEditOrDeleteCount() ? position : INVALID_POSITION;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && dragPosition != INVALID_POSITION
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
            // 移动超过一定距离就是拖动，之后的事件交给网格自己
            return true;
        }
        // Presses and short moves still reach GridView, so taps on cells keep working.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an armed drag the grid behaves as a normal GridView.
        if (dragPosition == INVALID_POSITION || !canDrag()) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP) {
            int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            // For example, with 2 fixed cells, dragging 4 onto 2 moves it, while a drop on 1, on
            // the same cell or off any cell leaves the order unchanged.
            if (dropPosition >= mGetStartCannotInsert.getCountEditOrDeleteCount() && dropPosition != dragPosition) {
                ((UserChannelAdapter) getAdapter()).moveItem(dragPosition, dropPosition);
                if (onTouchUpAndChange != null) {
                    onTouchUpAndChange.onTouchUpAndChange();
                }
            }
            dragPosition = INVALID_POSITION;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
        }
        // During a drag every event is consumed, so the release does not also fire an item click.
        return true;
    }
}
