package com.lidroid.xutils.http;

/**
 * Replacement for xUtils 2's ResponseInfo (com.lidroid.xutils): what a finished request gave.
 */
public class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
