package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's sign-in error (com.sina.weibo.sdk.auth.WbConnectErrorMessage), which
 * no registry serves.
 */
public class WbConnectErrorMessage {
}
