/*
 * Helpers shared by the live screen tests. login writes, through LoginHelper with type 1, a
 * LoginInfo that holds only an account id. get performs a blocking GET on the test server and
 * parses the body as a JSON object, fans reads the fan count from the user info reply, and rows
 * counts the data rows beneath a list's header and footer.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Logs in as a login would leave it, and reads the server replacement's state over HTTP. */
final class LiveTestSupport {

    private LiveTestSupport() {
    }

    static void login(String accid) {
        LoginInfo info = new LoginInfo();
        info.setAccid(accid);
        LoginHelper.getInstance(RuntimeEnvironment.getApplication())
                .saveLoginInfo(RuntimeEnvironment.getApplication(), info, 1);
    }

    static JsonObject get(StubServer server, String path) {
        try (InputStreamReader in = new InputStreamReader(new URL(server.url() + path).openStream(),
                StandardCharsets.UTF_8)) {
            // Any network or parse failure is rethrown unchecked, so callers need no throws
            // clause, including lambdas passed to TestServer.await. try-with-resources closes the
            // stream.
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int fans(StubServer server, String accid) {
        return get(server, "live/userinfo?accid=" + accid).getAsJsonObject("userinfo").get("fanscnt").getAsInt();
    }

    /** Rows the screen's adapter holds (the list adds a header and a footer). */
    static int rows(ListView listView) {
        // The cast holds only while the list wraps its adapter for a header or footer.
        // getWrappedAdapter returns the screen's own adapter, so 20 records count as 20 here while
        // the list's getCount reports 22.
        return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount();
    }
}
