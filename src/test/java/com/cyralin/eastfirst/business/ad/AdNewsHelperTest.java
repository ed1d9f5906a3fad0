/*
 * Drives AdNewsHelper's click handling under Robolectric and checks which screen each kind of ad
 * opens, which extras the started intent carries, and which click statistics reach the StubServer.
 * Each test calls TestServer.get() first so that the helper's network calls have a server to
 * answer them. The ads and columns are built from short JSON strings. The statistics arrive
 * asynchronously in AdRoutes.statists, so the tests poll with TestServer.await until the expected
 * count is reached instead of reading the list at once.
 */
package com.cyralin.eastfirst.business.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.ad.view.VideoDownloadWebViewActivity;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.view.activity.IntegralActivity;
import com.cyralin.eastfirst.common.view.activity.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.AdRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdNewsHelperTest {

    private static final Gson GSON = new Gson();

    /**
     * Gson's fromJson(String) reads leniently, which is why the unquoted keys and single-quoted
     * values in the tests parse into NewsEntity fields.
     */
    private static NewsEntity ad(String json) {
        return GSON.fromJson(json, NewsEntity.class);
    }

    private static TitleInfo column(int columntype) {
        // Only columntype changes between tests. The name is what the click statistic reports as
        // pgtype, and the type is what the landing page receives as its "from" extra.
        return GSON.fromJson("{name:'推荐',type:'toutiao',columntype:" + columntype + "}", TitleInfo.class);
    }

    /** A click on the item in the list of the home screen. */
    private static Intent click(NewsEntity entity, TitleInfo titleInfo) {
        // A fully set-up MainActivity gives handleAdClick a real Activity context, and its shadow
        // records the intent the helper starts so that the next line can return it.
        Activity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdNewsHelper.handleAdClick(entity, titleInfo, list, new View(list), false);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void downloadAdOpensLandingPageAndReportsClick() {
        StubServer server = TestServer.get();
        NewsEntity entity = ad("{isadv:'1',isdsp:'0',isdownload:'1',adv_id:'77',adInPageNum:2,adidx:5,"
                + "url:'https://ad.example/reader',downloadurl:'" + server.url() + "ad/apk?name=reader'}");

        // With isadv '1', isdsp '0' and isdownload '1', the click opens the download landing page
        // rather than the plain web page the next test gets.
        Intent intent = click(entity, column(0));

        assertEquals(VideoDownloadWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("toutiao", intent.getStringExtra("from"));
        assertEquals("https://ad.example/reader", ((NewsEntity) intent.getSerializableExtra("adNewsEntity")).getUrl());
        assertTrue(intent.hasExtra("extendParamKey"));
        // The statistic is posted off the main thread, so the test waits for exactly one entry.
        // adInPageNum 2 and adidx 5 come back as the strings "2" and "5" in pgnum and idx.
        TestServer.await(() -> AdRoutes.statists.size() == 1);
        Map<String, String> stat = AdRoutes.statists.get(0);
        assertEquals("click", stat.get("type"));
        assertEquals("推荐", stat.get("pgtype"));
        assertEquals("77", stat.get("adv_id"));
        assertEquals("2", stat.get("pgnum"));
        assertEquals("5", stat.get("idx"));
    }

    @Test
    public void otherAdsOpenTheWebPage() {
        TestServer.get();
        // An ad without a download flag opens IntegralActivity with the ad url as its "url" extra.
        Intent plain = click(ad("{isadv:'1',isdsp:'0',url:'https://ad.example/page'}"), column(0));
        assertEquals(IntegralActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("https://ad.example/page", plain.getStringExtra("url"));

        // An isdsp '1' ad with this source, in a column of type 1, also opens IntegralActivity and
        // additionally carries SOURCE_NEWS_LIST as its "source" extra.
        Intent points = click(ad("{isadv:'1',isdsp:'1',source:'兑兑看',url:'https://ad.example/points'}"), column(1));
        assertEquals(IntegralActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("https://ad.example/points", points.getStringExtra("url"));
        assertEquals(IntegralActivity.SOURCE_NEWS_LIST, points.getIntExtra("source", 0));
        // Each of the two clicks reports one statistic, so the wait is for a total of two.
        TestServer.await(() -> AdRoutes.statists.size() == 2);
    }

    @Test
    public void newsClickOpensTheNewsAndReportsAnAdClickWithoutItsPage() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        NewsEntity adNews = ad("{isadv:'1',isdsp:'0',isdownload:'1',downloadurl:'https://ad.example/a.apk',"
                + "hotnews:'1',isJian:'0',isvideo:'0',url:'https://ad.example/news'}");

        // handleNewsClick takes the Application as its context, so the started activity is read
        // from the application's shadow and not from an Activity's.
        AdNewsHelper.handleNewsClick(app, adNews, column(0), new View(app), false, false);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(IntegralActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://ad.example/news", opened.getStringExtra("url"));
        // Although the ad carries a download url, the news click starts only the web page and no
        // second activity such as a download page.
        assertNull(shadowOf(app).getNextStartedActivity());
        TestServer.await(() -> AdRoutes.statists.size() == 1);
    }
}
