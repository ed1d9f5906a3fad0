package com.cyralin.eastfirst.common.domain.model;

import java.util.List;

/**
 * 本周的签到：每天一项
 */
public class WeekprensentEntity {

    private List<Week> week;

    public List<Week> getWeek() {
        return week;
    }

    /**
     * 一天：日期，taked 为 1 表示已领取
     */
    public static class Week {
        private String date;
        private int taked;

        public String getDate() {
            return date;
        }

        public int getTaked() {
            return taked;
        }
    }
}
