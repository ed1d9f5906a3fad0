/*
 * Same shape as GetBonusEntity: a status getter, a public data field that stays null if unset, and
 * the taken amount as text.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 领取礼包的结果
 */
public class GetGiftBagEntity {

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
