/*
 * The outer class has no members and only groups Rooms, the row type shared by the record pages
 * and the history adapter.
 */
package com.cyralin.eastfirst.business.live.data.model;

import android.text.TextUtils;

/**
 * 直播间
 */
public class LiveRoomInfo {

    public static class Rooms {

        private String roomid;
        private String roomkey;
        private String hostid;
        private String nickname;
        private String headpic;
        private String title;
        private String coverpic;
        private String playurl;
        private int all;
        private int livestatus;
        private String historyrow;

        /**
         * 有房间号和主播才能进入
         */
        public boolean checkValid() {
            // TextUtils.isEmpty treats null and "" alike, so a row missing either roomid or hostid
            // fails, while roomkey, playurl and title are not checked.
            return !TextUtils.isEmpty(roomid) && !TextUtils.isEmpty(hostid);
        }

        public String getRoomid() {
            return roomid;
        }

        public String getRoomkey() {
            return roomkey;
        }

        public String getHostid() {
            return hostid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverpic() {
            return coverpic;
        }

        public String getPlayurl() {
            return playurl;
        }

        /**
         * all is the number the history adapter formats into its visit-count text.
         */
        public int getAll() {
            return all;
        }

        public int getLivestatus() {
            return livestatus;
        }

        /**
         * historyrow is the value the delete call takes when all is 0, to remove that single
         * record.
         */
        public String getHistoryrow() {
            return historyrow;
        }
    }
}
