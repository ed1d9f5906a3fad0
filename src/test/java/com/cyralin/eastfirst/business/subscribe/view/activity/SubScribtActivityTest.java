/*
 * Robolectric tests of SubScribtActivity, the page of one subscription column. open() reaches it
 * through the subscription menu from SubScribtMenuActivityTest.openMenu. It clicks a row of the
 * menu's list, takes the Intent the menu started, replaces its "from" extra and builds the
 * activity from it. Tests then wait on the activity's list or grid adapter and its title bar
 * views. For subscribing, they also check ChannelManager's subscribed channels and TestServer's
 * answers fetched with post().
 */
package com.cyralin.eastfirst.business.subscribe.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.channel.data.local.manager.ChannelManager;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.view.widget.SubScribtView;
import com.cyralin.eastfirst.config.AppConstants;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SubScribtActivityTest {

    private SubScribtActivity activity;

    /** Opens the column in the menu's row, as the menu does, with the given source. */
    private void open(int row, int from) {
        SubScribtMenuActivity menu = SubScribtMenuActivityTest.openMenu();
        ListView list = (ListView) ((SubScribtView) ((ViewGroup) menu.findViewById(R.id.root)).getChildAt(1)).getChildAt(0);
        // The row's view comes straight from the adapter, unattached. Clicking it makes the menu
        // record the Intent it starts, and Robolectric does not launch it.
        list.getAdapter().getView(row, null, list).performClick();
        // Whatever "from" value the menu set is overwritten by the caller's.
        Intent intent = shadowOf(menu).getNextStartedActivity().putExtra("from", from);
        activity = Robolectric.buildActivity(SubScribtActivity.class, intent).setup().get();
    }

    private TextView rightButton() {
        return activity.findViewById(R.id.text_titlebar_right);
    }

    /**
     * Compares names against ChannelManager's current subscribed channels and returns false when
     * none match.
     */
    private boolean subscribed(String name) {
        for (TitleInfo info : ChannelManager.getInstance(activity).getSubscribedChannels()) {
            if (info.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * setDoOutput(true) turns the request into a POST of the form as a UTF-8 body. The "\\A"
     * delimiter matches only at the start of input, so next() returns the whole response body as
     * one string.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The page's later calls (pictures, more news) are answered before the next test is set up. */
    @After
    public void answerTheCalls() {
        TestServer.awaitCalls();
    }

    @Test
    public void showsTheColumnsNewsPageByPage() {
        // Menu row 0 opens the column shown with the title 科技.
        open(0, 0);
        assertEquals("科技", ((TextView) activity.findViewById(R.id.text_titlebar_title)).getText().toString());
        // 画出第 5 条时可能已在加载第二页，所以至少 5 条
        TestServer.await(() -> activity.getAdapter() != null && activity.getAdapter().getCount() >= 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_news).getVisibility());
        ListView list = activity.findViewById(R.id.listview_news);
        // 显示到最后一条时加载下一页；没有更多时不再加载
        activity.getAdapter().getView(4, null, list);
        TestServer.await(() -> activity.getAdapter().getCount() == 7);
        activity.getAdapter().getView(6, null, list);
        activity.getAdapter().getView(6, null, list);
        TestServer.await(() -> activity.getAdapter().getCount() == 7);

        // A click on the first news row must start the article page with that news item's URL.
        activity.getAdapter().getView(0, null, list).performClick();
        assertEquals("https://news.example/keji/1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theColumnsPictureHeadsTheListUnderTheWhiteTitleBar() {
        open(0, 0);
        ListView list = activity.findViewById(R.id.listview_news);
        // More than two children means the list has laid out past its header. Child 1 must be the
        // column picture, shown under a transparent title bar with white title and button text.
        TestServer.await(() -> list.getChildCount() > 2);
        ImageView header = (ImageView) list.getChildAt(1);
        assertEquals(R.id.img_subscribt_header, header.getId());
        assertEquals(0f, activity.findViewById(R.id.view_titlebar_bg).getAlpha(), 0);
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.text_titlebar_title)).getCurrentTextColor());
        assertEquals(Color.WHITE, rightButton().getCurrentTextColor());
        // Waits until the header holds a drawable that is not a GradientDrawable.
        TestServer.await(() -> header.getDrawable() != null && !(header.getDrawable() instanceof GradientDrawable));
    }

    @Test
    public void aColumnWithNoNewsShowsTheEmptyState() {
        // Menu row 4 is a column without news: the empty-search text appears and the news list
        // stays hidden.
        open(4, 0);
        TextView text = activity.findViewById(R.id.text_onsearch);
        TestServer.await(() -> "您搜索的新闻或许未在地球发生".contentEquals(text.getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.listview_news).getVisibility());
    }

    @Test
    public void theBeautyColumnIsAPictureGrid() {
        // Menu row 2 is shown through the grid adapter, which must reach 2 items.
        open(2, 0);
        TestServer.await(() -> activity.getGridAdapter() != null && activity.getGridAdapter().getCount() == 2);
    }

    @Test
    public void subscribingWithBonusAndUnsubscribing() throws Exception {
        TestServer.get();
        // The saved login holds only an accid, parsed from JSON. Row 1 is the 财经 column, opened
        // with from=4.
        LoginInfo info = new Gson().fromJson("{\"accid\":\"100001\"}", LoginInfo.class);
        LoginHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveLoginInfo(
                org.robolectric.RuntimeEnvironment.getApplication(), info, 1);
        open(1, 4);
        assertEquals(activity.getString(R.string.subscription), rightButton().getText().toString());
        // Subscribing must flip the button to cancel and add 财经 to ChannelManager's channels.
        // Before the second tap unsubscribes, TestServer must report the bonus as already claimed
        // and log the subscription with msg "0".
        rightButton().performClick();
        assertEquals(activity.getString(R.string.cancel), rightButton().getText().toString());
        assertTrue(subscribed("财经"));
        // 服务器记下了这次订阅和领过的奖励
        TestServer.await(() -> post(AppConstants.subscribeBonusUrl, "accid=100001").contains("已领取过"));
        TestServer.await(() -> post(AppConstants.CHANNEL_SUBSCRIBE_LOG, "code=18&title=财经&action=0&maintype=caijing")
                .contains("\"msg\":\"0\""));

        rightButton().performClick();
        assertEquals(activity.getString(R.string.subscription), rightButton().getText().toString());
        assertTrue(!subscribed("财经"));
    }
}
