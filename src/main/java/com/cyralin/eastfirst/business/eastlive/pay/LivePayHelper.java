/*
 * Starts a payment through the Alipay SDK or WeChat Pay and reports the result to a PayCallback.
 * Alipay runs its blocking call on a worker thread and reports back on the UI thread. WeChat Pay
 * sends a request and keeps the callback in the static wechatCallback until onActivityResult
 * receives the WeChat response. Only one WeChat payment can wait at a time, because a new one
 * overwrites the stored callback.
 */
package com.cyralin.eastfirst.business.eastlive.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.PayTask;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.thirdplatfom.login.WeChatHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 支付：支付宝（payType 1）、微信支付（payType 2），结果回调给调用方
 */
public class LivePayHelper {

    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    /**
     * Package name looked up by isPayAvailable to tell whether the Alipay client is installed.
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /** 支付宝支付成功 */
    private static final String ALIPAY_SUCCESS = "9000";

    /**
     * Each pay call ends in at most one of these two calls; a WeChat payment whose response never
     * arrives calls neither.
     */
    public interface PayCallback {
        void onPaySuccess();

        void onPayFailed();
    }

    /** 等待微信返回结果的回调 */
    private static PayCallback wechatCallback;

    /**
     * 支付宝客户端可用
     */
    public static boolean isPayAvailable() {
        try {
            // Absence is detected through the NameNotFoundException that getPackageInfo throws.
            // The context used comes from ToastUtils.
            ToastUtils.getContext().getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 发起支付
     *
     * @param orderInfo 服务端下单返回的订单：支付宝为签好的订单串，微信为 JSON
     *                  （appid、partnerid、prepayid、noncestr、timestamp、package、sign）
     */
    public static void pay(final Activity activity, int payType, final String orderInfo, final PayCallback callback) {
        // Any payType other than PAY_TYPE_WECHAT takes the Alipay path, not just PAY_TYPE_ALIPAY.
        if (payType == PAY_TYPE_WECHAT) {
            payByWeChat(activity, orderInfo, callback);
            return;
        }
        // 支付宝接口是同步的，不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow returns its result map.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Only a resultStatus equal to ALIPAY_SUCCESS counts as paid. Any other status, or
                // a missing one, is reported as a failure.
                final boolean paid = ALIPAY_SUCCESS.equals(result.get("resultStatus"));
                // The result is delivered on the UI thread, so callbacks may touch views.
                ToastUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        report(callback, paid);
                    }
                });
            }
        }).start();
    }

    private static void payByWeChat(Activity activity, String orderInfo, PayCallback callback) {
        PayReq req = new PayReq();
        // All seven keys are required. A missing key or malformed JSON reports failure at once,
        // without contacting WeChat.
        try {
            JSONObject order = new JSONObject(orderInfo);
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.packageValue = order.getString("package");
            req.sign = order.getString("sign");
        } catch (JSONException e) {
            report(callback, false);
            return;
        }
        // Fails at once if WeChat is unavailable or the request could not be sent. Because of the
        // short-circuit, sendReq is not tried when WeChat is unavailable.
        if (!WeChatHelper.getInstance(activity).isWeChatAvailable() || !WeChatHelper.api.sendReq(req)) {
            report(callback, false);
            return;
        }
        // Stored only after a successful send, so onActivityResult ignores results while no
        // payment is waiting.
        wechatCallback = callback;
    }

    /**
     * 页面收到的返回结果交给微信接口解析；是微信支付的结果时回调并返回 true
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false without parsing when no payment is waiting or there is no intent.
        if (wechatCallback == null || data == null) {
            return false;
        }
        // The return value says whether the WeChat API handled the intent. Responses of other
        // types are consumed without touching the callback.
        return WeChatHelper.api.handleIntent(data, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    // Cleared before reporting so a repeated pay response cannot fire the callback
                    // twice.
                    PayCallback callback = wechatCallback;
                    wechatCallback = null;
                    report(callback, resp.errCode == BaseResp.ErrCode.ERR_OK);
                }
            }
        });
    }

    private static void report(PayCallback callback, boolean paid) {
        // callback must not be null; it is called without a check.
        if (paid) {
            callback.onPaySuccess();
        } else {
            callback.onPayFailed();
        }
    }
}
