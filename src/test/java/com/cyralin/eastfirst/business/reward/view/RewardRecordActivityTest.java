/*
 * Robolectric tests of RewardRecordActivity, the logged-in user's list of rewards given, run
 * against TestServer. Each test resets the server, saves a login, builds the activity without
 * extras and waits on the adapter's count. A first page of 20 records shows as 22 items, with
 * records in rows 1 to 20. Pages, refreshes and failures are driven through RewardLists' drag and
 * dragWhileDown.
 */
package com.cyralin.eastfirst.business.reward.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cyralin.eastfirst.business.reward.view.RewardLists.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.xkb.toutiao.R;
import com.alipay.sdk.app.PayTask;
import com.cyralin.eastfirst.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RewardRecordActivityTest {

    /**
     * One test sets PayTask's paid flag through a static call, so the flag is cleared after each
     * test to keep it from reaching the next one.
     */
    @After
    public void tearDown() {
        PayTask.setPaid(false);
    }

    @Test
    public void pagesThroughMyRewardsToTheEnd() {
        TestServer.get();
        login("100001");
        RewardRecordActivity activity = Robolectric.buildActivity(RewardRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.await(() -> list.getAdapter().getItemCount() == 20 + 2);
        assertEquals("雨天开车注意事项", text(row(list, 1), R.id.tv_record_topic));
        assertEquals("打赏 10 元", text(row(list, 1), R.id.tv_record_amount));

        // Row 20 is the last record of page one. Page two adds 3 records, giving 25 items, with
        // row 23 the last record and the end-of-list footer showing.
        row(list, 20);
        drag(list, 300, 100);
        TestServer.await(() -> list.getAdapter().getItemCount() == 23 + 2);
        assertEquals("手机续航的五个误区", text(row(list, 23), R.id.tv_record_topic));
        assertTrue(shows(list, "没有更多了"));
    }

    @Test
    public void rewardAgainThenPullToRefreshShowsIt() {
        TestServer.get();
        login("100001");
        // The flag is set before the activity opens. Tapping "reward again" on row 3 must end in
        // the success toast. A pull-to-refresh must then show the expected topic in row 1.
        PayTask.setPaid(true);
        RewardRecordActivity activity = Robolectric.buildActivity(RewardRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.await(() -> list.getAdapter().getItemCount() == 22);

        row(list, 3).findViewById(R.id.tv_record_again).performClick();
        TestServer.await(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        list.scrollToPosition(0);
        drag(list, 50, 350);
        TestServer.await(() -> "新手养猫指南".equals(text(row(list, 1), R.id.tv_record_topic)));
    }

    @Test
    public void noRewardsShowsTheEmptyState() {
        TestServer.get();
        // User 100002 has no records, so the empty layout shows and the list is hidden.
        login("100002");
        RewardRecordActivity activity = Robolectric.buildActivity(RewardRecordActivity.class).setup().get();
        View empty = activity.findViewById(R.id.ll_no_reward_record);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void failedLoadsOfferRetryOrToast() {
        StubServer server = TestServer.get();
        // Every call to the records path throws, so the first load fails and only the retry layout
        // shows.
        server.route("/reward/records", request -> {
            throw new IllegalStateException("down");
        });
        login("100001");
        RewardRecordActivity activity = Robolectric.buildActivity(RewardRecordActivity.class).setup().get();
        View retry = activity.findViewById(R.id.ll_not_network);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.await(() -> retry.getVisibility() == View.VISIBLE);

        TestServer.get();
        retry.performClick();
        TestServer.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 22);
        assertEquals(View.GONE, retry.getVisibility());

        // A failed refresh only toasts, and the 22 items already shown stay in place.
        dragWhileDown("/reward/records", list, 50, 350);
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        TestServer.get();
        login("100001");
        RewardRecordActivity activity = Robolectric.buildActivity(RewardRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.await(() -> list.getAdapter().getItemCount() == 22);
        row(list, 20);
        // The next page fails once; dragged again at row 20, it arrives and the count reaches 25.
        dragWhileDown("/reward/records", list, 300, 100);

        row(list, 20);
        drag(list, 300, 100);
        TestServer.await(() -> list.getAdapter().getItemCount() == 25);
    }
}
