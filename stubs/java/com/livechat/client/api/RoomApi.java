// Replacement for the live-chat client SDK (com.livechat.client.api, not served): the room's HTTP
// side (enter and leave, the anchor's card, follow, likes, paid broadcasts, the fans list, the chat
// profile), sent with OkHttp to the server replacement's room endpoints. Answers reach the
// okhttputils-style StringCallback on the main thread.
package com.livechat.client.api;

import android.os.Handler;
import android.os.Looper;

import com.livechat.client.api.user.LocalUserStore;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RoomApi {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The logged-in account accid enters the room, which the client then joins as it; answers stat and
     * followstatus of the anchor.
     */
    public static void enter(String accid, String anchorId, String roomId, String roomKey, StringCallback callback) {
        LocalUserStore user = LocalUserStore.getInstance();
        user.setRoomId(roomId);
        user.setRoomKey(roomKey);
        user.setUserType(0);
        LiveApi.memberAccid = accid;
        post("room/enter", callback, "accid", accid, "anchorid", anchorId, "roomid", roomId, "roomkey", roomKey);
    }

    /** The anchor's card as accid sees it: userinfo {nickname, headpic, introduce, followcnt, followedcnt, userflag, followstatus}. */
    public static void getUserInfo(String accid, String anchorId, StringCallback callback) {
        post("room/userinfo", callback, "accid", accid, "anchorid", anchorId);
    }

    /** type 1 follows the anchor, 0 unfollows. */
    public static void follow(String accid, String anchorId, int type, StringCallback callback) {
        post("room/follow", callback, "accid", accid, "anchorid", anchorId, "type", String.valueOf(type));
    }

    public static void praise(String roomKey, StringCallback callback) {
        post("room/praise", callback, "roomkey", roomKey);
    }

    /** A trade for a paid broadcast (giftId empty) or a gift; answers stat, tradeno and price. */
    public static void createTrade(String accid, String anchorId, String roomId, String content, int num, String giftId,
                                   StringCallback callback) {
        post("room/trade/create", callback, "accid", accid, "anchorid", anchorId, "roomid", roomId, "content", content,
                "num", String.valueOf(num), "giftid", giftId);
    }

    /** Pays the trade's price; payType 1 pays in coins. */
    public static void payTrade(String tradeNo, int price, int payType, StringCallback callback) {
        post("room/trade/pay", callback, "tradeno", tradeNo, "price", String.valueOf(price), "paytype",
                String.valueOf(payType));
    }

    /** The client leaves its room. */
    public static void exit(StringCallback callback) {
        post("room/exit", callback, "accid", LiveApi.accid(), "roomid", LocalUserStore.getInstance().getRoomId());
    }

    /** The room's fans, most coins given first. */
    public static void getFansList(String roomId, int page, int size, StringCallback callback) {
        post("room/fans", callback, "roomid", roomId, "page", String.valueOf(page), "size", String.valueOf(size));
    }

    /** The logged-in account's chat profile. */
    public static void updateUser(String uid, String oauthName, String nickname, String figureUrl, int sex,
                                  StringCallback callback) {
        post("room/user/update", callback, "uid", uid, "account", oauthName, "nickname", nickname, "headpic", figureUrl,
                "sex", String.valueOf(sex));
    }

    private static void post(String path, final StringCallback callback, String... fields) {
        final String url = LiveApi.url(path);
        LiveApi.HTTP.newCall(new okhttp3.Request.Builder().url(url).post(LiveApi.form(fields)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text = response.body().string();
                if (!response.isSuccessful()) {
                    error(new IOException("HTTP " + response.code() + " " + text));
                } else if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text);
                        }
                    });
                }
            }

            private void error(final Exception e) {
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new com.squareup.okhttp.Request.Builder().url(url).build(), e);
                        }
                    });
                }
            }
        });
    }
}
