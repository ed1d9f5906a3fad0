/*
 * Drives the channel management screen. The user's channels sit in one grid and the other channels
 * in a second grid, both filled from the server. The tests add channels by tapping, remove and
 * reorder channels in edit mode using synthetic drags, check that the first three channels cannot
 * be removed or moved, and confirm that the order is stored under "channels_subscribed" when the
 * user leaves the screen or finishes editing. open must run first in every test, because it sets
 * the activity and grid fields and waits for the lists to arrive.
 */
package com.cyralin.eastfirst.business.channel.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.subscribe.view.activity.SubScribtMenuActivity;
import com.cyralin.eastfirst.common.domain.model.PageHolder;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelManageActivityTest {

    private ChannelManageActivity activity;
    private GridView userGrid;
    private GridView otherGrid;

    private void open() {
        TestServer.get();
        // The channel lists arrive asynchronously, so open waits for the user grid's adapter and
        // then drains the looper so that both grids have laid out their child views.
        activity = Robolectric.buildActivity(ChannelManageActivity.class).setup().get();
        userGrid = activity.findViewById(R.id.userGridView);
        otherGrid = activity.findViewById(R.id.otherGridView);
        TestServer.await(() -> userGrid.getAdapter() != null);
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Reads the channel names in adapter order, which is the order the grid displays.
     */
    private List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TitleInfo) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Simulates a drag from the centre of child view from to the centre of child view to. The
     * down, move and up events are 50 ms apart and share one down time, so the grid sees them as a
     * single gesture.
     */
    private void drag(int from, int to) {
        View a = userGrid.getChildAt(from);
        View b = userGrid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        float x = a.getLeft() + a.getWidth() / 2f;
        float y = a.getTop() + a.getHeight() / 2f;
        userGrid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        float bx = b.getLeft() + b.getWidth() / 2f;
        float by = b.getTop() + b.getHeight() / 2f;
        userGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bx, by, 0));
        userGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bx, by, 0));
    }

    @Test
    public void showsMyChannelsAndTheOthersFromTheServer() {
        open();
        assertEquals("[推荐, 本省, 上海, 社会, 娱乐, 体育]", names(userGrid).toString());
        assertEquals("[科技, 财经, 美女]", names(otherGrid).toString());
    }

    @Test
    public void tappingAnOtherChannelAddsIt() {
        open();
        // Tapping position 1 of the other grid, 财经, moves that channel to the end of the user's
        // channels and removes it from the other grid.
        otherGrid.performItemClick(otherGrid.getChildAt(1), 1, 1);
        assertEquals("[推荐, 本省, 上海, 社会, 娱乐, 体育, 财经]", names(userGrid).toString());
        assertEquals("[科技, 美女]", names(otherGrid).toString());
    }

    @Test
    public void aChannelAddedOutsideEditModeIsSavedOnLeaving() {
        open();
        otherGrid.performItemClick(otherGrid.getChildAt(1), 1, 1);
        // The channel was added without entering edit mode, yet leaving through the title bar
        // still saves it.
        activity.findViewById(R.id.layout_titlebar_left).performClick();
        assertTrue(activity.isFinishing());
        String saved = PrefUtils.getString(activity, "channels_subscribed", "");
        assertTrue(saved, saved.contains("财经"));
    }

    @Test
    public void editRemovesAndReordersAndBackSaves() {
        open();
        TextView edit = activity.findViewById(R.id.tv_edit);
        edit.performClick();
        assertEquals(activity.getString(R.string.compelete), edit.getText().toString());
        // In edit mode, tapping child 4 removes 娱乐 from the user's channels and puts it at the
        // front of the other grid.
        userGrid.getChildAt(4).performClick();
        assertEquals("[推荐, 本省, 上海, 社会, 体育]", names(userGrid).toString());
        assertEquals("[娱乐, 科技, 财经, 美女]", names(otherGrid).toString());
        shadowOf(activity.getMainLooper()).idle();
        // Dragging child 4, 体育, onto child 3, 社会, swaps the two channels.
        drag(4, 3);
        assertEquals("[推荐, 本省, 上海, 体育, 社会]", names(userGrid).toString());

        // The first back press only ends edit mode and saves the new order without 娱乐. The second
        // back press closes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.favorites_edit_do), edit.getText().toString());
        String saved = PrefUtils.getString(activity, "channels_subscribed", "");
        assertTrue(saved, saved.indexOf("体育") < saved.indexOf("社会") && !saved.contains("娱乐"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAChannelOpensIt() {
        open();
        // Outside edit mode, tapping a channel records its position and type in PageHolder's
        // static fields and closes the screen. For child 4 that is page 4, type "yule".
        userGrid.getChildAt(4).performClick();
        assertEquals(4, PageHolder.page);
        assertEquals("yule", PageHolder.type);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreSubscriptionsOpensTheMenu() {
        open();
        activity.findViewById(R.id.iv_add_subscribe).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubScribtMenuActivity.class.getName(), next.getComponent().getClassName());
        // The subscription menu is told that it was opened from here through a "from" extra of 10.
        assertEquals(10, next.getIntExtra("from", 0));
    }

    @Test
    public void theFixedChannelsStayInPlace() {
        open();
        // 长按推荐、本省、上海不进入编辑，长按社会进入
        for (int i = 0; i < 3; i++) {
            // getEditMode returns 0 while not editing and 1 while editing, as the assertions here
            // show.
            userGrid.getChildAt(i).performLongClick();
            assertEquals(0, activity.getEditMode());
        }
        userGrid.getChildAt(3).performLongClick();
        assertEquals(1, activity.getEditMode());
        shadowOf(activity.getMainLooper()).idle();
        // Only removable channels show the delete mark: child 2 does not, child 3 does.
        assertEquals(View.GONE, userGrid.getChildAt(2).findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, userGrid.getChildAt(3).findViewById(R.id.tv_delete).getVisibility());

        // 点固定频道不移除，拖到固定位置、拖动固定频道都不改顺序
        userGrid.getChildAt(1).performClick();
        // Both drags below (onto position 0, and starting from fixed position 2) leave the order
        // unchanged, as does the tap on fixed child 1.
        drag(5, 0);
        drag(2, 4);
        assertEquals("[推荐, 本省, 上海, 社会, 娱乐, 体育]", names(userGrid).toString());
    }
}
