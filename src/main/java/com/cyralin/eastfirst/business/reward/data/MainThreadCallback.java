/*
 * Base class for Retrofit callbacks. Both callback methods switch to the UI thread through
 * ToastUtils and check for cancellation there. For each call, a subclass therefore sees exactly
 * one of onSuccess or onFailed, or neither if the call was cancelled.
 */
package com.cyralin.eastfirst.business.reward.data;

import com.cyralin.eastfirst.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 把 Retrofit 的回复交到主线程；网络不通或服务器出错都走 onFailed()。请求取消后不再回调。
 */
public abstract class MainThreadCallback<T> implements Callback<T> {

    protected abstract void onSuccess(T body);

    protected abstract void onFailed();

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checking on the UI thread also covers a cancel made after the response arrived
                // but before this runnable ran.
                if (call.isCanceled()) {
                    return;
                }
                // An HTTP error such as 500, or a successful status with an empty body, goes to
                // onFailed.
                if (response.isSuccessful() && response.body() != null) {
                    onSuccess(response.body());
                } else {
                    onFailed();
                }
            }
        });
    }

    @Override
    public void onFailure(final Call<T> call, Throwable t) {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    onFailed();
                }
            }
        });
    }
}
