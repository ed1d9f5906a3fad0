/*
 * Robolectric tests of SubScribtMenuActivity, the list of subscription columns reached from the
 * channel management screen. openMenu() resets TestServer and opens ChannelManageActivity, then
 * taps its add-subscription button. It builds the menu from the Intent that tap started, and
 * SubScribtActivityTest reuses it the same way. list() finds the menu's ListView, the first child
 * of the SubScribtView that is the root's second child. row() renders one row through the adapter
 * as "name:button text".
 */
package com.cyralin.eastfirst.business.subscribe.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.channel.view.activity.ChannelManageActivity;
import com.cyralin.eastfirst.business.subscribe.data.model.SubscribtCatalogInfo;
import com.cyralin.eastfirst.common.view.widget.SubScribtView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubScribtMenuActivityTest {

    /** The channels as the channel screen leaves them, then the menu as it opens it. */
    static SubScribtMenuActivity openMenu() {
        TestServer.get();
        ChannelManageActivity channels = Robolectric.buildActivity(ChannelManageActivity.class).setup().get();
        // The add button is tapped only once the channel grid has its adapter, that is, once the
        // channel screen has loaded its channels.
        TestServer.await(() -> ((GridView) channels.findViewById(R.id.userGridView)).getAdapter() != null);
        channels.findViewById(R.id.iv_add_subscribe).performClick();
        Intent intent = shadowOf(channels).getNextStartedActivity();
        return Robolectric.buildActivity(SubScribtMenuActivity.class, intent).setup().get();
    }

    private static ListView list(SubScribtMenuActivity menu) {
        ViewGroup root = menu.findViewById(R.id.root);
        return (ListView) ((SubScribtView) root.getChildAt(1)).getChildAt(0);
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + ":"
                + ((TextView) row.findViewById(R.id.tv_subscribe)).getText();
    }

    @Test
    public void listsTheSubscriptionColumnsUnderTheTitle() {
        SubScribtMenuActivity menu = openMenu();
        ViewGroup root = menu.findViewById(R.id.root);
        assertEquals(menu.getString(R.string.selection),
                ((TextView) root.getChildAt(0).findViewById(R.id.text_titlebar_title)).getText().toString());
        ListView list = list(menu);
        // The menu lists six columns: row 0's 科技 is unsubscribed and row 3's 社会 is subscribed.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("科技:订阅", row(list, 0));
        assertEquals("社会:取消", row(list, 3));
    }

    @Test
    public void subscribingMovesTheChannelAndFinishSavesIt() {
        SubScribtMenuActivity menu = openMenu();
        ListView list = list(menu);
        // Subscribing row 0's 科技 moves it to the last row, 5, with the cancel label. 财经 moves up
        // into row 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_subscribe).performClick();
        assertEquals("财经:订阅", row(list, 0));
        assertEquals("科技:取消", row(list, 5));

        // 离开菜单（finish）时保存
        menu.finish();
        assertTrue(menu.isFinishing());
        // The subscriptions are read back from the "channels_subscribed" preference, which must
        // now hold 科技.
        String saved = PrefUtils.getString(menu, "channels_subscribed", "");
        assertTrue(saved, saved.contains("科技"));
    }

    @Test
    public void tappingAColumnOpensItsPage() {
        SubScribtMenuActivity menu = openMenu();
        ListView list = list(menu);
        // Tapping row 1 must start SubScribtActivity with from=10 and that row's catalog, titled
        // 财经, as "subcatalog".
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(SubScribtActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("from", 0));
        assertEquals("财经", ((SubscribtCatalogInfo) intent.getSerializableExtra("subcatalog")).getTitle());
    }
}
