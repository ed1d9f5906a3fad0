/*
 * Creates the QQ SDK entry point from this app's QQ app id.
 */
package com.cyralin.eastfirst.utils.thirdplatfom.login;

import android.app.Activity;
import android.content.Context;

import cn.com.xkb.toutiao.R;

import com.tencent.tauth.Tencent;

/**
 * QQ 登录；getTencent 给出本应用的 QQ 接口
 */
public class QQLoginActivity extends Activity {

    public static Tencent getTencent(Context context) {
        // The application context is passed, so the Tencent object does not hold on to the
        // caller's page.
        return Tencent.createInstance(context.getString(R.string.qq_app_id), context.getApplicationContext());
    }
}
