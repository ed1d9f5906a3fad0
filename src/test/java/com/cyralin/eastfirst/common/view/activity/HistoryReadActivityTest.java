/*
 * Tests the reading-history screen against rows written straight into the history database. It
 * covers a first page of ten shown newest-first with a total-count hint and an article read on a
 * publisher page joining the list. It also covers item taps starting the right page, clearing
 * through the confirm dialog, and the empty state. Each test obtains TestServer before opening a
 * screen and waits on the list adapter's count before asserting, since the list fills after setup
 * returns.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.eastmark.view.activity.EastMarkCentreActivity;
import com.cyralin.eastfirst.common.data.local.db.HistoryDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryReadActivityTest {

    /** Reading history as reading news leaves it: one row per article, newest last. */
    private static void read(int count) {
        // Writing through the helper's database means the rows exist before the activity first
        // queries.
        SQLiteDatabase db = new HistoryDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int i = 1; i <= count; i++) {
            ContentValues values = new ContentValues();
            // The last row (i == count) gets the meinv address that the open test expects to go to
            // BeautyWebActivity; the others get plain news.example paths.
            values.put("url", i == count ? "https://mini.eastday.com/meinv/1.html" : "https://news.example/h/" + i);
            values.put("topic", "新闻" + i);
            values.put("type", "shehui");
            values.put("istuji", 0);
            values.put("east", 0);
            // time equals i, so with count 12 row 12 is the newest and must come first, titled
            // "新闻12".
            values.put("time", i);
            db.insert(HistoryDbHelper.TABLE_HISTORY, null, values);
        }
    }

    private static HistoryReadActivity open() {
        return Robolectric.buildActivity(HistoryReadActivity.class).setup().get();
    }

    @Test
    public void showsTheFirstPageNewestFirstWithTheCount() {
        TestServer.get();
        read(12);
        HistoryReadActivity activity = open();
        ListView list = activity.findViewById(R.id.listview);
        // Twelve rows but only ten in the adapter: the first page holds ten, while the hint below
        // still reports all 12.
        TestServer.await(() -> list.getAdapter().getCount() == 10);
        assertEquals("新闻12", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("为您保存阅读记录12条", ((TextView) activity.findViewById(R.id.tv_history_hint)).getText().toString());
        // The clear button in the title bar shows only while history exists; the clearing test
        // checks it goes GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_titlebar_right).getVisibility());
    }

    @Test
    public void anArticleOpenedOnAPublisherPageIsListedFirst() {
        TestServer.get();
        read(2);
        // The publisher page is opened with a name and id, and its article list comes from the
        // test server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EastMarkCentreActivity.class)
                .putExtra("east_name", "科技前沿").putExtra("east_id", "dfh1001");
        ListView articles = Robolectric.buildActivity(EastMarkCentreActivity.class, intent).setup().get()
                .findViewById(R.id.lv_east);
        // More than two items are needed so that position 2 exists before it is clicked.
        TestServer.await(() -> articles.getCount() > 2);
        articles.performItemClick(null, 2, 2);

        HistoryReadActivity activity = open();
        ListView list = activity.findViewById(R.id.listview);
        // Two seeded rows plus the article just clicked make three, and that article is expected
        // first as the newest read.
        TestServer.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("手机续航的五个误区", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void openingAnItemOpensItsPage() {
        TestServer.get();
        read(2);
        HistoryReadActivity activity = open();
        ListView list = activity.findViewById(R.id.listview);
        TestServer.await(() -> list.getAdapter().getCount() == 2);

        // With read(2) the list is newest-first, so position 1 is row 1 (news.example/h/1) and
        // position 0 is row 2, the meinv address.
        list.performItemClick(null, 1, 1);
        assertEquals("https://news.example/h/1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        list.performItemClick(null, 0, 0);
        Intent beauty = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeautyWebActivity.class.getName(), beauty.getComponent().getClassName());
        // The bundle's "from" value marks that the page was opened from history.
        assertEquals("history", beauty.getBundleExtra("topnewsinfo").getString("from"));
        BeautyWebActivity page = Robolectric.buildActivity(BeautyWebActivity.class, beauty).setup().get();
        // The web view is taken as the first child of the content frame, found by position rather
        // than by id.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://mini.eastday.com/meinv/1.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void clearedHistoryStaysEmpty() {
        TestServer.get();
        read(3);
        HistoryReadActivity activity = open();
        ListView list = activity.findViewById(R.id.listview);
        TestServer.await(() -> list.getAdapter().getCount() == 3);

        // The title-bar button opens a confirm dialog, and tapping its confirm view clears the
        // list.
        activity.findViewById(R.id.text_titlebar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        TestServer.await(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_history).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_titlebar_right).getVisibility());

        // A fresh screen has to come up empty too, which shows the rows left the database and not
        // just the adapter.
        HistoryReadActivity again = open();
        ListView againList = again.findViewById(R.id.listview);
        TestServer.await(() -> again.findViewById(R.id.layout_no_history).getVisibility() == View.VISIBLE);
        assertEquals(0, againList.getAdapter().getCount());
    }

    @Test
    public void emptyHistoryLeadsBackToTheNews() {
        TestServer.get();
        HistoryReadActivity activity = open();
        // With no rows the empty layout is already visible after setup, so no wait is needed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_history).getVisibility());
        activity.findViewById(R.id.tv_read_news).performClick();
        assertTrue(activity.isFinishing());
        // The read-news link finishes the screen without starting one, returning to whatever lies
        // below it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
