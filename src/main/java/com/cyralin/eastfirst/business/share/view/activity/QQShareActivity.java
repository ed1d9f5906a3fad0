/*
 * A screen with no layout that runs one QQ share. The intent extras go straight to the Tencent
 * SDK, and whichever result comes back (complete, error or cancel) shows a toast and closes the
 * screen.
 */
package com.cyralin.eastfirst.business.share.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyralin.eastfirst.business.share.logic.helper.ShareParamsBuilder;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cn.com.xkb.toutiao.R;

/**
 * QQ 分享：把 ShareParamsBuilder 生成的参数交给 QQ 分享接口（好友或空间），提示结果后关闭
 */
public class QQShareActivity extends Activity {

    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            finishWith(R.string.share_success);
        }

        @Override
        public void onError(UiError error) {
            finishWith(R.string.share_failed);
        }

        @Override
        public void onCancel() {
            finishWith(R.string.share_cancel);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras();
        // With no extras there is nothing to share, so the screen closes at once.
        if (params == null) {
            finish();
            return;
        }
        Tencent tencent = Tencent.createInstance(getString(R.string.qq_app_id), getApplicationContext());
        // Only the zone bundle sets this flag; a missing key reads as false.
        if (params.getBoolean(ShareParamsBuilder.KEY_TO_QZONE)) {
            tencent.shareToQzone(this, params, shareListener);
        } else {
            tencent.shareToQQ(this, params, shareListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result from QQ back to the SDK so that it reaches shareListener, which shows
        // the toast and finishes the screen.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    private void finishWith(int resId) {
        ToastUtils.showToast(getString(resId));
        finish();
    }
}
