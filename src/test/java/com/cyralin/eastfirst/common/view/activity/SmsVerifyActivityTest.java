/*
 * Robolectric tests for password reset by SMS code, checked against the stub server's user
 * records. The first test requests a code, is refused with a wrong one, then succeeds with the
 * code taken from the login seed. The second test first logs in by SMS with another phone and then
 * resets that phone's password. It shows that each send uses the next seeded code.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmsVerifyActivityTest {

    @Test
    public void smsCodeSetsANewPassword() {
        StubServer server = TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsVerifyActivity.class)
                .putExtra("type", 1).putExtra("from", 0);
        // The phone and the new password are entered before any code is requested.
        SmsVerifyActivity activity = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc123");

        activity.findViewById(R.id.tv_get_code).performClick();
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_code)).setText("111111");
        activity.findViewById(R.id.tv_submit).performClick();
        // 111111 is rejected as a wrong code, so the screen must stay open.
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // The valid code is the first entry of the smsCodes array in the server's login seed.
        String code = server.seed("login").getAsJsonArray("smsCodes").get(0).getAsString();
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.tv_submit).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", server.users.findByAccount("13800000001").get("password").getAsString());
    }

    @Test
    public void aPhoneThatLoggedInBySmsGetsAResetCode() {
        StubServer server = TestServer.get();
        // The same seed array supplies both codes: entry 0 for the SMS login and entry 1 for the
        // later reset request.
        JsonArray codes = server.seed("login").getAsJsonArray("smsCodes");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("from", 0).putExtra("login_log_from", -1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_tel)).setText("13900000009");
        login.findViewById(R.id.tv_get_code).performClick();
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_code)).setText(codes.get(0).getAsString());
        login.findViewById(R.id.tv_login).performClick();
        // Waiting for the login screen to finish makes sure the SMS login completed before the
        // reset starts.
        TestServer.await(login::isFinishing);

        intent = new Intent(RuntimeEnvironment.getApplication(), SmsVerifyActivity.class).putExtra("type", 1).putExtra("from", 19);
        SmsVerifyActivity activity = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000009");
        // Resetting the toasts clears the earlier "code sent" message, so the await below can only
        // match the toast from this second request.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_get_code).performClick();
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_code)).setText(codes.get(1).getAsString());
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc123");
        activity.findViewById(R.id.tv_submit).performClick();
        TestServer.await(activity::isFinishing);
        // The reset must land on the account the SMS login used.
        assertEquals("abc123", server.users.findByAccount("13900000009").get("password").getAsString());
    }
}
