/*
 * Sends a login_from event whose value is the source number as a decimal string; for example, 3
 * becomes "3".
 */
package com.cyralin.eastfirst.business.login.model.report;

import com.cyralin.eastfirst.utils.statistics.EventReporter;

/**
 * 登录来源统计
 */
public class LoginReporter {

    /**
     * @param from 登录统计来源（login_log_from）
     */
    public void report(int from) {
        EventReporter.onEvent("login_from", String.valueOf(from));
    }
}
