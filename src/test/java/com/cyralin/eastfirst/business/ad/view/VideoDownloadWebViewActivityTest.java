/*
 * Exercises the download ad's landing page end to end. Each test builds the page's intent the same
 * way a click in the news list does, through AdNewsHelper.handleAdClick, and then launches
 * VideoDownloadWebViewActivity with that intent. The button's text shows the download state:
 * "立即下载" before a download, "下载中 n%" while it runs, "立即安装" when the file is complete, and "继续下载"
 * after a pause or a failure. Downloads fetch the StubServer's ad/apk route, which counts requests
 * per app name in AdRoutes.downloads, while the AdDownloadManager singleton is queried for
 * cancelled, downloading and downloaded state. setUp mounts external storage before every test so
 * that a download has somewhere to write.
 */
package com.cyralin.eastfirst.business.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.DisplayUtils;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.ad.AdDownloadManager;
import com.cyralin.eastfirst.business.ad.AdNewsHelper;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.view.widget.webview.CurlWebView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.AdRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadWebViewActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be running before downloadAd, which embeds server.url() into the
        // download url.
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // the device's external storage, mounted, where the ad apps are downloaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A download ad for one of the server's apps; the url is new each time, as downloads are kept by url. */
    private NewsEntity downloadAd(String appName) {
        // The nanoTime parameter makes every url unique, so a file downloaded in an earlier test
        // is never found as already present. AdRoutes.downloads still counts requests by the name
        // parameter.
        return new Gson().fromJson("{isadv:'1',isdsp:'0',isdownload:'1',topic:'好应用',"
                + "lbimg:[{src:'https://img.example/1.png'}],url:'https://ad.example/" + appName + "',"
                + "downloadurl:'" + server.url() + "ad/apk?name=" + appName + "&n=" + System.nanoTime() + "'}", NewsEntity.class);
    }

    /** The intent with which a click on the ad in the list starts the landing page. */
    private Intent clickInList(NewsEntity entity) {
        TitleInfo column = new Gson().fromJson("{name:'推荐',type:'toutiao',columntype:0}", TitleInfo.class);
        // The Application is used as the context, so the started intent is read back from the
        // application's shadow.
        AdNewsHelper.handleAdClick(entity, column, app, new View(app), false);
        return shadowOf(app).getNextStartedActivity();
    }

    private VideoDownloadWebViewActivity open(Intent intent) {
        // setup() runs create, start and resume, so the web view has already been given the ad url
        // by the time the test inspects it.
        return Robolectric.buildActivity(VideoDownloadWebViewActivity.class, intent).setup().get();
    }

    private static String text(VideoDownloadWebViewActivity page) {
        return ((TextView) page.findViewById(R.id.ad_show_btn)).getText().toString();
    }

    @Test
    public void landingPageDownloadsTheAppAndHandsItToTheInstaller() {
        NewsEntity entity = downloadAd("reader");
        VideoDownloadWebViewActivity page = open(clickInList(entity));
        CurlWebView webView = page.findViewById(R.id.curlWebView);
        View button = page.findViewById(R.id.ad_show_btn);
        assertEquals("https://ad.example/reader", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.imgbtn_titlebar_right).getVisibility());
        assertEquals("立即下载", text(page));

        // The first click starts the download, and the text changes to 0% straight away before any
        // bytes have arrived.
        button.performClick();
        assertEquals("下载中 0%", text(page));
        TestServer.await(() -> "立即安装".equals(text(page)));

        // A single request to the route shows that completing the download did not fetch the file
        // twice.
        assertEquals(1, (int) AdRoutes.downloads.get("reader"));
        // The list click recorded the first statistic. Starting the download from the button adds
        // a second entry, also of type "click".
        TestServer.await(() -> AdRoutes.statists.size() == 2 && "click".equals(AdRoutes.statists.get(1).get("type")));

        // Any earlier started intents are cleared, so the next one read is the intent started by
        // the click on "立即安装".
        shadowOf(app).clearNextStartedActivities();
        button.performClick();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // the app's own folder, where no other app can replace the download
        File apk = new File(installer.getData().getPath());
        // The file is named after DisplayUtils.toFileName of the download url plus ".apk", and its
        // length must equal the 40960 bytes the test expects the route to serve for "reader".
        assertEquals(DisplayUtils.toFileName(entity.getDownloadurl()) + ".apk", apk.getName());
        assertEquals(40960, apk.length());
        assertTrue(apk.getPath().contains("/Android/data/" + app.getPackageName() + "/"));
    }

    @Test
    public void secondClickPausesTheRunningDownloadAndALaterOneResumesIt() {
        NewsEntity entity = downloadAd("reader");
        VideoDownloadWebViewActivity page = open(clickInList(entity));
        View button = page.findViewById(R.id.ad_show_btn);
        AdDownloadManager manager = AdDownloadManager.getInstance(app);

        button.performClick();
        // A second click while the download is running pauses it. The manager reports the download
        // as cancelled, and the button offers to continue.
        button.performClick();
        assertEquals("继续下载", text(page));
        assertTrue(manager.isCancelled(entity));
        // The looper is drained so that any pending callbacks of the cancelled download run. After
        // that the file must still be incomplete, and at most one request may have been made.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isApkDownloaded(entity));
        assertTrue(AdRoutes.downloads.getOrDefault("reader", 0) <= 1);

        button.performClick();
        assertTrue(text(page).startsWith("下载中"));
        // A click while the resumed download is still queued does not start another download; it
        // only shows the queue toast.
        button.performClick();
        assertEquals("已在下载队列中，请稍候", ShadowToast.getTextOfLatestToast());

        // Advancing the main looper's clock by five seconds lets the delayed work of the resumed
        // download run before the test waits for completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestServer.await(() -> manager.isApkDownloaded(entity));
        assertEquals("立即安装", text(page));
    }

    @Test
    public void failedDownloadReportsFailure() {
        // The download for this app name fails, so the test expects a failure toast instead of a
        // finished file.
        NewsEntity entity = downloadAd("no-such-app");
        VideoDownloadWebViewActivity page = open(clickInList(entity));

        page.findViewById(R.id.ad_show_btn).performClick();

        TestServer.await(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        AdDownloadManager manager = AdDownloadManager.getInstance(app);
        assertFalse(manager.isDownloading(entity));
        assertFalse(manager.isApkDownloaded(entity));
        // After a failure the manager holds neither a running download nor a file, and the button
        // offers "继续下载" so the user can try again.
        assertEquals("继续下载", text(page));
    }

    @Test
    public void adFromDspCanBeShared() {
        // A "from" extra of "from_dsp" makes the title bar's share button visible, and clicking it
        // opens a share dialog.
        Intent intent = clickInList(downloadAd("weather")).putExtra("from", "from_dsp");
        VideoDownloadWebViewActivity page = open(intent);
        View share = page.findViewById(R.id.imgbtn_titlebar_right);
        assertEquals(View.VISIBLE, share.getVisibility());

        share.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void pageErrorOffersRetryAndPayLinksGoToWeChat() {
        VideoDownloadWebViewActivity page = open(clickInList(downloadAd("weather")));
        CurlWebView webView = page.findViewById(R.id.curlWebView);
        ProgressBar progressBar = page.findViewById(R.id.progressBar);
        // The chrome client is called directly with progress values: at 30 the progress bar is
        // shown, and at 100 it is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A load error reported to the page's WebViewClient shows the retry layout. Clicking it
        // and advancing one second hides the layout and loads the ad url again.
        client.onReceivedError(webView, -2, "net::ERR_FAILED", "https://ad.example/weather");
        View retry = page.findViewById(R.id.ll_fail_laoding);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("https://ad.example/weather", shadowOf(webView).getLastLoadedUrl());

        shadowOf(app).clearNextStartedActivities();
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(app).getNextStartedActivity().getDataString());
        // without WeChat on the device the pay link is still taken and the page stays
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=2"));
    }

    @Test
    public void backGoesThroughHistoryThenClosesAndAQuickSecondCloseWaits() {
        VideoDownloadWebViewActivity first = open(clickInList(downloadAd("weather")));
        CurlWebView webView = first.findViewById(R.id.curlWebView);
        // While the web view has history, the title bar's back button steps back in that history
        // instead of closing the page.
        shadowOf(webView).setCanGoBack(true);
        first.findViewById(R.id.layout_titlebar_left).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(first.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        first.findViewById(R.id.layout_titlebar_left).performClick();
        assertTrue(first.isFinishing());

        // A page opened again right after the first one closed does not close at once. It shows a
        // dialog first and finishes only after the main looper has advanced two seconds.
        VideoDownloadWebViewActivity second = open(clickInList(downloadAd("weather")));
        second.findViewById(R.id.layout_titlebar_left).performClick();
        assertFalse(second.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(second.isFinishing());
    }
}
