package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's sign-in result listener (com.sina.weibo.sdk.auth.WbAuthListener),
 * which no registry serves.
 */
public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
