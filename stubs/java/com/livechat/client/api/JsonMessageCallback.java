// Replacement for the live-chat client SDK (com.livechat.client.api, not served): what the joined
// room sends, on the client's network thread.
package com.livechat.client.api;

import org.json.JSONObject;

public interface JsonMessageCallback {

    /** A member's chat, gift or broadcast message: body {type, msg, nn, uid, headpic}. */
    void onChatMessage(JSONObject object);

    /** A room action (a like): body {type "action", action, uid, nn}. */
    void onRoomMessage(JSONObject object);

    /** body {cnt}: members in the room. */
    void onOnlineCount(JSONObject object);

    /** body {userList: [{uid, nn, headpic}]}. */
    void onUserList(JSONObject object);

    void onUserEnter(JSONObject object);

    void onUserLeave(JSONObject object);

    /** The room session ended (closed by the server or lost). */
    void onClosed();
}
