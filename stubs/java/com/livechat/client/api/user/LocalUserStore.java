// Replacement for the live-chat client SDK (com.livechat.client.api, not served): the client's guest
// user (a generated id and name) and the room it joins.
package com.livechat.client.api.user;

import java.util.Random;

public class LocalUserStore {

    private static final LocalUserStore INSTANCE = new LocalUserStore();

    private String accid;
    private String nickname;
    /** A guest has no avatar. */
    private String figureUrl;
    private int level = 1;
    private String roomId;
    private String roomKey;
    private String score;
    private String title;
    private int userType;

    private LocalUserStore() {
        String number = String.valueOf(100000 + new Random().nextInt(900000));
        accid = "guest" + number;
        nickname = "游客" + number;
    }

    public static LocalUserStore getInstance() {
        return INSTANCE;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
