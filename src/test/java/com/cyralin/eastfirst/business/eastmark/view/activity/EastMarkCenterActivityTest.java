/*
 * Exercises the subscription account screen under Robolectric against the stub server. Each test
 * opens it through open() with a name, an id and an unsubscribed state, and tearDown pauses, stops
 * and destroys the last controller opened. Tests cover the header and its two article pages,
 * subscribing with and without a login, the empty and offline states with tap to retry, and the
 * title fading in as the app bar collapses.
 */
package com.cyralin.eastfirst.business.eastmark.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.view.activity.IntegralActivity;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EastMarkCenterActivityTest {

    /**
     * Holds the last screen built by open(). The empty/offline test closes one itself before
     * opening another, leaving only the second one for tearDown.
     */
    private ActivityController<EastMarkCenterActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Saves the account as logged in through LoginHelper, so the next screen built sees it. It is
     * package-private and static, so other tests in this package can call it.
     */
    static void login(String accid) {
        Context context = RuntimeEnvironment.getApplication();
        LoginInfo info = new LoginInfo();
        info.setAccid(accid);
        LoginHelper.getInstance(context).saveLoginInfo(context, info, 1);
    }

    private EastMarkCenterActivity open(String eastId) {
        // east_url is empty, and east_subscri_state false makes the button start as unsubscribed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EastMarkCenterActivity.class);
        intent.putExtra("east_name", "科技前沿");
        intent.putExtra("east_url", "");
        intent.putExtra("east_id", eastId);
        intent.putExtra("east_subscri_state", false);
        controller = Robolectric.buildActivity(EastMarkCenterActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the page's fragment from the pager adapter and uses its root view as that page's
     * XListView.
     */
    private static XListView pageList(EastMarkCenterActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return (XListView) fragment.getView();
    }

    @Test
    public void showsHeaderTabsAndArticlesAndOpensOne() {
        // Each test calls TestServer.get() before building the screen, so the server is set up
        // before the screen's first requests.
        TestServer.get();
        final EastMarkCenterActivity activity = open("dfh1001");
        final ViewPager pager = activity.findViewById(R.id.viewPager);
        TestServer.await(() -> pager.getAdapter() != null && "每天一篇科技好文".equals(text(activity, R.id.tv_east_explain)));

        assertEquals("科技前沿", text(activity, R.id.tv_east_name));
        assertEquals("科技前沿", text(activity, R.id.tv_east_name_title));
        assertEquals("+ 订阅", text(activity, R.id.ease_subscribe));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magic_indicator).getVisibility());
        // 每页 20 篇，列表另有下拉头部和尾部两项
        TestServer.await(() -> pageList(activity, 0).getCount() == 22);
        XListView list = pageList(activity, 0);
        // Position 1 skips the pull-down header, giving the first article, which opens its url in
        // IntegralActivity.
        list.performItemClick(null, 1, 1);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntegralActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://app.example/dfh1001/a1.html", article.getStringExtra("url"));

        pager.setCurrentItem(1);
        // The second tab loads its own, shorter list once it is selected.
        TestServer.await(() -> pageList(activity, 1).getCount() == 4);
    }

    @Test
    public void subscribeTogglesShowsTheGuideOnceAndIsReportedBack() {
        TestServer.get();
        login("100001");
        final EastMarkCenterActivity activity = open("dfh1001");
        final TextView subscribe = activity.findViewById(R.id.ease_subscribe);

        subscribe.performClick();
        // The button shows a waiting text while the request runs, then the subscribed text.
        assertEquals("请稍候", subscribe.getText().toString());
        TestServer.await(() -> "已订阅".equals(subscribe.getText().toString()));
        // A guide dialog follows the first subscription and is dismissed here, so the later check
        // sees whether a new one appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        subscribe.performClick();
        TestServer.await(() -> "+ 订阅".equals(subscribe.getText().toString()));
        subscribe.performClick();
        TestServer.await(() -> "已订阅".equals(subscribe.getText().toString()));
        assertFalse("the guide shows only after the first subscription", ShadowDialog.getLatestDialog().isShowing());

        activity.finish();
        ShadowActivity shadow = shadowOf(activity);
        // Finishing reports result code 3, with the latest subscribed state in the result intent.
        assertEquals(3, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("east_subscri_state", false));
    }

    @Test
    public void loggedOutSubscribeGoesThroughLogin() {
        TestServer.get();
        final EastMarkCenterActivity activity = open("dfh1001");
        final TextView subscribe = activity.findViewById(R.id.ease_subscribe);

        subscribe.performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        // When logged out, the screen starts LoginActivity for a result with from 17 and leaves
        // the button unchanged.
        assertEquals(17, toLogin.intent.getIntExtra("from", 0));
        assertEquals("+ 订阅", subscribe.getText().toString());

        login("100001");
        // A result of 2 with loginState 1 makes the screen finish the subscription itself, with no
        // second tap.
        shadowOf(activity).receiveResult(toLogin.intent, 2, new Intent().putExtra("loginState", 1));
        TestServer.await(() -> "已订阅".equals(subscribe.getText().toString()));
    }

    @Test
    public void emptyAndOfflineStatesRetryOnTap() {
        TestServer.get();
        // dfh1002 has no articles, so the empty view shows and the pager stays hidden.
        EastMarkCenterActivity empty = open("dfh1002");
        TestServer.await(() -> empty.findViewById(R.id.ll_no_comment).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.viewPager).getVisibility());
        controller.pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network counts as offline, so the screen shows the no-network view at
        // once, without waiting for the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        final EastMarkCenterActivity offline = open("dfh1001");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_not_network).getVisibility());

        // The network is restored before the tap, so the retry can load the pager.
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findViewById(R.id.ll_not_network).performClick();
        TestServer.await(() -> offline.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE
                && ((ViewPager) offline.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals(View.GONE, offline.findViewById(R.id.ll_not_network).getVisibility());
    }

    @Test
    public void collapsingTheHeaderShowsTheTitle() {
        TestServer.get();
        EastMarkCenterActivity activity = open("dfh1001");
        AppBarLayout bar = activity.findViewById(R.id.appBarLayout);
        View title = activity.findViewById(R.id.tv_east_name_title);
        View userInfo = activity.findViewById(R.id.re_user_info);
        // The range is only known after layout; it is checked above zero so the offsets below mean
        // something.
        int range = bar.getTotalScrollRange();
        assertTrue(range > 0);

        // Offsets are negative as the bar collapses. Half collapsed leaves the title transparent,
        // while fully collapsed makes it opaque and hides the user info. Returning to 0 shows the
        // user info again.
        activity.onOffsetChanged(bar, -range / 2);
        assertEquals(0f, title.getAlpha(), 0.001f);
        activity.onOffsetChanged(bar, -range);
        assertEquals(1f, title.getAlpha(), 0.001f);
        assertEquals(View.INVISIBLE, userInfo.getVisibility());
        activity.onOffsetChanged(bar, 0);
        assertEquals(View.VISIBLE, userInfo.getVisibility());
    }
}
