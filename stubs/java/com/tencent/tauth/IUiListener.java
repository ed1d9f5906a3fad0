package com.tencent.tauth;

/**
 * Stand-in for QQ Connect SDK's result listener (com.tencent.tauth.IUiListener), which no
 * registry serves. The stand-in Tencent reports every share/sign-in through it.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
