package com.cyralin.eastfirst.business.apprecommend.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.common.view.widget.webview.CurlWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.AdRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewForAppRecommendActivityTest {

    private static final String PAGE = "https://apps.example/recommend";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the device's external storage, mounted
        Path external = Files.createDirectories(Paths.get("target", "external-storage").toAbsolutePath());
        ShadowEnvironment.setExternalStorageDirectory(external);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private WebViewForAppRecommendActivity open() {
        // The page loads whatever arrives in the "url" extra, as the first assertion of the first
        // test checks.
        Intent intent = new Intent(app, WebViewForAppRecommendActivity.class).putExtra("url", PAGE);
        return Robolectric.buildActivity(WebViewForAppRecommendActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageAndBackGoesThroughItsHistoryThenCloses() {
        TestServer.get();
        WebViewForAppRecommendActivity page = open();
        CurlWebView webView = page.findViewById(R.id.curlWebView);
        ProgressBar progressBar = page.findViewById(R.id.progressBar);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("推荐应用", ((TextView) page.findViewById(R.id.text_titlebar_title)).getText().toString());
        // The progress reported by the chrome client is copied into the bar while the page loads,
        // and at 100 the bar is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(40, progressBar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());

        shadowOf(webView).setCanGoBack(true);
        page.findViewById(R.id.layout_titlebar_left).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // the back key reaches the page's key listener (the WebView here has no engine to pass it on)
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        shadowOf(webView).setCanGoBack(false);
        // Only the key-up of the back key closes the page. The key-down alone leaves it open.
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineItSaysSoAndLoadsNothing() {
        TestServer.get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the page treats itself as offline, shows the connection toast and
        // never loads the url.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        WebViewForAppRecommendActivity page = open();

        assertNull(shadowOf((CurlWebView) page.findViewById(R.id.curlWebView)).getLastLoadedUrl());
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLinkDownloadsTheAppAndOpensTheInstaller() {
        StubServer server = TestServer.get();
        WebViewForAppRecommendActivity page = open();
        CurlWebView webView = page.findViewById(R.id.curlWebView);
        String apkUrl = server.url() + "ad/apk?name=weather&n=" + System.nanoTime();

        // The link carries JSON after the scheme. Its android_url is downloaded in the background,
        // and the override returns true so that the web view does not navigate to the link.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "m-js-v2://{\"id\":\"7\",\"android_url\":\"" + apkUrl + "\"}"));

        // The download finishes on another thread, so the test waits until the installer intent
        // has been started before reading it.
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installed file's length must equal the 16384 bytes the test expects for "weather",
        // and the route counts exactly one request for it.
        assertEquals(16384, new File(installer.getData().getPath()).length());
        assertEquals(1, (int) AdRoutes.downloads.get("weather"));
    }
}
