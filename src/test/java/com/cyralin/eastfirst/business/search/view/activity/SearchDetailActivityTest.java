/*
 * Robolectric tests of SearchDetailActivity, which shows a search result page for a word in a
 * WebView. open() points the page at TestServer's search page and keeps the activity and URL in
 * fields for the test. webView() takes the first child of ll_webcontent each time it is called,
 * because a retry puts a different WebView there. Page events are driven through ShadowWebView:
 * its WebViewClient for load errors, the registered JavaScript interface for links, and
 * setCanGoBack and setHitTestResult for back and long presses.
 */
package com.cyralin.eastfirst.business.search.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.search.view.fragment.WebSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SearchDetailActivityTest {

    private SearchDetailActivity activity;
    private String url;

    private void open() {
        url = TestServer.get().url() + "search/page?word=台风";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
                .putExtra("url", url).putExtra("word", "台风").putExtra("zilanwei", 3);
        activity = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
    }

    private WebView webView() {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.ll_webcontent)).getChildAt(0);
    }

    /**
     * Right after setup, the page must have loaded the given URL with a user agent ending in
     * "/mso_sdk". The bridge must be registered and the loading layout shown. The close button
     * stays hidden, since no page history has been walked.
     */
    @Test
    public void loadsTheResultPageInItsWebView() {
        open();
        WebView webView = webView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("/mso_sdk"));
        assertNotNull(shadowOf(webView).getJavascriptInterface(WebSearchFragment.JS_INTERFACE_NAME));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_close).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndATapRetries() {
        open();
        WebView first = webView();
        // A load error for the page's own URL must show the error layout and load a javascript:
        // URL into the same WebView.
        shadowOf(first).getWebViewClient().onReceivedError(first, -2, "failed", url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_loading_error).getVisibility());
        assertTrue(shadowOf(first).getLastLoadedUrl().startsWith("javascript:"));

        // Tapping the error layout retries with a new WebView, which loads the same URL and hides
        // the error again.
        activity.findViewById(R.id.layout_loading_error).performClick();
        assertNotSame(first, webView());
        assertEquals(url, shadowOf(webView()).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading_error).getVisibility());
    }

    @Test
    public void aLinkFromThePageOpensANewDetailWithClose() throws Exception {
        open();
        Object bridge = shadowOf(webView()).getJavascriptInterface(WebSearchFragment.JS_INTERFACE_NAME);
        // The bridge method is called by reflection, by name, the way page JavaScript reaches an
        // interface. The started detail page must keep the search word and carry close=true.
        bridge.getClass().getMethod("openWebView", String.class).invoke(bridge, "https://news.example/search/1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://news.example/search/1", next.getStringExtra("url"));
        assertEquals("台风", next.getStringExtra("word"));
        assertTrue(next.getBooleanExtra("close", false));
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        open();
        // While there is history, back calls goBack once and shows the close button. Without
        // history, back finishes the activity.
        shadowOf(webView()).setCanGoBack(true);
        activity.findViewById(R.id.tv_back).performClick();
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_close).getVisibility());

        shadowOf(webView()).setCanGoBack(false);
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareShowsTheSharePanel() {
        open();
        activity.findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void longPressOnAnImageSavesIt() throws Exception {
        open();
        String image = TestServer.get().url() + "channel/image?id=1";
        // The hit test reports an image at TestServer's image URL, so a long press is treated as a
        // press on a picture.
        shadowOf(webView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // WebView 把长按监听交给内核，这里直接交给页面设的监听
        Field listener = SearchDetailActivity.class.getDeclaredField("longClickListener");
        listener.setAccessible(true);
        // The listener must consume the press by returning true. The dialog's save entry then
        // downloads the picture, and the test waits for exactly one non-empty file in the app's
        // external Pictures directory.
        assertTrue(((View.OnLongClickListener) listener.get(activity)).onLongClick(webView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pictrue_save).performClick();
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        TestServer.await(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
    }
}
