// Replacement for the live-chat client SDK (com.livechat.client.api, not served): the answer to one
// chat request, on the client's network thread.
package com.livechat.client.api;

import org.json.JSONObject;

public interface JsonCallback {

    void onResult(JSONObject object);
}
