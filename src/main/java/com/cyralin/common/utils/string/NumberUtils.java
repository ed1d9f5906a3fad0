/*
 * Parses a trimmed decimal int, e.g. " 42 " gives 42.
 */
package com.cyralin.common.utils.string;

/**
 * 数字工具
 */
public class NumberUtils {

    /**
     * 去掉首尾空白后按十进制解析，不是数字时抛出 NumberFormatException
     */
    public static int parseInt(String value) {
        return Integer.parseInt(value.trim());
    }
}
