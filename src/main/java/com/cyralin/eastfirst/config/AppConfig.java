package com.cyralin.eastfirst.config;

/**
 * 应用配置
 */
public class AppConfig {

    // 应用类型标识
    public static String appTypeId = "DFTT";
}
