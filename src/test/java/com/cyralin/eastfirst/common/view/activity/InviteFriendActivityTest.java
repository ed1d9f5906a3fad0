/*
 * Exercises the invite-friends screen for seeded users logged in through InviteLogin, against the
 * test server. It covers the user's own code and rules, entering a friend's code and the refusal
 * messages, and which accounts may enter a code at all. It also covers the pages behind the rules
 * and reward entries, the share grid, contact syncing and the push dialog. The helpers wait until
 * the latest dialog is no longer showing before reading the screen or the toast, since each load
 * and submit answers asynchronously.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.business.share.data.model.Platform;
import com.cyralin.eastfirst.common.domain.model.NewsPushInfo;
import com.cyralin.eastfirst.TestServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {

    private InviteFriendActivity open() {
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        // Assumes a dialog was shown during start; getLatestDialog() would otherwise give null
        // here.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static String text(InviteFriendActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(InviteFriendActivity activity) {
        // Each call takes the next started intent off the shadow's queue, so successive calls
        // return intents in the order they were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Types the code, taps confirm, waits for the dialog to close and returns the latest toast as
     * the verdict.
     */
    private static String submit(InviteFriendActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.tv_confirm).performClick();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsMyCodeAndTheRulesAndTakesAFriendsCode() {
        TestServer.get();
        // User 100002 owns code 255U, while 255T is 100001's code (it appears in 100001's share
        // link below), so entering it is a valid friend's code.
        InviteLogin.as("100002", "小红", "20170315");
        InviteFriendActivity activity = open();

        assertEquals("255U", text(activity, R.id.tv_my_code));
        assertEquals("1.好友填写邀请码可得200积分", text(activity, R.id.tv_rule1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_code).getVisibility());

        assertEquals("恭喜您获得200积分", submit(activity, "255T"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_reward_get).getVisibility());
        // After a successful claim the input row is hidden and the reward mark shown in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_input_code).getVisibility());

        activity.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("255U", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // 已被邀请过，不能再填
        assertFalse(open().findViewById(R.id.layout_code).isShown());
    }

    @Test
    public void anAccountWithoutAPictureKeepsTheDefaultAvatar() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        ImageView avatar = open().findViewById(R.id.iv_usr_image);
        // The drawable is set asynchronously, so the wait also demands it came from
        // avatar_default.
        TestServer.await(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.avatar_default);
    }

    @Test
    public void wrongOwnAndUnknownCodesAreRefused() {
        TestServer.get();
        InviteLogin.as("100002", "小红", "20170315");
        InviteFriendActivity activity = open();

        // Own code gives its own message; "!!" is malformed and "ZZZZ" well-formed but unknown,
        // and both get the same refusal, leaving the input row visible.
        assertEquals("自己不可以邀请自己", submit(activity, "255U"));
        assertEquals("请填写有效的邀请码", submit(activity, "!!"));
        assertEquals("请填写有效的邀请码", submit(activity, "ZZZZ"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_input_code).getVisibility());
    }

    @Test
    public void usersRegisteredBeforeTheLimitOrLoggedOutEnterNoCode() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        // 100001 registered 20170101 and gets no code entry, while 100002 with 20170315 does in
        // the first test, so the date decides it.
        assertEquals(View.GONE, open().findViewById(R.id.layout_code).getVisibility());

        // Only "online" is turned off; the saved login stays, yet the code text comes out empty
        // and entry stays hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
                .edit().putBoolean("online", false).commit();
        InviteFriendActivity activity = open();
        assertEquals("", text(activity, R.id.tv_my_code));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_code).getVisibility());
    }

    @Test
    public void rulesAndRewardEntriesOpenTheirPages() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        // The "commission" preference is set before the screen opens, and the reward entries below
        // are tapped with it on.
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "commission", true);
        InviteFriendActivity activity = open();

        activity.findViewById(R.id.text_titlebar_right).performClick();
        Intent rules = next(activity);
        assertEquals(IntegralActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("html").contains("邀请规则"));

        activity.findViewById(R.id.bonus_item_invite_friends).performClick();
        assertEquals(InviteRewardsActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.bonus_item_invite_friends_flow).performClick();
        // The flow entry opens its page by address rather than by class.
        assertEquals("https://invite.example/NorAct/?actid=19", next(activity).getStringExtra("url"));
    }

    @Test
    public void shareTargetsHandTheInviteLinkOn() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        InviteFriendActivity activity = open();
        GridView grid = activity.findViewById(R.id.gridview);
        String url = "invite/share?code=255T";

        // 微信、QQ 都没有装：只有通讯录、微博、复制链接
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 is the contacts target, told apart by its Platform id.
        assertEquals(R.id.ll_address_book, ((Platform) grid.getAdapter().getItem(0)).getId());
        grid.performItemClick(null, 0, 0);
        Intent contacts = next(activity);
        assertEquals(InviteContactActivity.class.getName(), contacts.getComponent().getClassName());
        assertTrue(contacts.getStringExtra("share_url").endsWith(url));

        grid.performItemClick(null, 1, 0);
        Intent sina = next(activity);
        assertEquals(SinaShareActivity.class.getName(), sina.getComponent().getClassName());
        // Weibo sharing is started with "from" set to 1.
        assertEquals(1, sina.getIntExtra("from", 0));
        assertTrue(sina.getStringExtra("share_url").endsWith(url));

        // The last target copies the link to the clipboard instead of starting an activity.
        grid.performItemClick(null, 2, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(url));
    }

    @Test
    public void syncingContactsClearsTheBadge() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        InviteFriendActivity activity = open();
        View badge = activity.findViewById(R.id.img_sync_contact_read_point);
        // The badge shows before syncing and must be GONE after the sync answers, with a success
        // toast.
        assertEquals(View.VISIBLE, badge.getVisibility());

        activity.findViewById(R.id.im_sync_contact).performClick();
        TestServer.await(() -> badge.getVisibility() == View.GONE);
        assertEquals("通讯录同步成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushOpensItsNewsFromTheDialog() {
        TestServer.get();
        InviteLogin.as("100001", "小明", "20170101");
        InviteFriendActivity activity = open();
        NewsPushInfo push = new Gson().fromJson("{\"title\":\"头条\",\"url\":\"https://news.example/1.html\"}",
                NewsPushInfo.class);

        // showPushDialog is called directly with a NewsPushInfo parsed by Gson. Tapping OK must
        // close the dialog, start the news page with the push address, and store that address
        // under "push_url".
        activity.showPushDialog(push);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://news.example/1.html", next(activity).getStringExtra("url"));
        assertEquals("https://news.example/1.html",
                PrefUtils.getString(RuntimeEnvironment.getApplication(), "push_url", null));
    }
}
