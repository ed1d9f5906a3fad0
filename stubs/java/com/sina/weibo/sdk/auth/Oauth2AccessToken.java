package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken), which no
 * registry serves.
 */
public class Oauth2AccessToken {

    private String uid;

    public String getUid() {
        return uid;
    }
}
