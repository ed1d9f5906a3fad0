/*
 * Works out the server base URL once, from a system property with a fallback.
 */
package com.cyralin.eastfirst.config;

/**
 * 服务器地址：由设置 "eastfirst.server" 指定，默认本机
 */
public class ServerConfig {

    /**
     * Read when the class loads; a trailing slash is added if missing, so every appended path
     * starts cleanly.
     */
    public static final String BASE_URL = withSlash(System.getProperty("eastfirst.server", "http://localhost:8360/"));

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    // 服务器配置：隐藏地方频道时，首页第 2 个频道也固定不动
    public static boolean hideLocation;
}
