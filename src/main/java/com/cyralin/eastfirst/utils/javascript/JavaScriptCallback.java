package com.cyralin.eastfirst.utils.javascript;

/**
 * 网页可调用的本地对象（其 @JavascriptInterface 方法由网页调用）
 */
public interface JavaScriptCallback {
}
