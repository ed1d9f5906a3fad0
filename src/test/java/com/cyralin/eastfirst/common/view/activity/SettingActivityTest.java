/*
 * Robolectric tests for the settings screen, run against the stub server. They cover the push
 * toggle on generic and Xiaomi devices, font size, cache clearing, password reset, account rows,
 * update checks, the agreement and reward links, and logout. Every test first passes through
 * setUp, which resets push clients and observers. Tests that need a user log in through
 * LoginHelper, and the login type decides which account rows are enabled. Results produced by the
 * server are waited for with TestServer.await, while local effects are asserted at once.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.live.view.activity.FinishLiveActivity;
import com.cyralin.eastfirst.business.login.view.activity.ResetPwdActivity;
import com.cyralin.eastfirst.business.reward.view.RewardRecordActivity;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import stubserver.SettingRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The account is saved by login and later looked up in the server's users, so the same number
     * ties the client session to server-side records.
     */
    private static final String ACCOUNT = "13800000001";

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // Kept in a field so tests can read server-side users after a request.
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        NotifyManager.getInstance().deleteObservers(); // a logout notifies; rooms of earlier tests were never destroyed
        // Push client state lives outside the activity, so each test starts with MiPush
        // unregistered and JPush resumed; the first push test then stops JPush itself.
        MiPushClient.unregisterPush(app);
        JPushInterface.resumePush(app);
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /**
     * Saves a login for account 100001 with ACCOUNT as the phone. Type 1 enables password change
     * and account settings, while type 2 keeps only logout, as the tests below show.
     */
    private void login(int loginType) {
        LoginInfo info = new LoginInfo();
        info.setAccid("100001");
        info.setAccount(ACCOUNT);
        info.setNickname("小明");
        LoginHelper.getInstance(app).saveLoginInfo(app, info, loginType);
    }

    /** A Xiaomi phone whose Android ID (the push subalias) is the given one. */
    private void miui(String androidId) {
        ShadowBuild.setManufacturer("Xiaomi");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /**
     * Reads which drawable resource the toggle icon came from, which tells the on icon from the
     * off icon.
     */
    private int iconRes(SettingActivity activity) {
        ImageView icon = (ImageView) activity.findViewById(R.id.iv_notify_toggle);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Writes size zero bytes after creating the directory, so the cache size the screen reports is
     * known exactly.
     */
    private void writeFile(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void pushOnElsewhereStartsJPushAndDropsMiPush() {
        PrefUtils.putBoolean(app, "notify_toggle", false);
        JPushInterface.stopPush(app);
        MiPushClient.subscribe(app, "open", null);
        SettingActivity activity = open();
        assertEquals(R.drawable.down_day_off, iconRes(activity));

        // The click alone flips the toggle, because turning push on asks for no confirmation.
        activity.findViewById(R.id.rl_notify_toggle).performClick();

        assertTrue(PrefUtils.getBoolean(app, "notify_toggle", false));
        assertEquals(R.drawable.down_day_open, iconRes(activity));
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(MiPushClient.getAllTopic(app).isEmpty());
        assertEquals(1, PrefUtils.getInt(app, "push_state", -1));
    }

    @Test
    public void pushOnMiuiSubscribesTheTopicsAndTheServersGroup() {
        miui("d7e1a2b3c4f50601");
        PrefUtils.putBoolean(app, "notify_toggle", false);
        SettingActivity activity = open();

        activity.findViewById(R.id.rl_notify_toggle).performClick();

        // On Xiaomi the opposite holds: JPush stays stopped and the fixed topics are subscribed at
        // once. The group topic depends on a server reply, so it is awaited.
        assertTrue(JPushInterface.isPushStopped(app));
        assertTrue(MiPushClient.getAllTopic(app).containsAll(Arrays.asList("open", "zhibo")));
        TestServer.await(() -> MiPushClient.getAllTopic(app).contains("open_1_0__7"));
        assertEquals(1, PrefUtils.getInt(app, "push_state", -1));
    }

    @Test
    public void pushOffMiuiAsksFirstThenDropsEveryTopic() {
        miui("d7e1a2b3c4f50601");
        PrefUtils.putBoolean(app, "notify_toggle", true);
        for (String topic : new String[]{"open", "zhibo", "open_1_0__7"}) {
            MiPushClient.subscribe(app, topic, null);
        }
        SettingActivity activity = open();
        assertEquals(R.drawable.down_day_open, iconRes(activity));

        // Turning push off opens a confirm dialog and leaves the pref true until its OK button is
        // clicked.
        activity.findViewById(R.id.rl_notify_toggle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.setting_activity_close_push_confirm), text(dialog.getWindow().getDecorView(), R.id.tv_hint));
        assertTrue(PrefUtils.getBoolean(app, "notify_toggle", false));
        dialog.findViewById(R.id.download_clear_ok).performClick();

        assertFalse(PrefUtils.getBoolean(app, "notify_toggle", true));
        assertEquals(R.drawable.down_day_off, iconRes(activity));
        assertEquals(0, PrefUtils.getInt(app, "push_state", -1));
        // Unsubscribing finishes asynchronously, so the empty topic list is awaited after the
        // local state has been checked.
        TestServer.await(() -> MiPushClient.getAllTopic(app).isEmpty());
    }

    @Test
    public void aNewDeviceJoinsTheSmallestPushGroup() {
        // This Android ID differs from the one in the other tests, so the server treats the phone
        // as a new device when it assigns a group.
        miui("0123456789abcdef");
        PrefUtils.putBoolean(app, "notify_toggle", false);

        open().findViewById(R.id.rl_notify_toggle).performClick();

        // the seed has two devices in group 7 and one in group 3
        TestServer.await(() -> MiPushClient.getAllTopic(app).contains("open_1_0__3"));
    }

    @Test
    public void theChosenFontSizeIsStoredAndShown() {
        SettingActivity activity = open();
        // The default size shows the middle label. Picking list position 3 must close the popup,
        // show the largest label and store FONT_BIGGEST in both the pref and
        // ToastUtils.currentFontSize.
        assertEquals("中", text(activity.getWindow().getDecorView(), R.id.tv_font_size));

        activity.findViewById(R.id.rl_font_size).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_font_size);
        list.performItemClick(null, 3, 3);

        assertFalse(popup.isShowing());
        assertEquals("特大", text(activity.getWindow().getDecorView(), R.id.tv_font_size));
        assertEquals(ToastUtils.FONT_BIGGEST, PrefUtils.getInt(app, "text_size", 0));
        assertEquals(ToastUtils.FONT_BIGGEST, ToastUtils.currentFontSize);
    }

    @Test
    public void clearCacheDeletesTheFoldersAndShowsTheFreedSize() throws Exception {
        // The sizes are 1048576 + 524288 = 1572864 bytes, exactly 1.5 MiB. The two 10-byte files
        // add only 20 bytes, too little to change the one-decimal 1.5M label.
        writeFile(new File(app.getFilesDir(), "newsinfo"), "news", 1048576);
        File offline = app.getExternalFilesDir("offline");
        writeFile(offline, "page", 524288);
        writeFile(new File(app.getCacheDir(), "webviewCache"), "w", 10);
        writeFile(app.getCacheDir(), "image", 10);
        // A user_cache entry is added so the test can show that clearing also empties that pref
        // file.
        app.getSharedPreferences("user_cache", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        SettingActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertEquals("1.5M", text(root, R.id.tv_size));

        // Clearing waits for the dialog's OK. Afterwards the files and folders are gone, the cache
        // dir is empty, the toast reports the freed 1.5M and the label drops to 0M.
        activity.findViewById(R.id.rl_clear_buffer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_clear_ok).performClick();

        assertFalse(new File(app.getFilesDir(), "newsinfo").exists());
        assertFalse(new File(offline, "page").exists());
        assertEquals(0, app.getCacheDir().listFiles().length);
        assertTrue(app.getSharedPreferences("user_cache", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("成功清理1.5M缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("0M", text(root, R.id.tv_size));
    }

    @Test
    public void changePasswordSendsACodeAndSetsTheNewPassword() {
        login(1);
        SettingActivity activity = open();
        assertTrue(activity.findViewById(R.id.rl_modify_pwd).isEnabled());

        activity.findViewById(R.id.rl_modify_pwd).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        // The hint masks the middle of the account and keeps its first three and last two digits.
        assertTrue(text(hint.getWindow().getDecorView(), R.id.tv_hint_content).contains("138******01"));
        hint.findViewById(R.id.tv_hint_confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());

        // Starting ResetPwdActivity with the captured intent makes it request a code for the
        // logged-in account. SettingRoutes.resetCodes records that code per account, so the test
        // reads back the exact code to type.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
        TestServer.await(() -> SettingRoutes.resetCodes.containsKey(ACCOUNT));
        ((EditText) reset.findViewById(R.id.et_reset_code)).setText(SettingRoutes.resetCodes.get(ACCOUNT));
        ((EditText) reset.findViewById(R.id.et_reset_pwd)).setText("newpass");
        reset.findViewById(R.id.btn_reset_submit).performClick();

        TestServer.await(reset::isFinishing);
        // The new password must reach the stub server's user record, not only the client.
        assertEquals("newpass", server.users.findByAccount(ACCOUNT).get("password").getAsString());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeLeavesThePasswordAsItWas() {
        login(1);
        // Even when launched with a bare intent, the reset screen requests a code for the
        // logged-in account.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
                new Intent(app, ResetPwdActivity.class)).setup().get();
        TestServer.await(() -> SettingRoutes.resetCodes.containsKey(ACCOUNT));
        ((EditText) reset.findViewById(R.id.et_reset_code)).setText("wrong");
        ((EditText) reset.findViewById(R.id.et_reset_pwd)).setText("newpass");
        reset.findViewById(R.id.btn_reset_submit).performClick();

        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        // A wrong code keeps the screen open and leaves the stored password at its seed value
        // 123456.
        assertEquals("123456", server.users.findByAccount(ACCOUNT).get("password").getAsString());
    }

    @Test
    public void accountSettingsRowOpensTheUserCenter() {
        login(1);
        SettingActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bound_account).getVisibility());
        assertEquals("账号设置", text(activity.getWindow().getDecorView(), R.id.tv_bound_account));

        activity.findViewById(R.id.rl_bound_account).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        // The user center opens with type 1 and shows the saved ACCOUNT.
        assertEquals(1, next.getIntExtra("type", 0));

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, next).setup().get();
        assertEquals(ACCOUNT, text(center.getWindow().getDecorView(), R.id.tv_user_account));
    }

    @Test
    public void loggedOutTheAccountRowsAndLogoutAreOff() {
        // With no login saved, logout and password change are disabled and the account row is
        // hidden.
        SettingActivity activity = open();

        assertFalse(activity.findViewById(R.id.btn_exit_login).isEnabled());
        assertFalse(activity.findViewById(R.id.rl_modify_pwd).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bound_account).getVisibility());
    }

    @Test
    public void otherLoginTypesKeepLogoutButCannotChangePassword() {
        // With login type 2, logout works, but password change and account settings do not.
        login(2);
        SettingActivity activity = open();

        assertTrue(activity.findViewById(R.id.btn_exit_login).isEnabled());
        assertFalse(activity.findViewById(R.id.rl_modify_pwd).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bound_account).getVisibility());
    }

    @Test
    public void updateCheckReportsWhatTheServerOffers() {
        SettingActivity activity = open();
        // The screen shows V1.0. The server's latest entry first offers 1.2 with a note; once its
        // version is set to 1.0, the same click reports that the app is up to date.
        assertEquals("V1.0", text(activity.getWindow().getDecorView(), R.id.tv_about_version));

        activity.findViewById(R.id.rl_current_version).performClick();
        TestServer.await(() -> "发现新版本 V1.2：夜间模式更护眼".equals(ShadowToast.getTextOfLatestToast()));

        SettingRoutes.latest.put("version", "1.0");
        activity.findViewById(R.id.rl_current_version).performClick();
        TestServer.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateCheckOfflineSaysTheNetworkIsDown() {
        // With no active network the check fails locally, so the toast is asserted without
        // waiting.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        SettingActivity activity = open();

        activity.findViewById(R.id.rl_current_version).performClick();

        assertEquals(activity.getString(R.string.net_connect_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementAndRewardRowsOpenTheirScreens() {
        SettingActivity activity = open();

        // The agreement row opens IntegralActivity with the agreement url and SOURCE_AGREEMENT,
        // and the reward row opens RewardRecordActivity.
        activity.findViewById(R.id.user_agreement).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntegralActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://app.example/license/agreement.html", agreement.getStringExtra("url"));
        assertEquals(IntegralActivity.SOURCE_AGREEMENT, agreement.getIntExtra("source", 0));

        activity.findViewById(R.id.rl_my_reward).performClick();
        assertEquals(RewardRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAfterConfirmClearsTheUserAndCloses() {
        login(1);
        // Entries are stored in the message and news_stream pref files so the test can show that
        // logout empties both.
        app.getSharedPreferences("message", Context.MODE_PRIVATE).edit().putInt("unread", 3).commit();
        app.getSharedPreferences("news_stream", Context.MODE_PRIVATE).edit().putLong("toutiao", 1L).commit();
        SettingActivity activity = open();

        activity.findViewById(R.id.btn_exit_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loginout_notice), text(dialog.getWindow().getDecorView(), R.id.text_bottom));
        // text_right confirms the logout. The expected outcome is a logged-out helper, emptied
        // pref files, a success toast, a finishing activity and a dismissed dialog.
        dialog.findViewById(R.id.text_right).performClick();

        assertFalse(LoginHelper.getInstance(app).isLogin());
        assertTrue(app.getSharedPreferences("message", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("news_stream", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(activity.getString(R.string.setting_activity_offline_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void afterLogoutTheOldAccountNoLongerActs() throws Exception {
        login(1);
        open().findViewById(R.id.btn_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        // A newly opened settings screen must see the logout and hide the account row.
        assertEquals(View.GONE, open().findViewById(R.id.rl_bound_account).getVisibility());

        Intent end = new Intent(app, FinishLiveActivity.class).putExtra("from", 1).putExtra("anchorId", "200003");
        // Following anchor 200003 from the live end screen after logout must not add a follow for
        // the old account. awaitCalls lets any request settle before the server's follow list for
        // 100001 is read.
        Robolectric.buildActivity(FinishLiveActivity.class, end).setup().get().findViewById(R.id.btn_follow).performClick();
        TestServer.awaitCalls();
        assertFalse(server.call("/live/follow/list", Collections.singletonMap("accid", "100001")).toString().contains("200003"));
    }
}
