package com.cyralin.eastfirst;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;

import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.StubServer;

/**
 * Starts the server replacement once, on a free port, and points the app's server setting at it
 * before the app reads it. {@link #get()} hands it back fresh, as the data file seeds it.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        try {
            if (server == null) {
                int port;
                try (ServerSocket socket = new ServerSocket(0)) {
                    port = socket.getLocalPort();
                }
                server = StubServer.start(port);
                System.setProperty("eastfirst.server", server.url());
            }
            server.reset();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive there), at most 10 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the app's calls to the server are all answered, so that no answer
     * reaches the main looper after the test, while the next one is set up.
     */
    public static void awaitCalls() {
        Retrofit retrofit = ReflectionHelpers.getStaticField(ServiceGenerator.class, "retrofit");
        OkHttpClient http = (OkHttpClient) retrofit.callFactory();
        await(() -> http.dispatcher().runningCallsCount() == 0);
        // an answer posted just before the last check
        shadowOf(Looper.getMainLooper()).idle();
    }
}
