package com.cyralin.eastfirst.common.domain.model;

/**
 * 一周里的一天的签到
 */
public class SignDayInfo {
}
