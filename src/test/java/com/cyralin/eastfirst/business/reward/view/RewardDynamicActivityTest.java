/*
 * Robolectric tests of RewardDynamicActivity, the screen that lists one reader's reward dynamics,
 * run against the TestServer stub. Each test resets the server with TestServer.get() and may save
 * a login. It then opens the activity with the reader's LoginInfo in the Intent and waits with
 * TestServer.await until the adapter's item count or a view's visibility settles. Paging and
 * refreshing are done with real touch drags from RewardLists.
 */
package com.cyralin.eastfirst.business.reward.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cyralin.eastfirst.business.reward.view.RewardLists.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.xkb.toutiao.R;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RewardDynamicActivityTest {

    // XRecyclerView's refresh header, then DynamicAdapter's reader row, the dynamics and its footer
    private static final int ROWS_AROUND = 3 + 1;

    private static RewardDynamicActivity open(String readerAccid) {
        LoginInfo reader = new LoginInfo();
        reader.setAccid(readerAccid);
        reader.setNickname("读者" + readerAccid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardDynamicActivity.class).putExtra("reader", reader);
        // setup() runs the activity through its start-up lifecycle before it is returned.
        return Robolectric.buildActivity(RewardDynamicActivity.class, intent).setup().get();
    }

    @Test
    public void pagesThroughAReadersDynamicsAndRefreshStartsPagingAgain() {
        TestServer.get();
        login("100002");
        RewardDynamicActivity activity = open("100001");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.await(() -> list.getAdapter().getItemCount() == 20 + ROWS_AROUND);
        assertEquals("读者100001", text(row(list, 1), R.id.tv_dynamic_name));
        assertEquals("雨天开车注意事项", text(row(list, 2), R.id.tv_dynamic_topic));

        // Row 21 is brought on screen first, so the upward drag from y 300 to 100 reaches the end
        // and asks for page two. Its 3 dynamics make 23 + 4 = 27 items, and the footer then shows
        // that nothing more follows.
        row(list, 21);
        drag(list, 300, 100);
        TestServer.await(() -> list.getAdapter().getItemCount() == 23 + ROWS_AROUND);
        assertTrue(shows(list, "没有更多了"));

        // A downward pull from the top refreshes the list, and the count falls back to 24. Paging
        // again yields the same 27, so refresh restarts paging from the first page.
        list.scrollToPosition(0);
        drag(list, 50, 350);
        TestServer.await(() -> list.getAdapter().getItemCount() == 20 + ROWS_AROUND);
        row(list, 21);
        drag(list, 300, 100);
        TestServer.await(() -> list.getAdapter().getItemCount() == 23 + ROWS_AROUND);
    }

    /**
     * Logged in as 100001 and viewing 100001's own dynamics, row 2's author is already subscribed
     * and row 3's is not. Tapping row 3's label must turn it to the subscribed text.
     */
    @Test
    public void subscribingToAnAuthorUpdatesTheRow() {
        TestServer.get();
        login("100001");
        RewardDynamicActivity activity = open("100001");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.await(() -> list.getAdapter().getItemCount() == 20 + ROWS_AROUND);
        assertEquals("已订阅", text(row(list, 2), R.id.tv_dynamic_subscribe));
        View author = row(list, 3);
        assertEquals("订阅", text(author, R.id.tv_dynamic_subscribe));

        author.findViewById(R.id.tv_dynamic_subscribe).performClick();
        TestServer.await(() -> "已订阅".equals(text(row(list, 3), R.id.tv_dynamic_subscribe)));
    }

    /**
     * No login is saved here, and reader 100002 has no dynamics, so only the empty layout shows.
     */
    @Test
    public void noDynamicsShowsTheEmptyState() {
        TestServer.get();
        RewardDynamicActivity activity = open("100002");
        View empty = activity.findViewById(R.id.ll_no_reward_dynamic);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void failedFirstLoadOffersRetry() {
        StubServer server = TestServer.get();
        // Every call to the dynamics path throws, so the first load fails and the no-network
        // layout appears.
        server.route("/reward/dynamics", request -> {
            throw new IllegalStateException("down");
        });
        RewardDynamicActivity activity = open("100001");
        View retry = activity.findViewById(R.id.ll_not_network);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.await(() -> retry.getVisibility() == View.VISIBLE);

        // The server is reset before the tap, so the retry gets the normal first page.
        TestServer.get();
        retry.performClick();
        TestServer.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 20 + ROWS_AROUND);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        TestServer.get();
        RewardDynamicActivity activity = open("100001");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.await(() -> list.getAdapter().getItemCount() == 20 + ROWS_AROUND);
        row(list, 21);
        // Only this next-page request fails; once the toast has shown, the same drag at the end
        // must fetch the page after all.
        dragWhileDown("/reward/dynamics", list, 300, 100);

        row(list, 21);
        drag(list, 300, 100);
        TestServer.await(() -> list.getAdapter().getItemCount() == 23 + ROWS_AROUND);
    }
}
