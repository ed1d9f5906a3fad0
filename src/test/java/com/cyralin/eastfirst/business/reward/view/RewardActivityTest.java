/*
 * Tests the tip screen opened for a news item: how it shows the item's author and subscribe
 * option, how it checks a typed amount, which payment methods it offers for the installed apps,
 * and what a paid or unpaid tip leaves on the test server. Before each test, setUp stores the
 * server and calls RewardLists.login for account 100001. tearDown clears PayTask's paid flag,
 * which some tests set so that payment succeeds. open builds the screen for an author id and waits
 * for the author name to load, so every test starts from a loaded screen. Tip records are read
 * back over HTTP.
 */
package com.cyralin.eastfirst.business.reward.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;
import com.alipay.sdk.app.PayTask;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        RewardLists.login("100001");
    }

    /**
     * setPaid is called statically, so a test that sets it true would leave later tests paying
     * successfully unless it is reset here.
     */
    @After
    public void tearDown() {
        PayTask.setPaid(false);
    }

    private RewardActivity open(String dfhUid) {
        TopNewsInfo news = new TopNewsInfo();
        news.setDfh_uid(dfhUid);
        news.setTopic("打赏测试文章");
        news.setUrl("https://news.example/t.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class).putExtra("topNewInfo", news);
        final RewardActivity activity = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.tv_east_name);
        // An empty author name means the author's info has not loaded yet; open returns only after
        // it has.
        TestServer.await(() -> name.getText().length() > 0);
        return activity;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("00")};
        // The package is registered with Robolectric's package manager, so the screen finds that
        // app installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Unlike the live record list, this reply is a bare JSON array. pagesize 100 fetches all of
     * this user's records in one page, with the newest at index 0.
     */
    private JsonArray records(String accid) throws Exception {
        URL url = new URL(server.url() + "reward/records?pagesize=100&page=1&accid=" + accid);
        return JsonParser.parseReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheAuthorAndOffersSubscribingOnlyToNonSubscribers() {
        // 100001 does not subscribe to 200002, so the subscribe row shows and the explanation is
        // hidden. For 200001, already subscribed, it is the other way round.
        RewardActivity activity = open("200002");
        assertEquals("生活家", ((TextView) activity.findViewById(R.id.tv_east_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_east_explain).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_subscribe).getVisibility());
        assertEquals("同时订阅生活家", ((TextView) activity.findViewById(R.id.tv_east_subscribe)).getText().toString());

        RewardActivity subscribed = open("200001");
        assertEquals("每天一点科技新知", ((TextView) subscribed.findViewById(R.id.tv_east_explain)).getText().toString());
        assertEquals(View.GONE, subscribed.findViewById(R.id.rl_subscribe).getVisibility());
    }

    @Test
    public void unpaidTipLeavesNoRecord() throws Exception {
        RewardActivity activity = open("200002");
        // Without setPaid(true) payment fails, so the count stays at the 23 records the user
        // starts with.
        activity.findViewById(R.id.btn_east_reward).performClick();
        awaitToast("打赏失败");
        assertFalse(activity.isFinishing());
        assertEquals(23, records("100001").size());
    }

    @Test
    public void paidTipIsRecordedAndSubscribes() throws Exception {
        PayTask.setPaid(true);
        RewardActivity activity = open("200002");
        // The fourth preset is the amount of 50 that the server records.
        activity.findViewById(R.id.cb_choose_money_4).performClick();
        activity.findViewById(R.id.btn_east_reward).performClick();
        awaitToast("打赏成功");
        // A paid tip finishes the screen. The new record comes first, and a new screen for the
        // same author no longer offers subscribing.
        assertTrue(activity.isFinishing());
        JsonObject newest = records("100001").get(0).getAsJsonObject();
        assertEquals("打赏测试文章", newest.get("topic").getAsString());
        assertEquals(50, newest.get("amount").getAsInt());
        assertEquals(View.GONE, open("200002").findViewById(R.id.rl_subscribe).getVisibility());
    }

    @Test
    public void typedAmountMustBeAWholeNumberFrom1To200() throws Exception {
        RewardActivity activity = open("200002");
        EditText money = activity.findViewById(R.id.et_money);
        RadioButton preset = activity.findViewById(R.id.cb_choose_money_2);
        View pay = activity.findViewById(R.id.btn_east_reward);
        // Tapping the amount field unchecks the selected preset, so the typed value is the one
        // checked.
        money.performClick();
        assertFalse(preset.isChecked());

        // Each pair is the typed text and the toast it gives: empty, a decimal, and a value just
        // outside each end of 1 to 200.
        String[][] cases = {{"", "请输入金额"}, {"5.5", "金额需为整数"}, {"0", "请输入1-200的整数"}, {"201", "请输入1-200的整数"}};
        for (String[] c : cases) {
            money.setText(c[0]);
            pay.performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // 200 is the largest accepted amount, so it passes the checks and reaches payment, which
        // fails because the paid flag is off.
        money.setText("200");
        pay.performClick();
        awaitToast("打赏失败");

        // Choosing a preset again clears the typed amount.
        preset.performClick();
        assertTrue(preset.isChecked());
        assertEquals("", money.getText().toString());
        assertFalse(((RadioButton) activity.findViewById(R.id.cb_choose_money_1)).isChecked());
    }

    @Test
    public void payMethodsFollowWhatIsInstalled() {
        RewardActivity alipayOnly = open("200002");
        // With no payment app registered, only the Alipay row is shown.
        assertEquals(View.VISIBLE, alipayOnly.findViewById(R.id.relativeLayout_alipay).getVisibility());
        assertEquals(View.GONE, alipayOnly.findViewById(R.id.relativeLayout_wechat).getVisibility());

        install("com.tencent.mm");
        RewardActivity wechatOnly = open("200002");
        // With only WeChat installed, the Alipay row hides and WeChat is selected.
        assertEquals(View.GONE, wechatOnly.findViewById(R.id.relativeLayout_alipay).getVisibility());
        assertTrue(((RadioButton) wechatOnly.findViewById(R.id.radioButton_wechat)).isChecked());

        // 两个都有时按选中的那个付款：微信付不了，即使支付宝会付款成功
        install("com.eg.android.AlipayGphone");
        PayTask.setPaid(true);
        RewardActivity both = open("200002");
        assertEquals(View.VISIBLE, both.findViewById(R.id.relativeLayout_alipay).getVisibility());
        assertEquals(View.VISIBLE, both.findViewById(R.id.relativeLayout_wechat).getVisibility());
        // Clicking the WeChat row selects it and unchecks Alipay.
        both.findViewById(R.id.relativeLayout_wechat).performClick();
        assertFalse(((RadioButton) both.findViewById(R.id.radioButton_alipay)).isChecked());
        both.findViewById(R.id.btn_east_reward).performClick();
        awaitToast("打赏失败");
    }

    @Test
    public void subscribeRowTogglesAndTitleLinks() {
        RewardActivity activity = open("200002");
        CheckBox box = activity.findViewById(R.id.cb_east_subcribe);
        boolean before = box.isChecked();
        activity.findViewById(R.id.rl_subscribe).performClick();
        assertEquals(!before, box.isChecked());

        activity.findViewById(R.id.tv_east_my_reward).performClick();
        assertEquals(RewardRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.text_titlebar_left_second).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineClickDoesNothing() {
        RewardActivity activity = open("200002");
        // 空的自填金额在线时会立即提示“请输入金额”；离线时点击直接返回
        activity.findViewById(R.id.et_money).performClick();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_east_reward).performClick();
        assertNull(ShadowToast.getLatestToast());
    }
}
