/*
 * Runs the reward flow for one page. reward places an order, pay hands the returned order info to
 * LivePayHelper, and reportPayment posts the payment result to the server and maps its code to a
 * RewardCallback method. Every request goes through enqueue, which records the Call so destroy can
 * cancel it. destroy also clears callback, and each step checks callback first, so nothing reaches
 * a destroyed page. wechatPending tracks a WeChat payment with no result yet and lets resume
 * report an unconfirmed outcome.
 */
package com.cyralin.eastfirst.business.reward.presenter;

import android.app.Activity;

import com.cyralin.eastfirst.business.eastlive.pay.LivePayHelper;
import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkCentreInfoData;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.business.reward.data.MainThreadCallback;
import com.cyralin.eastfirst.business.reward.data.RewardService;
import com.cyralin.eastfirst.business.reward.view.RewardCallback;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.config.AppConstants;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 打赏：作者信息、订阅作者，以及 下单 → 支付 → 把支付结果报给服务器 的流程。
 * 服务器只在支付结果为已付款时记下这笔打赏。
 */
public class RewardPresenter {

    private final Activity activity;
    /**
     * Not final, because destroy sets it to null and every result path checks for that.
     */
    private RewardCallback callback;
    private final RewardService service = ServiceGenerator.createService(RewardService.class);
    /**
     * Every call started here stays in the list until destroy cancels and clears them all.
     */
    private final List<Call<?>> calls = new ArrayList<>();
    // 已交给微信、还没拿到结果的支付
    private boolean wechatPending;

    public RewardPresenter(Activity activity, RewardCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void loadCentreInfo(String dfhUid) {
        enqueue(service.getCentreInfo(AppConstants.rewardCentreUrl, dfhUid, currentAccid()),
                new MainThreadCallback<EastMarkCentreInfoData>() {
                    @Override
                    protected void onSuccess(EastMarkCentreInfoData info) {
                        // Only a successful load reaches the page; a failed load is dropped
                        // without notice.
                        if (callback != null) {
                            callback.onCentreInfoLoaded(info);
                        }
                    }

                    @Override
                    protected void onFailed() {
                    }
                });
    }

    /**
     * 订阅作者，结果不需要告诉页面
     */
    public void subscribe(String dfhUid) {
        // Always sends "1", so this method can subscribe but never unsubscribe.
        enqueue(service.subscribe(AppConstants.rewardSubscribeUrl, currentAccid(), dfhUid, "1"),
                new MainThreadCallback<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject body) {
                    }

                    @Override
                    protected void onFailed() {
                    }
                });
    }

    /**
     * @param message 打赏留言
     * @param payType 1 支付宝，2 微信
     * @param amount  金额（元）
     */
    public void reward(TopNewsInfo info, String message, final int payType, int amount) {
        enqueue(service.order(AppConstants.rewardOrderUrl, currentAccid(), info.getDfh_uid(), info.getUrl(),
                info.getTopic(), message, payType, amount), new MainThreadCallback<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject body) {
                if (callback == null) {
                    return;
                }
                // A non-zero order code ends the flow before any payment starts.
                if (body.get("code").getAsInt() != 0) {
                    callback.onRewardFailed();
                    return;
                }
                // orderinfo from the order reply is passed as it is to LivePayHelper, and orderid
                // is kept for reporting the result.
                pay(body.get("orderid").getAsString(), payType, body.get("orderinfo").getAsString());
            }

            @Override
            protected void onFailed() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    private void pay(final String orderId, int payType, String orderInfo) {
        // Set before the hand-off, so a resume during the WeChat round trip sees the payment as
        // pending; any other pay type clears the flag.
        wechatPending = payType == LivePayHelper.PAY_TYPE_WECHAT;
        LivePayHelper.pay(activity, payType, orderInfo, new LivePayHelper.PayCallback() {
            @Override
            public void onPaySuccess() {
                // "paid" and "unpaid" are the only two status values this class sends to the pay
                // endpoint.
                reportPayment(orderId, "paid");
            }

            @Override
            public void onPayFailed() {
                reportPayment(orderId, "unpaid");
            }
        });
    }

    private void reportPayment(String orderId, String status) {
        // Clearing the flag first means a later resume does not also report onEmpty for this
        // payment.
        wechatPending = false;
        // After destroy, the payment result is not sent to the server.
        if (callback == null) {
            return;
        }
        enqueue(service.pay(AppConstants.rewardPayUrl, orderId, status), new MainThreadCallback<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject body) {
                if (callback == null) {
                    return;
                }
                // Example: {code:0} gives onRewardSuccess and {code:1} gives onRewardFailed. A
                // missing code, read as -1, or any other value gives onEmpty.
                int code = body.has("code") ? body.get("code").getAsInt() : -1;
                if (code == 0) {
                    callback.onRewardSuccess();
                } else if (code == 1) {
                    callback.onRewardFailed();
                } else {
                    callback.onEmpty();
                }
            }

            @Override
            protected void onFailed() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * 页面回到前台。微信的支付结果回到微信的结果页而不是这里，所以交给微信后回来仍没有结果时，
     * 告诉页面结果未确认
     */
    public void resume() {
        // Clearing the flag makes this fire at most once per pending payment.
        if (wechatPending && callback != null) {
            wechatPending = false;
            callback.onEmpty();
        }
    }

    /**
     * 页面销毁：取消请求，之后不再回调
     */
    public void destroy() {
        // The callback is cleared before the calls are cancelled, and MainThreadCallback also
        // skips cancelled calls, so no result reaches the page after this.
        callback = null;
        for (Call<?> call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    private <T> void enqueue(Call<T> call, MainThreadCallback<T> result) {
        // The call is registered before it is enqueued, so a destroy right afterwards still finds
        // and cancels it.
        calls.add(call);
        call.enqueue(result);
    }

    /**
     * Null when logged out, so the account parameter is left out of the request.
     */
    private String currentAccid() {
        LoginHelper helper = LoginHelper.getInstance(activity);
        return helper.isLogin() ? helper.getAccountId() : null;
    }
}
