package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.common.view.view.MyTuerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WakableTuerActivityTest {

    private static MyTuerView tuerView(WakableTuerActivity activity) {
        return (MyTuerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    private static View row(MyTuerView view, int position) {
        return view.getAdapter().getView(position, null, (ViewGroup) view.findViewById(R.id.listView));
    }

    @Test
    public void listsDormantFriendsAndWakesOne() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        WakableTuerActivity activity = Robolectric.buildActivity(WakableTuerActivity.class).setup().get();
        MyTuerView view = tuerView(activity);
        TestServer.await(() -> view.getAdapter().getCount() == 2);

        View friend = row(view, 1);
        assertEquals("小丽", ((TextView) friend.findViewById(R.id.tv_friend_name)).getText().toString());
        friend.findViewById(R.id.tv_friend_action).performClick();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        panel.findViewWithTag("SINA").performClick();
        Intent sina = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinaShareActivity.class.getName(), sina.getComponent().getClassName());
        assertTrue(sina.getStringExtra("share_title").contains("唤醒你我可得100金币"));
    }

    @Test
    public void friendsListLoadsPageByPageAndOpensTheRules() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        WakableTuerActivity activity = Robolectric.buildActivity(WakableTuerActivity.class).setup().get();
        MyTuerView friends = new MyTuerView(activity, false);
        ((ViewGroup) activity.findViewById(R.id.container)).removeAllViews();
        ((ViewGroup) activity.findViewById(R.id.container)).addView(friends, 480, 2000);

        // 每页 3 位，列表滚到底时自动加载下一页
        TestServer.await(() -> friends.getAdapter().getCount() == 5);
        assertEquals("分享", ((TextView) row(friends, 4).findViewById(R.id.tv_friend_action)).getText().toString());

        friends.findViewById(R.id.text_titlebar_right).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntegralActivity.SOURCE_INVITE, rules.getIntExtra("source", 0));
        assertTrue(rules.getStringExtra("html").contains("邀请规则"));
    }

    @Test
    public void aFailedLoadIsRetriedFromTheLoadingView() {
        StubServer server = TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        server.route("/invite/friends", request -> {
            throw new IllegalStateException("down");
        });
        WakableTuerActivity activity = Robolectric.buildActivity(WakableTuerActivity.class).setup().get();
        MyTuerView view = tuerView(activity);
        TextView loading = view.findViewById(R.id.tv_loading);
        TestServer.await(() -> "网络不给力，点击重试".contentEquals(loading.getText()));

        TestServer.get();
        view.findViewById(R.id.loading_view).performClick();
        TestServer.await(() -> view.getAdapter().getCount() == 2);
        assertEquals(View.GONE, view.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void loggedOutSeesNoOneToWake() {
        TestServer.get();
        WakableTuerActivity activity = Robolectric.buildActivity(WakableTuerActivity.class).setup().get();
        View empty = tuerView(activity).findViewById(R.id.no_data_view);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("还没有待唤醒的好友呦~",
                ((TextView) empty.findViewById(R.id.tv_no_tuer)).getText().toString());
    }
}
