package com.cyralin.eastfirst.common.domain.model;

import java.util.List;

/**
 * 签到状态：本周每天的签到、每天的签到奖励、今天的日期、今天是否已签
 */
public class SignEntity {

    private WeekprensentEntity weekpresent;
    private List<String> weekpresent_bonus;
    private String today;
    private boolean today_signed;

    public WeekprensentEntity getWeekpresent() {
        return weekpresent;
    }

    public List<String> getWeekpresent_bonus() {
        return weekpresent_bonus;
    }

    public String getToday() {
        return today;
    }

    public boolean isToday_signed() {
        return today_signed;
    }
}
