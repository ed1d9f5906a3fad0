// Replacement for okhttputils' (com.zhy:okhttputils, OkHttp 2 era) StringCallback, which is not
// served: the callback that receives a request's answer as text, on the main thread.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class StringCallback {

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
