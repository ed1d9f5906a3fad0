/*
 * Display length and character filtering for user text.
 */
package com.cyralin.common.utils.text;

/**
 * 文字工具
 */
public class StringHelper {

    /**
     * 字符长度：汉字等全角字符算 2，其余算 1
     */
    public static int getCharLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each UTF-16 char above 0xff counts 2, so "ab中" gives 4, and an emoji made of two
            // surrogate chars gives 4.
            length += text.charAt(i) > 0xff ? 2 : 1;
        }
        return length;
    }

    /**
     * 去掉汉字、字母、数字、下划线以外的字符
     */
    public static String filterIllegalChars(String text) {
        return text.replaceAll("[^a-zA-Z0-9_\\u4e00-\\u9fa5]", "");
    }
}
