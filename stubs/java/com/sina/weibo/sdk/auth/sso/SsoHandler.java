package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Stand-in for the Weibo SDK's sign-in handler (com.sina.weibo.sdk.auth.sso.SsoHandler), which no
 * registry serves. Weibo's sign-in service is not rebuilt: every authorization ends as cancelled by
 * the user, reported to the listener the caller passes.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.cancel();
    }

    /**
     * No Weibo screen ever ran, so no result of it comes back here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
