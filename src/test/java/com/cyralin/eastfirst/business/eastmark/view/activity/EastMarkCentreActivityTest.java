/*
 * Robolectric tests drive the east-mark centre screen against the stub server that
 * TestServer.get() prepares. Each test builds the screen through open, then uses TestServer.await
 * until the loaded data shows before it asserts. The id passed to open selects the stub data:
 * dfh1001 gives a first page of 20 articles and a second page of 4, and dfh1002 gives none. The
 * controller field keeps the activity that open built so tearDown can take it down after every
 * test. The articles and footerHint helpers read the list state that most assertions compare.
 */
package com.cyralin.eastfirst.business.eastmark.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.common.view.activity.IntegralActivity;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListViewForPersonCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class EastMarkCentreActivityTest {

    /**
     * Set by open and read by tearDown. Only the latest activity is kept, so a test that opened
     * two screens would leave the first one running.
     */
    private ActivityController<EastMarkCentreActivity> controller;

    @After
    public void tearDown() {
        // Runs the lifecycle down to destroy so no activity outlives its test. This throws
        // NullPointerException if the test never called open, because controller is still null.
        controller.pause().stop().destroy();
    }

    private EastMarkCentreActivity open(String eastId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EastMarkCentreActivity.class);
        intent.putExtra("east_name", "科技前沿");
        intent.putExtra("east_url", "");
        intent.putExtra("east_id", eastId);
        // The caller claims the user is subscribed. The first test shows that the label still ends
        // up on the unsubscribed text once the server answers for a logged-out user.
        intent.putExtra("east_subscri_state", true);
        // setup() runs create, start, postCreate, resume and visible, so the screen has already
        // started its first request when this returns.
        controller = Robolectric.buildActivity(EastMarkCentreActivity.class, intent).setup();
        return controller.get();
    }

    // 列表另有下拉头部和尾部两项
    private static int articles(XListViewForPersonCenter list) {
        // For example, a list that holds the first page reports getCount() 22, which gives 20
        // articles.
        return list.getCount() - 2;
    }

    private static String footerHint(XListViewForPersonCenter list) {
        // The footer is a child of the list, so its hint is looked up under the list view and not
        // under the activity.
        return ((TextView) list.findViewById(R.id.xlistview_footer_hint)).getText().toString();
    }

    @Test
    public void listsArticlesPagesOnAndOpensOne() {
        TestServer.get();
        final EastMarkCentreActivity activity = open("dfh1001");
        final XListViewForPersonCenter list = activity.findViewById(R.id.lv_east);
        final TextView explain = activity.findViewById(R.id.tv_east_explain);
        // Both the article count and the explanation text must be filled before the following
        // assertions read the screen.
        TestServer.await(() -> articles(list) == 20 && "每天一篇科技好文".equals(explain.getText().toString()));
        assertEquals("科技前沿", ((TextView) activity.findViewById(R.id.tv_east_name)).getText().toString());
        // logged out: the server says not subscribed, whatever the caller passed
        assertEquals("+ 订阅", ((TextView) activity.findViewById(R.id.ease_subscribe)).getText().toString());
        assertEquals("查看更多", footerHint(list));

        // The second page raises the total from 20 to 24 and switches the footer to the all-shown
        // hint. Another onLoadMore after that adds nothing, which is why the count is checked at
        // once without awaiting.
        activity.onLoadMore();
        TestServer.await(() -> articles(list) == 24);
        assertEquals("已显示全部文章", footerHint(list));
        activity.onLoadMore();
        assertEquals(24, articles(list));

        // A refresh replaces the content with the first page, so the count drops back to 20 rather
        // than growing to 44.
        activity.onRefresh();
        TestServer.await(() -> articles(list) == 20);

        // Position 0 is the pull header, so position 2 is the second article. That is why the
        // started page's url ends in a2.html.
        list.performItemClick(null, 2, 2);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntegralActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://app.example/dfh1001/a2.html", article.getStringExtra("url"));
    }

    @Test
    public void thePullHeaderTakesNoSpaceUntilTheListIsPulled() {
        TestServer.get();
        // Touch mode is switched on before the activity is built, so the list lays out its header
        // in the same state it would under finger input.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        final XListViewForPersonCenter list = open("dfh1001").findViewById(R.id.lv_east);
        // Child 0 is the pull header and child 1 is the first article. Requiring more than one
        // child makes sure layout has run before any heights are read.
        TestServer.await(() -> articles(list) == 20 && list.getChildCount() > 1);
        assertEquals(0, list.getChildAt(0).getHeight());
        // With a collapsed header of height 0, the first article begins exactly one divider below
        // the top of the list.
        assertEquals(list.getDividerHeight(), list.getChildAt(1).getTop());

        long t = SystemClock.uptimeMillis();
        // This is a 180-pixel downward drag, from y 20 to y 200. The header then settles at 100
        // pixels rather than following the full 180, and the first row moves down by 100 plus one
        // divider.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
        TestServer.await(() -> list.getChildAt(0).getHeight() == 100);
        assertEquals(100 + list.getDividerHeight(), list.getChildAt(1).getTop());
    }

    @Test
    public void draggingTheListShrinksTheHeaderAndHidesTheAvatar() {
        TestServer.get();
        EastMarkCentreActivity activity = open("dfh1001");
        XListViewForPersonCenter list = activity.findViewById(R.id.lv_east);
        View title = activity.findViewById(R.id.rl_title);
        // full is the expanded title bar height and min is the collapsed one. Both are read from
        // dimension resources, so the test follows any change to them.
        int full = activity.getResources().getDimensionPixelSize(R.dimen.eastCentre_titleBarHeight);
        int min = activity.getResources().getDimensionPixelSize(R.dimen.personageCentre_titleHeight);
        assertEquals(full, title.getLayoutParams().height);

        long t = SystemClock.uptimeMillis();
        // Dragging up by exactly full pixels, from 1000 to 1000 - full, and then lifting collapses
        // the bar to min. It removes the avatar (GONE) and hides the explanation while keeping its
        // space (INVISIBLE).
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000 - full, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000 - full, 0));
        TestServer.await(() -> title.getHeight() == min);
        assertEquals(min, title.getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_usr_image).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_east_explain).getVisibility());

        // Dragging back down by full restores the full height and the avatar, even without an
        // ACTION_UP event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + full, 0));
        TestServer.await(() -> title.getHeight() == full);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_usr_image).getVisibility());
    }

    @Test
    public void subscribeNeedsLoginAndIsReportedBack() {
        TestServer.get();
        EastMarkCentreActivity activity = open("dfh1001");
        final TextView subscribe = activity.findViewById(R.id.ease_subscribe);
        TestServer.await(() -> "+ 订阅".equals(subscribe.getText().toString()));

        // While logged out, tapping the button starts the login screen for a result instead of
        // sending a subscription.
        subscribe.performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        EastMarkCenterActivityTest.login("100001");
        // A result with code 2 and loginState 1 makes the screen continue the pending
        // subscription. The waiting label appears synchronously, before the server replies.
        shadowOf(activity).receiveResult(toLogin.intent, 2, new Intent().putExtra("loginState", 1));
        assertEquals("请稍候", subscribe.getText().toString());
        TestServer.await(() -> "已订阅".equals(subscribe.getText().toString()));

        // A second tap unsubscribes. Finishing afterwards leaves result code 3 with
        // east_subscri_state false, so the caller learns the final state.
        subscribe.performClick();
        TestServer.await(() -> "+ 订阅".equals(subscribe.getText().toString()));
        activity.finish();
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals(false, shadowOf(activity).getResultIntent().getBooleanExtra("east_subscri_state", true));
    }

    @Test
    public void noArticlesShowsTheEmptyStateAndATapRefreshes() {
        TestServer.get();
        // dfh1002 has no articles, so the empty view takes the place of the hidden list.
        EastMarkCentreActivity activity = open("dfh1002");
        View empty = activity.findViewById(R.id.ll_no_comment);
        XListViewForPersonCenter list = activity.findViewById(R.id.lv_east);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // Tapping the empty view shows the list again with its refresh header already open. When
        // that reload also comes back empty, the empty view returns.
        empty.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue("the refresh header opens", list.getHeaderVisibleHeight() > 0);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
    }
}
