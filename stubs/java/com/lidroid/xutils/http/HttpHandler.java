package com.lidroid.xutils.http;

import okhttp3.Call;

/**
 * Replacement for xUtils 2's HttpHandler (com.lidroid.xutils): one running request. Once cancelled it
 * stops and its callback hears nothing more.
 */
public class HttpHandler<T> {

    private volatile boolean cancelled;
    private volatile Call call;

    public void setCall(Call call) {
        this.call = call;
        if (cancelled) {
            call.cancel();
        }
    }

    public void cancel() {
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
