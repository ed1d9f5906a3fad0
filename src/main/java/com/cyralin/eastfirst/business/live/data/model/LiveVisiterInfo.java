/*
 * Groups VisiterInfo, a mutable bean for a user viewed inside a room, whose int flags mark the
 * follow state and whether the user is the host.
 */
package com.cyralin.eastfirst.business.live.data.model;

/**
 * 直播间里被查看的用户
 */
public class LiveVisiterInfo {

    public static class VisiterInfo {
        /**
         * sex is an int here, while LiveUserInfo keeps sex as a String, so copying between the two
         * needs a conversion.
         */
        private String accid;
        private String headpic;
        private String introduce;
        private String nickname;
        private String roomid;
        private int sex;
        /** 0 未关注 */
        private int followstatus;
        /** 1 主播 */
        private int userflag;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * roomid has a setter but no getter in this class.
         */
        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        /**
         * Only 0 is given a meaning (not followed), and this class does not tell the other values
         * apart.
         */
        public int getFollowstatus() {
            return followstatus;
        }

        public void setFollowstatus(int followstatus) {
            this.followstatus = followstatus;
        }

        /**
         * Only 1 is given a meaning (host), and other values carry no defined meaning here.
         */
        public int getUserflag() {
            return userflag;
        }

        public void setUserflag(int userflag) {
            this.userflag = userflag;
        }
    }
}
