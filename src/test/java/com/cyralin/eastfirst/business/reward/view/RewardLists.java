package com.cyralin.eastfirst.business.reward.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** What the reward lists' tests do: log in, drag a finger over a list, look at its rows. */
final class RewardLists {

    private RewardLists() {
    }

    /** Slow enough that the list does not fling: it comes to rest as the finger lifts. */
    static void drag(View view, float fromY, float toY) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 1000, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 11000, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list while the server's path is down, until the toast tells of it; then the server is back. */
    static void dragWhileDown(String path, View list, float fromY, float toY) {
        TestServer.get().route(path, request -> {
            throw new IllegalStateException("down");
        });
        drag(list, fromY, toY);
        TestServer.await(() -> "网络不给力，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.get();
    }

    static void login(String accid) {
        LoginInfo info = new LoginInfo();
        info.setAccid(accid);
        info.setNickname("小明");
        LoginHelper.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(RuntimeEnvironment.getApplication(), info, 1);
    }

    /** A row of the list (row 0 of the XRecyclerView is its pull-to-refresh header). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether the list's last rows say the given words, as the load-more footer does at the end. */
    static boolean shows(RecyclerView list, String words) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }
}
