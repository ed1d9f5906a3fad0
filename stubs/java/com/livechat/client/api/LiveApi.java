// Replacement for the live-chat client SDK (com.livechat.client.api, not served): joins the room named
// in LocalUserStore, sends chat, likes and paid gifts to it, and hands every message the room gets
// (the client's own included) to the listener. It talks HTTP (OkHttp) to the server replacement's
// room/chat endpoints and fetches the room's messages every POLL_MILLIS on a thread of its own;
// callbacks run on that network thread, as the vendor's socket client's do.
package com.livechat.client.api;

import com.livechat.client.api.user.LocalUserStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LiveApi {

    private static final long POLL_MILLIS = 300;

    static final OkHttpClient HTTP = new OkHttpClient();

    private static String server;
    /** The joined room's session; null when not in a room. */
    private static final AtomicReference<String> token = new AtomicReference<>();
    private static volatile JsonMessageCallback listener;
    /** The logged-in account that entered the room through RoomApi.enter. */
    static volatile String memberAccid;

    /**
     * @param host the chat server's address
     * @param port the vendor's socket port; this replacement reaches the chat over the HTTP address
     *             in host, so it goes unused
     */
    public static void init(String host, int port) {
        server = host.endsWith("/") ? host : host + "/";
    }

    /** Who the client is in its room: the guest, or the account that entered. */
    static String accid() {
        LocalUserStore user = LocalUserStore.getInstance();
        return user.getUserType() == 1 ? user.getAccid() : memberAccid;
    }

    static String url(String path) {
        return server + path;
    }

    /**
     * Joins LocalUserStore's room, as the guest LocalUserStore holds (user type 1) or as the account
     * that entered it; code 200 joined, 40001 the live has ended.
     */
    public static void login(final JsonCallback callback) {
        LocalUserStore user = LocalUserStore.getInstance();
        post("room/chat/login", new JsonCallback() {
            @Override
            public void onResult(JSONObject object) {
                String session = object.optInt("code") == 200 ? object.optString("token") : null;
                token.set(session);
                callback.onResult(object);
                if (session != null) {
                    startPolling(session);
                }
            }
        }, "accid", accid(), "roomid", user.getRoomId(), "roomkey", user.getRoomKey(),
                "nickname", user.getNickname(), "headpic", user.getFigureUrl(), "score", user.getScore(),
                "title", user.getTitle(), "usertype", String.valueOf(user.getUserType()));
    }

    public static void setMessageListener(JsonMessageCallback callback) {
        listener = callback;
    }

    /** A chat message of the given type to the room. */
    public static void sendMessage(int type, String msg, JsonCallback callback) {
        post("room/chat/send", callback, "token", token.get(), "type", String.valueOf(type), "msg", msg);
    }

    /** A room action; 1 is a like. */
    public static void sendAction(int action, JsonCallback callback) {
        post("room/chat/action", callback, "token", token.get(), "action", String.valueOf(action));
    }

    /** Shows a paid trade (gift or broadcast) to the room. */
    public static void sendGift(String tradeNo, int chargeType, int num, String extra, JsonCallback callback) {
        post("room/chat/gift", callback, "token", token.get(), "tradeno", tradeNo, "chargetype", String.valueOf(chargeType),
                "num", String.valueOf(num), "extra", extra);
    }

    /** Leaves the room. */
    public static void disconnect() {
        String session = token.getAndSet(null);
        if (session != null) {
            post("room/chat/logout", null, "token", session);
        }
    }

    private static void startPolling(final String session) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (session.equals(token.get())) {
                    JSONObject answer = execute(new Request.Builder().url(url("room/chat/poll?token=" + session)).build());
                    if (!session.equals(token.get())) {
                        return;
                    }
                    if (answer.optInt("code") != 200) {
                        if (token.compareAndSet(session, null) && listener != null) {
                            listener.onClosed();
                        }
                        return;
                    }
                    JSONArray events = answer.optJSONArray("events");
                    for (int i = 0; events != null && i < events.length(); i++) {
                        deliver(events.optJSONObject(i));
                    }
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "livechat-poll");
        thread.setDaemon(true);
        thread.start();
    }

    private static void deliver(JSONObject event) {
        JsonMessageCallback callback = listener;
        if (callback == null || event == null) {
            return;
        }
        String route = event.optString("route");
        if ("chat".equals(route)) {
            callback.onChatMessage(event);
        } else if ("room".equals(route)) {
            callback.onRoomMessage(event);
        } else if ("count".equals(route)) {
            callback.onOnlineCount(event);
        } else if ("users".equals(route)) {
            callback.onUserList(event);
        } else if ("enter".equals(route)) {
            callback.onUserEnter(event);
        } else if ("leave".equals(route)) {
            callback.onUserLeave(event);
        }
    }

    /** Posts the form (name, value pairs) and hands the JSON answer to callback (may be null). */
    private static void post(String path, final JsonCallback callback, String... fields) {
        HTTP.newCall(new Request.Builder().url(url(path)).post(form(fields)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(error(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer(parse(response));
            }

            private void answer(JSONObject object) {
                if (callback != null) {
                    callback.onResult(object);
                }
            }
        });
    }

    /** A form of name, value pairs; a null value is sent empty. */
    static FormBody form(String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        return form.build();
    }

    private static JSONObject execute(Request request) {
        try (Response response = HTTP.newCall(request).execute()) {
            return parse(response);
        } catch (IOException e) {
            return error(e);
        }
    }

    private static JSONObject parse(Response response) throws IOException {
        try {
            return new JSONObject(response.body().string());
        } catch (JSONException e) {
            return error(e);
        }
    }

    private static JSONObject error(Exception e) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", -1).put("error", String.valueOf(e));
        } catch (JSONException ignored) {
        }
        return object;
    }
}
