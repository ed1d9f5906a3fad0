/*
 * Gift-bag part of the invite reply; counts stay text, and present_list is a public list that
 * stays null unless filled.
 */
package com.cyralin.eastfirst.common.domain.model;

import java.util.List;

/**
 * 礼包：活跃好友数与各档礼包
 */
public class Present {

    private String html_base64ed;
    private String success_active_nums;
    public List<Present_list> present_list;

    public String getHtml_base64ed() {
        return html_base64ed;
    }

    public String getSuccess_active_nums() {
        return success_active_nums;
    }

    /**
     * 一档礼包：taked_status 1 可领取，2 已领取，0 未达到
     */
    public static class Present_list {
        /**
         * All three are strings, so the status codes above compare as text, for example "1", not
         * 1.
         */
        private String taked_status;
        private String present_invitation_num;
        private String present_bonus;

        public String getTaked_status() {
            return taked_status;
        }

        public String getPresent_invitation_num() {
            return present_invitation_num;
        }

        public String getPresent_bonus() {
            return present_bonus;
        }
    }
}
