/*
 * Read-only reply with no setters; the total stays text, and stat is an int to compare with 0.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 历史总收入，stat 为 0 时有效
 */
public class BonusMoney {

    private int stat;
    private String historytotalmoney;

    public int getStat() {
        return stat;
    }

    public String getHistorytotalmoney() {
        return historytotalmoney;
    }
}
