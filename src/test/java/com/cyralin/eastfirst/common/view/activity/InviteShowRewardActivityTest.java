/*
 * Robolectric tests for the invite reward screen. The first test logs in through InviteLogin, sets
 * the "zhuangbility" flag and a bonus of 50, launches the activity and waits on the stub server
 * until the income appears. It then checks the income, the invite line and the share text, and
 * that tapping share copies that text, toasts and opens a dialog. The second test launches without
 * a login and expects a network error toast and no income.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteShowRewardActivityTest {

    /**
     * Reads a TextView's current text by id; both tests compare screen text through it.
     */
    private static String text(InviteShowRewardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyIncomeAndSharesIt() {
        // The stub server is obtained before launch so the activity's requests reach it; the two
        // prefs supply the 50 that the invite line shows.
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "zhuangbility", true);
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "zhuangbility_bonus", "50");
        InviteShowRewardActivity activity = Robolectric.buildActivity(InviteShowRewardActivity.class).setup().get();
        // The income arrives asynchronously, so the test waits until tv_money is non-empty before
        // asserting.
        TestServer.await(() -> !text(activity, R.id.tv_money).isEmpty());

        assertEquals("1.5元", text(activity, R.id.tv_money));
        assertEquals("邀请好友注册登录，你可得50金币", text(activity, R.id.tv_invite_des));
        String des = text(activity, R.id.tv_des);
        assertTrue(des.contains("输入邀请码 255T 领现金红包"));

        // Sharing must copy exactly the tv_des text to the clipboard, then toast and open a
        // dialog; all three are checked below.
        activity.findViewById(R.id.activity_show_reward_tv_share).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(des, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码已复制，分享时直接粘贴", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutGetsNoIncome() {
        TestServer.get();
        InviteShowRewardActivity activity = Robolectric.buildActivity(InviteShowRewardActivity.class).setup().get();
        // Without a login the request ends in a toast, so the test waits for any toast rather than
        // asserting too early, and tv_money must stay empty.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.tv_money));
    }
}
