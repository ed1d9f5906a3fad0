/*
 * Exercises the login screen in Robolectric. It covers password and SMS-code login against the
 * test server, input checks that must stop before any request, the image captcha required from the
 * second code request on, remembering the password, and where the screen sends the user after
 * login for each "from" value. Every test opens the screen through open, which puts the two extras
 * the screen reads and runs the full setup. Results are read from three places: the latest toast,
 * LoginHelper's saved state, and the shadow activity's started intents and result code.
 * Asynchronous replies are awaited with TestServer.await polling a condition.
 */
package com.cyralin.eastfirst.business.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.live.view.activity.LiveGuanZhuActivity;
import com.cyralin.eastfirst.business.live.view.activity.LiveHistoryActivity;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.view.activity.IntegralActivity;
import com.cyralin.eastfirst.common.view.activity.InviteFriendActivity;
import com.cyralin.eastfirst.common.view.activity.MineBonusActivity;
import com.cyralin.eastfirst.common.view.activity.SmsVerifyActivity;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static LoginHelper helper() {
        return LoginHelper.getInstance(app());
    }

    /**
     * Both extras change the outcome. from 0 with login_log_from -1 returns result code 2, but
     * with 14 it returns RESULT_OK, as afterLoginEachSourceGetsItsScreenOrResult checks.
     */
    private static ActivityController<LoginActivity> open(int from, int loginLogFrom) {
        Intent intent = new Intent(app(), LoginActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("login_log_from", loginLogFrom);
        NotifyManager.getInstance().deleteObservers(); // a login notifies; rooms of earlier tests were never destroyed
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The seed lists the SMS codes in the order the server sends them, so index 0 is the first
     * code a test receives and index 1 the second.
     */
    private static String smsCode(StubServer server, int index) {
        return server.seed("login").getAsJsonArray("smsCodes").get(index).getAsString();
    }

    private static String captcha(StubServer server, int index) {
        return server.seed("login").getAsJsonArray("captchaCodes").get(index).getAsString();
    }

    private static void awaitNewImage(Activity activity) {
        // The comparison is by reference: the wait ends once the ImageView holds a different
        // Drawable object, which is how a new captcha image is detected.
        ImageView image = activity.findViewById(R.id.iv_image_code);
        Object shown = image.getDrawable();
        TestServer.await(() -> image.getDrawable() != shown);
    }

    /** Account mode (the screen opens in SMS mode), phone and password typed, login pressed. */
    private static LoginActivity passwordLogin(String tel, String password) {
        LoginActivity activity = open(0, -1).get();
        // tv_quick_login switches between the two modes; the same click later returns an
        // account-mode screen to SMS mode.
        click(activity, R.id.tv_quick_login);
        type(activity, R.id.et_tel, tel);
        type(activity, R.id.et_password, password);
        click(activity, R.id.tv_login);
        return activity;
    }

    @Test
    public void rightPasswordLogsInAndReturnsTheLoginState() {
        TestServer.get();
        LoginActivity activity = passwordLogin("13800000001", "123456");

        // Finishing signals that the server accepted the login. The helper then holds account
        // 100001 with login type 1 and platform 1, and a screen opened with from 0 returns result
        // code 2 and loginState 1.
        TestServer.await(activity::isFinishing);
        assertTrue(helper().isLogin());
        assertEquals("100001", helper().getAccountId());
        assertEquals(1, helper().getLoginType());
        assertEquals(1, helper().getPlatform());
        assertEquals("登录成功", toast());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("loginState", 0));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysLoggedOut() {
        TestServer.get();
        LoginActivity activity = passwordLogin("13800000001", "000000");

        // A wrong password keeps the screen open and logged out; a phone number with no account
        // gets the server's other message.
        TestServer.await(() -> "账号或密码错误".equals(toast()));
        assertFalse(helper().isLogin());
        assertFalse(activity.isFinishing());

        passwordLogin("13900000000", "123456");
        TestServer.await(() -> "账号不存在".equals(toast()));
        assertFalse(helper().isLogin());
    }

    @Test
    public void inputErrorsShowTheHintAndSendNothing() {
        TestServer.get();
        LoginActivity activity = open(0, -1).get();

        // In SMS mode each empty or malformed field stops the action with a toast; "1380000" has 7
        // digits, too few for a phone number.
        click(activity, R.id.tv_get_code);
        assertEquals("请输入手机号", toast());
        type(activity, R.id.et_tel, "1380000");
        click(activity, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", toast());
        type(activity, R.id.et_tel, "13800000001");
        click(activity, R.id.tv_login);
        assertEquals("请输入验证码", toast());
        // After switching to account mode, an empty password is reported instead of an empty code.
        click(activity, R.id.tv_quick_login);
        click(activity, R.id.tv_login);
        assertEquals("请输入密码", toast());

        // Four toasts and no dialog after the looper drains show that no request started, since a
        // login request shows a progress dialog, as backWhileLoggingInCancelsTheLogin checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, ShadowToast.shownToastCount());
        assertFalse(helper().isLogin());
    }

    @Test
    public void smsCodeLoginRegistersANewPhoneAndOpensTheBonusPage() {
        StubServer server = TestServer.get();
        // from 1 sends the user to the bonus page after login.
        LoginActivity activity = open(1, 12).get();
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        type(activity, R.id.et_tel, "13900000009");

        getCode.performClick();
        // Once the code is sent, countdown text replaces the button label, and the button stays
        // unclickable while the countdown runs.
        TestServer.await(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        assertEquals("验证码已发送", toast());
        assertFalse(getCode.isClickable());

        type(activity, R.id.et_code, "000000");
        click(activity, R.id.tv_login);
        // The server rejects a wrong code, and no login is saved.
        TestServer.await(() -> "验证码错误".equals(toast()));
        assertFalse(helper().isLogin());

        type(activity, R.id.et_code, smsCode(server, 0));
        click(activity, R.id.tv_login);
        TestServer.await(activity::isFinishing);
        assertTrue(helper().isLogin());
        // The phone had no account, so a successful code login creates one whose account field is
        // that phone number.
        assertEquals("13900000009", server.users.find(helper().getAccountId()).get("account").getAsString());
        assertEquals(MineBonusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captchaIsAskedFromTheSecondCodeAndRefreshReplacesIt() {
        StubServer server = TestServer.get();
        LoginActivity activity = open(0, -1).get();
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        View imageCodeRow = activity.findViewById(R.id.layout_image_code);
        type(activity, R.id.et_tel, "13800000002");
        // The image code row stays hidden until the server asks for a captcha.
        assertEquals(View.GONE, imageCodeRow.getVisibility());

        getCode.performClick();
        TestServer.await(() -> "验证码已发送".equals(toast()));
        // A second code request for the same phone is refused until a captcha is given; the row
        // then appears with a loaded bitmap.
        getCode.performClick();
        TestServer.await(() -> imageCodeRow.getVisibility() == View.VISIBLE);
        assertEquals("请输入图形验证码", toast());
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_image_code)).getDrawable()).getBitmap());

        // 刷新后旧的图形验证码不再有效；答错时服务器再给一张
        click(activity, R.id.iv_image_refresh);
        awaitNewImage(activity);
        // Captcha 0 belongs to the image shown before the refresh, so it is rejected, and the
        // rejection brings another image.
        type(activity, R.id.et_image_code, captcha(server, 0));
        getCode.performClick();
        TestServer.await(() -> "图形验证码错误".equals(toast()));
        awaitNewImage(activity);

        // Two images have replaced the first, one from the refresh and one from the rejection, so
        // the valid answer is captcha 2. The code sent now is the second this test has received,
        // hence smsCode index 1.
        type(activity, R.id.et_image_code, captcha(server, 2));
        getCode.performClick();
        TestServer.await(() -> "验证码已发送".equals(toast()));
        type(activity, R.id.et_code, smsCode(server, 1));
        click(activity, R.id.tv_login);
        TestServer.await(activity::isFinishing);
        // 13800000002 belongs to account 100002.
        assertEquals("100002", helper().getAccountId());
    }

    @Test
    public void rememberedPasswordFillsTheFormAndIsKeptWithoutLoggingIn() {
        TestServer.get();
        LoginActivity first = open(0, -1).get();
        click(first, R.id.tv_quick_login);
        // The save-password toggle is ticked before the first login, so the phone and password are
        // kept through the logout.
        click(first, R.id.iv_save_password);
        type(first, R.id.et_tel, "13800000001");
        type(first, R.id.et_password, "123456");
        click(first, R.id.tv_login);
        TestServer.await(first::isFinishing);
        // Logging out leaves the remembered phone and password in the saved info, and the next
        // screen fills its fields from them.
        helper().logout(app());

        ActivityController<LoginActivity> again = open(0, -1);
        LoginActivity second = again.get();
        assertEquals("13800000001", ((EditText) second.findViewById(R.id.et_tel)).getText().toString());
        assertEquals("123456", ((EditText) second.findViewById(R.id.et_password)).getText().toString());

        // 取消记住密码后离开：账号留下，密码清掉，仍未登录
        click(second, R.id.iv_save_password);
        // The screen is taken through destroy before the saved info is read, so whatever it writes
        // on the way out is included. The account is kept, the password is cleared, remember is
        // off, and login type is back to 0.
        again.pause().stop().destroy();
        LoginInfo saved = helper().getLoginInfo(app());
        assertFalse(helper().isLogin());
        assertEquals("13800000001", saved.getAccount());
        assertFalse(saved.isRemPwd());
        assertEquals("", saved.getPassword());
        assertEquals(0, helper().getLoginType());
    }

    /** SMS mode, phone typed, a code asked for and the server's first code typed, login pressed. */
    private static void smsLogin(LoginActivity activity, StubServer server) {
        type(activity, R.id.et_tel, "13800000001");
        click(activity, R.id.tv_get_code);
        TestServer.await(() -> "验证码已发送".equals(toast()));
        type(activity, R.id.et_code, smsCode(server, 0));
        click(activity, R.id.tv_login);
        TestServer.await(activity::isFinishing);
    }

    @Test
    public void theScreenReopensInTheLastLoginsMode() {
        StubServer server = TestServer.get();
        // The password login is completed first, so the next screen opens titled for account mode.
        TestServer.await(passwordLogin("13800000001", "123456")::isFinishing);
        LoginActivity again = open(0, -1).get();
        assertEquals("账号密码登录", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());

        // This screen opened in account mode, so the click switches it to SMS mode; after the SMS
        // login, a new screen opens titled for SMS mode.
        click(again, R.id.tv_quick_login);
        smsLogin(again, server);
        assertEquals("快速免密登录", ((TextView) open(0, -1).get().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void smsLoginFromSource16ShowsNoSuccessToast() {
        StubServer server = TestServer.get();
        smsLogin(open(0, 16).get(), server);
        assertTrue(helper().isLogin());
        // With login_log_from 16 the latest toast is still the code-sent message, so no success
        // toast followed the login.
        assertEquals("验证码已发送", toast());
    }

    @Test
    public void afterLoginEachSourceGetsItsScreenOrResult() {
        TestServer.get();
        // Login state is written directly, so onLoginComplete can be called without a server round
        // trip.
        LoginInfo info = new LoginInfo();
        info.setAccid("100001");
        info.setPlatform(1);
        helper().saveLoginInfo(app(), info, 1);

        Class<?>[] screens = {MineBonusActivity.class, InviteFriendActivity.class, LiveHistoryActivity.class};
        int[] froms = {1, 3, 9};
        // from 1, 3 and 9 each start their own screen and finish the login screen.
        for (int i = 0; i < froms.length; i++) {
            LoginActivity activity = open(froms[i], -1).get();
            activity.onLoginComplete();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        LoginActivity guanZhu = open(7, -1).get();
        guanZhu.onLoginComplete();
        Intent next = shadowOf(guanZhu).getNextStartedActivity();
        assertEquals(LiveGuanZhuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100001", next.getStringExtra("accid"));
        // from 7 passes the logged-in account id and a true boolean "from" extra to
        // LiveGuanZhuActivity.
        assertTrue(next.getBooleanExtra("from", false));

        // from 5 forwards the "extra" URL to IntegralActivity as its url extra.
        Intent scheme = new Intent(app(), LoginActivity.class).putExtra("from", 5).putExtra("extra", "https://app.example/task.html");
        LoginActivity jump = Robolectric.buildActivity(LoginActivity.class, scheme).setup().get();
        jump.onLoginComplete();
        next = shadowOf(jump).getNextStartedActivity();
        assertEquals(IntegralActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://app.example/task.html", next.getStringExtra("url"));

        // Each row is {from, login_log_from, expected result code}. These sources only set a
        // result and start nothing; 11, 19 and 0 with 14 give RESULT_OK, while 17 and 20 give code
        // 2.
        int[][] results = {{11, -1, Activity.RESULT_OK}, {19, -1, Activity.RESULT_OK}, {0, 14, Activity.RESULT_OK},
                {17, -1, 2}, {20, -1, 2}};
        for (int[] row : results) {
            LoginActivity activity = open(row[0], row[1]).get();
            activity.onLoginComplete();
            assertEquals(row[2], shadowOf(activity).getResultCode());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void forgotPasswordOpensSmsVerifyOnlyInAccountMode() {
        TestServer.get();
        LoginActivity activity = open(19, -1).get();

        // In SMS mode the forgot-password view starts nothing. In account mode, where it shows its
        // label, it opens SmsVerifyActivity with type 1 and the screen's from value.
        click(activity, R.id.tv_forget_pwd);
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.tv_quick_login);
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.tv_forget_pwd)).getText().toString());
        click(activity, R.id.tv_forget_pwd);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmsVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals(19, next.getIntExtra("from", 0));
    }

    @Test
    public void thirdPartyLoginsReportTheSdkAnswer() {
        TestServer.get();
        LoginActivity activity = open(0, -1).get();
        // 微信未安装：不显示微信登录
        assertEquals(View.GONE, activity.findViewById(R.id.tv_wechat).getVisibility());

        // Here the QQ click ends in a failure toast and the Sina click in a cancellation toast. In
        // both cases the progress dialog is closed, no login is saved and the screen stays open.
        click(activity, R.id.tv_qq);
        assertEquals("QQ登录失败", toast());
        click(activity, R.id.tv_sina);
        assertEquals("授权取消", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(helper().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWhileLoggingInCancelsTheLogin() {
        TestServer.get();
        LoginActivity activity = passwordLogin("13800000001", "123456");
        // The login just pressed shows a progress dialog while its request is in flight.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Back on key up dismisses the dialog and cancels the request. Idling the looper lets any
        // pending reply be delivered, and the user must still be logged out with the screen open.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper().isLogin());
        assertFalse(activity.isFinishing());

        // The close button then finishes the screen.
        click(activity, R.id.iv_close);
        assertTrue(activity.isFinishing());
    }
}
