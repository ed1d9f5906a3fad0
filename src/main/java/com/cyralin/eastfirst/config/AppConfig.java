/*
 * Mutable static strings for the app type code and the push topic names; the "open_" value is a
 * prefix, not a full tag.
 */
package com.cyralin.eastfirst.config;

/**
 * 应用配置
 */
public class AppConfig {

    // 应用类型标识
    public static String appTypeId = "DFTT";

    // 推送标签（主题）：新闻、直播、分组标签前缀、关闭推送
    public static String jpTagOpen = "open";
    public static String jpTagZhibo = "zhibo";
    public static String jpTagOpenNew = "open_";
    public static String jpTagClose = "close";
}
