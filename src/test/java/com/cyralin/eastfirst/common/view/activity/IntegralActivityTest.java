/*
 * Checks IntegralActivity's web view: it loads the "url" extra as a page, or shows the "html"
 * extra through loadDataWithBaseURL when one is given. Each test also asserts that the other kind
 * of load did not happen.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.com.xkb.toutiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {

    /**
     * setup() runs onCreate and the rest of the start, so the load has already been made when the
     * shadow recording the last load calls is returned.
     */
    private ShadowWebView open(Intent intent) {
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @Test
    public void loadsTheUrlItIsOpenedWith() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralActivity.class);
        intent.putExtra("url", "https://app.example/license/agreement.html");
        intent.putExtra("source", IntegralActivity.SOURCE_AGREEMENT);

        ShadowWebView web = open(intent);

        assertEquals("https://app.example/license/agreement.html", web.getLastLoadedUrl());
        assertNull(web.getLastLoadDataWithBaseURL());
    }

    @Test
    public void showsTheHtmlWhenGivenOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralActivity.class);
        // A "url" extra is still given, so the test shows the html extra wins over it.
        intent.putExtra("url", "url");
        intent.putExtra("html", "<p>邀请规则</p>");
        intent.putExtra("source", IntegralActivity.SOURCE_INVITE);

        ShadowWebView web = open(intent);

        // data holds the markup handed to loadDataWithBaseURL.
        assertEquals("<p>邀请规则</p>", web.getLastLoadDataWithBaseURL().data);
        assertNull(web.getLastLoadedUrl());
    }
}
