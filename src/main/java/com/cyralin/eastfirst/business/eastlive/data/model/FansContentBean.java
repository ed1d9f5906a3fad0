/*
 * Describes the fan-list data: a stat code and a list of DataBean entries. Each entry holds an
 * account id, a nickname, an avatar URL and a coin count, and only the getters shown expose these
 * values.
 */
package com.cyralin.eastfirst.business.eastlive.data.model;

import java.util.List;

/**
 * 直播间粉丝榜（按送出的东方豆排序）
 */
public class FansContentBean {

    private int stat;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String accid;
        private String nickname;
        private String headpic;
        private int coins;

        public String getNickname() {
            return nickname;
        }

        public String getHeadpic() {
            return headpic;
        }

        public int getCoins() {
            return coins;
        }
    }
}
