/*
 * Static fields shared across the process; the last writer wins, and they start as 0 and null.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 首页当前频道：位置和类型
 */
public class PageHolder {

    public static int page;
    public static String type;
}
