/*
 * Robolectric tests for three live-section screens: the follow list, the anchor page it opens and
 * the finish page. They run against the stub server and use the login, rows and fans helpers from
 * LiveTestSupport. openFollowList builds the list for one account; in the stub data 100001 has
 * followed anchors and 200003 has none. Follow taps are checked twice, once on screen and once
 * through the fan counts the stub server reports. Server state therefore carries over between the
 * steps of a single test. finishIntent builds the finish page's intent, and only from and
 * liveStatus vary between tests.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import static com.cyralin.eastfirst.business.live.view.activity.LiveTestSupport.fans;
import static com.cyralin.eastfirst.business.live.view.activity.LiveTestSupport.login;
import static com.cyralin.eastfirst.business.live.view.activity.LiveTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFollowScreensTest {

    private static LiveGuanZhuActivity openFollowList(String accid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveGuanZhuActivity.class);
        intent.putExtra("title", "我的关注");
        intent.putExtra("accid", accid);
        intent.putExtra("from", true);
        return Robolectric.buildActivity(LiveGuanZhuActivity.class, intent).setup().get();
    }

    @Test
    public void followListShowsTheAccountsAnchorsOrTheEmptyView() {
        TestServer.get();
        login("100001");
        LiveGuanZhuActivity page = openFollowList("100001");
        final ListView list = page.findViewById(R.id.listView);
        // Three rows means the server's list has been bound to the adapter.
        TestServer.await(() -> rows(list) == 3);
        // getView builds a new row view from the adapter's current data instead of reading the one
        // on screen. followText relies on this to see label changes.
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name);
        assertEquals("主播小鱼", name.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());

        // The second account follows nobody, so the empty view is shown and the list is hidden.
        final LiveGuanZhuActivity empty = openFollowList("200003");
        TestServer.await(() -> empty.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void unfollowFromTheListLowersTheAnchorsFansAndFollowRestoresThem() {
        final StubServer server = TestServer.get();
        login("100001");
        final ListView list = openFollowList("100001").findViewById(R.id.listView);
        TestServer.await(() -> rows(list) == 3);
        // Anchor 200001 starts with 2 fans in the stub data.
        assertEquals(2, fans(server, "200001"));

        // Unfollowing through row 1 drops the anchor's fans to 1. The second tap on the same row
        // follows again and brings them back to 2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_follow).performClick();
        TestServer.await(() -> "关注".equals(followText(list)));
        assertEquals(1, fans(server, "200001"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_follow).performClick();
        TestServer.await(() -> "已关注".equals(followText(list)));
        assertEquals(2, fans(server, "200001"));
    }

    private static String followText(ListView list) {
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_follow)).getText().toString();
    }

    @Test
    public void rowOpensTheAnchorPageWhichLoadsTheAnchor() {
        TestServer.get();
        login("100001");
        LiveGuanZhuActivity page = openFollowList("100001");
        final ListView list = page.findViewById(R.id.listView);
        TestServer.await(() -> rows(list) == 3);
        // Position 3 maps to anchor 100002, whose accid travels in the started intent.
        list.performItemClick(null, 3, 0);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LiveAnchorInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100002", next.getStringExtra("accid"));
        // The anchor page is built from the exact intent the list started, so it loads that same
        // anchor's profile and fan count from the server.
        final LiveAnchorInfoActivity anchor = Robolectric.buildActivity(LiveAnchorInfoActivity.class, next).setup().get();
        TestServer.await(() -> "粉丝 1".equals(
                ((TextView) anchor.findViewById(R.id.tv_fans)).getText().toString()));
        assertEquals("小红", ((TextView) anchor.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("喜欢唱歌", ((TextView) anchor.findViewById(R.id.tv_sign)).getText().toString());
    }

    @Test
    public void titleBarBackClosesTheList() {
        TestServer.get();
        LiveGuanZhuActivity page = openFollowList("100001");
        page.findViewById(R.id.layout_titlebar_left).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Only from and liveStatus change between tests. from 1 gives the viewing-ended title and
     * labels, and from 0 gives the live-ended ones. liveStatus 1 opens with the anchor already
     * followed.
     */
    private static Intent finishIntent(int from, int liveStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishLiveActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("anchorName", "老王说书");
        intent.putExtra("anchorSign", "今晚讲三国");
        intent.putExtra("anchorSex", 1);
        intent.putExtra("anchorId", "200003");
        intent.putExtra("nums", 58);
        intent.putExtra("duration", "01:20:05");
        intent.putExtra("liveStatus", liveStatus);
        return intent;
    }

    @Test
    public void finishPageShowsTheViewersSummaryAndAnAlreadyFollowedAnchor() {
        TestServer.get();
        FinishLiveActivity page = Robolectric.buildActivity(FinishLiveActivity.class, finishIntent(1, 1)).setup().get();
        assertEquals("观看结束", text(page, R.id.tv_title));
        assertEquals("观看人数", text(page, R.id.tv_label_looker));
        assertEquals("58", text(page, R.id.tv_num_looker));
        assertEquals("01:20:05", text(page, R.id.tv_num_time));
        assertEquals("老王说书", text(page, R.id.tv_name));
        Button follow = page.findViewById(R.id.btn_follow);
        assertEquals("已关注", follow.getText().toString());
        // An already-followed anchor gets a disabled button, so it cannot be followed a second
        // time.
        assertFalse(follow.isEnabled());

        // The close button finishes the page.
        page.findViewById(R.id.btn_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anchorsFinishPageFollowsThroughTheServer() {
        final StubServer server = TestServer.get();
        login("100002");
        FinishLiveActivity page = Robolectric.buildActivity(FinishLiveActivity.class, finishIntent(0, 0)).setup().get();
        assertEquals("直播结束", text(page, R.id.tv_title));
        assertEquals("直播时长", text(page, R.id.tv_label_time));
        // Anchor 200003 starts with no fans.
        assertEquals(0, fans(server, "200003"));

        Button follow = page.findViewById(R.id.btn_follow);
        // The label and the disabled state change synchronously on the click. The server-side fan
        // count arrives later, so it is awaited separately.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        assertFalse(follow.isEnabled());
        TestServer.await(() -> fans(server, "200003") == 1);
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
