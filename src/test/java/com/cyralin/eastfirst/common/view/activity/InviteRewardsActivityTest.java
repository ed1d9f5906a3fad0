/*
 * Checks the invite-rewards screen: commission figures and gift tiers for a logged-in user,
 * claiming the shared bonus and a gift bag once only, and the rule and detail pages. It also
 * covers how a logged-out user, a server answer missing one field, and a failing server are shown.
 * open() treats a filled integral label as the end of the load, and tap() waits until the claim's
 * dialog has closed or shows its result.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InviteRewardsActivityTest {

    private InviteRewardsActivity open() {
        InviteRewardsActivity activity = Robolectric.buildActivity(InviteRewardsActivity.class).setup().get();
        // The label stays empty until the server answer is applied, so a non-empty value marks a
        // finished load.
        TestServer.await(() -> !text(activity, R.id.text_integral).isEmpty());
        return activity;
    }

    private static String text(InviteRewardsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(InviteRewardsActivity activity, int id) {
        activity.findViewById(id).performClick();
        // A claim is done when no dialog is showing or the latest one is the result dialog,
        // recognised by its btn_know button.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.btn_know) != null);
    }

    @Test
    public void showsCommissionAndGiftTiers() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        InviteRewardsActivity activity = open();

        assertEquals("小明", text(activity, R.id.tv_nickname));
        assertEquals("4人", text(activity, R.id.tv_total_number));
        assertEquals("200", text(activity, R.id.text_integral_number));
        assertEquals("3.5", text(activity, R.id.tv_earn_money));
        // Three friends invited meets the three-friend tier, so btn_fifty_get reads "领取" while the
        // next tier stays "未达成". And 200 points is over the 100-point threshold, so btn_get is
        // clickable.
        assertEquals("3", text(activity, R.id.tv_invite_penplenumber));
        assertEquals("瓜分奖励满100积分可领取", text(activity, R.id.text_integral));
        assertEquals("邀请3位好友奖励50元", text(activity, R.id.tv_fifty));
        assertEquals("领取", text(activity, R.id.btn_fifty_get));
        assertEquals("未达成", text(activity, R.id.btn_twohundredfifty_get));
        assertTrue(activity.findViewById(R.id.btn_get).isClickable());

        ((RadioButton) activity.findViewById(R.id.radio_giftbag)).setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.introduce_invite_giftbag).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.introduce_invite_divide_reward).getVisibility());
    }

    @Test
    public void aBonusAndAGiftBagAreTakenOnce() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        InviteRewardsActivity activity = open();

        tap(activity, R.id.btn_get);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Claiming takes all 200 points, leaving 0, and the button changes to "已领取".
        assertEquals("0", text(activity, R.id.text_integral_number));
        assertEquals("已领取", text(activity, R.id.btn_get));

        tap(activity, R.id.btn_fifty_get);
        assertEquals("已领取", text(activity, R.id.btn_fifty_get));
        assertEquals("礼包已领取", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_fontone)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_know).performClick();

        // 再领一次：服务器不再给
        tap(activity, R.id.btn_fifty_get);
        // The repeat claim still opens the result dialog, now reporting failure.
        assertEquals("领取失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_fontone)).getText());

        // A fresh screen reloads from the server and still shows 0 points, a disabled bonus button
        // and the gift as claimed, so both claims were stored by the server.
        InviteRewardsActivity again = open();
        assertEquals("0", text(again, R.id.text_integral_number));
        assertFalse(again.findViewById(R.id.btn_get).isClickable());
        assertEquals("已领取", text(again, R.id.btn_fifty_get));
    }

    @Test
    public void rulesAndDivideDetailsOpenTheirPages() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        InviteRewardsActivity activity = open();

        activity.findViewById(R.id.tv_divide_rewards_rule).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        // Rule links open IntegralActivity in SOURCE_HTML mode with the markup in "html".
        assertEquals(IntegralActivity.SOURCE_HTML, rules.getIntExtra("source", 0));
        assertTrue(rules.getStringExtra("html").contains("瓜分规则"));
        activity.findViewById(R.id.tv_rewards_rule).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("html").contains("礼包规则"));

        activity.findViewById(R.id.btn_divide_reward_details).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DivideRewardDetailsActivity.class.getName(), details.getComponent().getClassName());
        DivideRewardDetailsActivity detailsPage = Robolectric.buildActivity(DivideRewardDetailsActivity.class, details)
                .setup().get();
        ListView list = detailsPage.findViewById(R.id.lv_divide_details);
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        // Each detail entry is one string joining the friend's nickname and the points.
        assertEquals("小刚 +200积分", list.getAdapter().getItem(0));
    }

    @Test
    public void loggedOutShowsNothingToTake() {
        TestServer.get();
        // Clearing all "account" preferences leaves no user logged in.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit();
        InviteRewardsActivity activity = open();

        // With no user there is nothing to take: 0 points, the bonus not clickable and the gift
        // tier "未达成".
        assertEquals("0", text(activity, R.id.text_integral_number));
        assertFalse(activity.findViewById(R.id.btn_get).isClickable());
        assertEquals("未达成", text(activity, R.id.btn_fifty_get));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void missingFriendEarningsLeavesThePlaceholder() throws Exception {
        StubServer server = TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        // server.call returns the stub's own answer for 100001, so the same response can be served
        // without one field; the cast follows its data → commission map nesting.
        Object answer = server.call("/invite/bonus", Collections.singletonMap("accid", "100001"));
        ((Map<String, Map<String, Map<String, ?>>>) answer).get("data").get("commission").remove("friend_own_you");
        // The edited answer is routed before opening, and only tv_earn_money falls back to "--";
        // the invited count still shows 3.
        server.route("/invite/bonus", request -> answer);
        InviteRewardsActivity activity = open();

        assertEquals("--", text(activity, R.id.tv_earn_money));
        assertEquals("3", text(activity, R.id.tv_invite_penplenumber));
    }

    @Test
    public void loggedOutClaimsAfterAFailedLoadAreRefused() {
        // The route throws, so the bonus load fails. open() waits for the integral label, so it is
        // skipped here and the test waits for the "网络未连接" toast instead.
        TestServer.get().route("/invite/bonus", request -> {
            throw new IllegalStateException("down");
        });
        InviteRewardsActivity activity = Robolectric.buildActivity(InviteRewardsActivity.class).setup().get();
        TestServer.await(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));

        tap(activity, R.id.btn_get);
        tap(activity, R.id.btn_fifty_get);
        // With nothing loaded and no login, the gift claim ends in the result dialog reporting
        // failure.
        assertEquals("领取失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_fontone)).getText());
    }
}
