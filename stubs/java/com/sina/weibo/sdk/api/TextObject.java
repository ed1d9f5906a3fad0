package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's text part of a message (com.sina.weibo.sdk.api.TextObject), which no
 * registry serves.
 */
public class TextObject {

    public String text;
}
