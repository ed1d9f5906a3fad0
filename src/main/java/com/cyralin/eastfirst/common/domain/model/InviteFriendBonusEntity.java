/*
 * Nested reply: data holds commission and present, each public and null unless filled, so readers
 * must check data and then each part.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 邀请奖励：瓜分奖励（commission）与礼包（present）
 */
public class InviteFriendBonusEntity {

    public Data data;

    public static class Data {
        public Commission commission;
        public Present present;
    }

    /**
     * Every amount and count here is text, so any arithmetic needs parsing first.
     */
    public static class Commission {
        private String html_base64ed;
        private String invitation_nums;
        private String untaked_bonus;
        private String friend_own_you;
        private String min_take_bonus;

        public String getHtml_base64ed() {
            return html_base64ed;
        }

        public String getInvitation_nums() {
            return invitation_nums;
        }

        public String getUntaked_bonus() {
            return untaked_bonus;
        }

        public String getFriend_own_you() {
            return friend_own_you;
        }

        public String getMin_take_bonus() {
            return min_take_bonus;
        }
    }
}
