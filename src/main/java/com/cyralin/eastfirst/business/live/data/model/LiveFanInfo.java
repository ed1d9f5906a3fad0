/*
 * One page of followed hosts, with stat for the call result and data for the rows, each row also
 * carrying a client-side hasCancel flag.
 */
package com.cyralin.eastfirst.business.live.data.model;

import java.util.List;

/**
 * 关注的主播列表（一页）
 */
public class LiveFanInfo {

    /**
     * The fan presenter accepts only stat 0, and any other value makes the view show its empty
     * state.
     */
    private int stat;
    private List<Data> data;

    public int getStat() {
        return stat;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String hostid;
        private String nickname;
        private String headpic;
        private String introduce;
        // 本页里已取消关注
        private boolean hasCancel;

        public String getHostid() {
            return hostid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getIntroduce() {
            return introduce;
        }

        /**
         * hasCancel is not part of the row data from outside, so it starts false until
         * setHasCancel runs, and the adapter then labels the button as followed.
         */
        public boolean isHasCancel() {
            return hasCancel;
        }

        public void setHasCancel(boolean hasCancel) {
            this.hasCancel = hasCancel;
        }
    }
}
