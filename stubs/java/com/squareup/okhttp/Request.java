// Stand-in for OkHttp 2's com.squareup.okhttp.Request (OkHttp 2 is not served): only the type that
// okhttputils' callbacks name, carrying the requested url.
package com.squareup.okhttp;

public class Request {

    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String urlString() {
        return url;
    }
}
