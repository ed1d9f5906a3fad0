/*
 * status is read through a getter, while data is a public field that stays null if unset; the
 * taken amount is text.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 领取瓜分奖励的结果
 */
public class GetBonusEntity {

    private boolean status;
    public Data data;

    public boolean getStatus() {
        return status;
    }

    public static class Data {
        private String taked_bonus;

        public String getTaked_bonus() {
            return taked_bonus;
        }
    }
}
