/*
 * Tests the full comment list. A TopNewsInfo and an already fetched first ReviewInfo page are
 * passed in the intent, hot comments appear above the latest ones, and further pages load from the
 * list footer. The screen writes comments and replies after an empty-text check and a login check,
 * counts likes once per comment, removes a comment when NotifyManager posts code -5, and shows an
 * empty state when no page is passed. Rows and comments are read through the XListView wrapped in
 * the sticky-header view, and the index helpers skip one header view. tearDown destroys the
 * controller that open stores and resets the static night-mode flag so that later tests start in
 * day mode.
 */
package com.cyralin.eastfirst.business.commentary.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.commentary.bean.CommentInfo;
import com.cyralin.eastfirst.business.commentary.bean.ReviewInfo;
import com.cyralin.eastfirst.business.commentary.data.remote.CommentService;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.view.widget.stickylistheaders.XStickyListHeadersView;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class MoreCommentActivityTest {

    private static final String NEWS = "https://app.example/news/1.html";
    private static final String BANNED_NEWS = "https://app.example/news/2.html";

    private ActivityController<MoreCommentActivity> controller;

    @After
    public void tearDown() {
        // controller is assigned in open, so every test must call open before tearDown runs.
        controller.pause().stop().destroy();
        AppGlobals.nightMode = false;
    }

    private static void login(String accid) {
        Context context = RuntimeEnvironment.getApplication();
        LoginInfo info = new LoginInfo();
        info.setAccid(accid);
        // Saving a LoginInfo with an accid makes LoginHelper treat that account as logged in when
        // the screen checks before sending.
        LoginHelper.getInstance(context).saveLoginInfo(context, info, 1);
    }

    /** The first page, as the news page that starts this screen has fetched it. */
    private static ReviewInfo firstPage(String url) throws Exception {
        // The page is fetched synchronously through the real CommentService against the test
        // server, with "0" as the page argument, so the screen starts with the same data a news
        // page would hand over.
        return ServiceGenerator.createService(CommentService.class).getComments(url, "0").execute().body();
    }

    private MoreCommentActivity open(String url, ReviewInfo reviewInfo) {
        TopNewsInfo news = new TopNewsInfo();
        news.setUrl(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreCommentActivity.class);
        intent.putExtra("topNewsInfo", news);
        intent.putExtra("reviewInfo", reviewInfo);
        intent.putExtra("type", "toutiao");
        intent.putExtra("index", "1");
        intent.putExtra("comment_news_type", "news");
        controller = Robolectric.buildActivity(MoreCommentActivity.class, intent).setup();
        return controller.get();
    }

    private static XListView list(MoreCommentActivity activity) {
        // The sticky-header view wraps the actual XListView as its first child.
        return (XListView) ((XStickyListHeadersView) activity.findViewById(R.id.listView)).getChildAt(0);
    }

    /** Data row i (hot comments first), as the list shows it. */
    private static View row(MoreCommentActivity activity, int i) {
        XListView list = list(activity);
        // Adding the header count maps data row i to its adapter position. A null convertView
        // makes the adapter build a fresh row that reflects the current data.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static CommentInfo comment(MoreCommentActivity activity, int i) {
        return (CommentInfo) list(activity).getItemAtPosition(i + 1);
    }

    private static int rows(MoreCommentActivity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        // The adapter's count includes the list's header and the load-more footer, so subtracting
        // 2 leaves only the comment rows.
        return adapter.getCount() - 2;
    }

    private static Dialog typeAndSend(String text) {
        // The comment box is the most recent dialog. The dialog is returned so that a caller can
        // check whether sending closed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.tv_send).performClick();
        return dialog;
    }

    @Test
    public void showsThePassedPageAndLoadsMore() throws Exception {
        TestServer.get();
        MoreCommentActivity activity = open(NEWS, firstPage(NEWS));

        // two hot comments above the 20 latest
        assertEquals(22, rows(activity));
        // Data rows 0 and 2 each start a group, so their first child is the group title. Row 2 is
        // the first of the latest comments.
        assertEquals("热门评论", ((TextView) ((ViewGroup) row(activity, 0)).getChildAt(0)).getText().toString());
        assertEquals("最新评论", ((TextView) ((ViewGroup) row(activity, 2)).getChildAt(0)).getText().toString());
        assertEquals("路过看看", comment(activity, 2).getContent());

        ((View) list(activity).findViewById(R.id.xlistview_footer_content).getParent()).performClick();
        TestServer.await(() -> rows(activity) == 25);
        assertEquals("写得很清楚", comment(activity, 24).getContent());
    }

    @Test
    public void writesACommentAfterTheEmptyTextCheck() throws Exception {
        TestServer.get();
        login("100001");
        List<Integer> codes = new ArrayList<>();
        // The observer records each code posted through NotifyManager. A successful comment is
        // expected to post -6, and the observer is removed at the end of the test.
        Observer observer = (o, data) -> codes.add(((NotifyMsgEntity) data).getCode());
        NotifyManager.getInstance().addObserver(observer);
        MoreCommentActivity activity = open(NEWS, firstPage(NEWS));

        activity.findViewById(R.id.fab).performClick();
        // Text made only of spaces is rejected with a toast, and the dialog stays open for another
        // try.
        Dialog dialog = typeAndSend("   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        typeAndSend("写得真好");
        // A new comment is inserted at the top of the latest group, at data row 2, carrying the
        // nickname the server returns for the logged-in account.
        TestServer.await(() -> "写得真好".equals(comment(activity, 2).getContent()));
        assertFalse(dialog.isShowing());
        assertEquals("小明", comment(activity, 2).getNickname());
        assertTrue(codes.contains(-6));
        NotifyManager.getInstance().deleteObserver(observer);
    }

    @Test
    public void loggedOutWriterLogsInFirstThenTheCommentIsSent() throws Exception {
        TestServer.get();
        MoreCommentActivity activity = open(NEWS, firstPage(NEWS));

        activity.findViewById(R.id.fab).performClick();
        typeAndSend("登录后再发");
        // Without a login, sending starts LoginActivity for a result with request code 1 and does
        // not add the comment yet.
        ShadowActivity.IntentForResult toLogin = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(1, toLogin.requestCode);
        assertEquals(22, rows(activity));

        login("100002");
        // A result code of 2, delivered after logging in, makes the screen send the comment that
        // was held back.
        shadowOf(activity).receiveResult(toLogin.intent, 2, new Intent());
        TestServer.await(() -> "登录后再发".equals(comment(activity, 2).getContent()));
    }

    @Test
    public void repliesToAndLikesAComment() throws Exception {
        TestServer.get();
        login("100001");
        MoreCommentActivity activity = open(NEWS, firstPage(NEWS));
        CommentInfo target = comment(activity, 3);

        // the row under its group header
        ViewGroup row = (ViewGroup) row(activity, 3);
        // The last child of a comment row opens the reply box, whose hint names the comment's
        // author.
        row.getChildAt(row.getChildCount() - 1).performClick();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_comment);
        assertEquals("回复 " + target.getNickname() + "：", input.getHint().toString());
        typeAndSend("谢谢");
        TestServer.await(() -> comment(activity, 3).getReply().size() == 1);
        assertEquals("谢谢", comment(activity, 3).getReply().get(0).getContent());
        // The reply is shown inside the comment row as the author's name, a full-width colon and
        // the reply text.
        assertEquals("小明：谢谢", ((TextView) ((ViewGroup) row(activity, 3)
                .findViewById(R.id.ll_replies)).getChildAt(0)).getText().toString());

        int ding = target.getDing();
        row(activity, 3).findViewById(R.id.tv_zan).performClick();
        // A like raises the comment's ding count by exactly one. A second click on the same
        // comment leaves the count unchanged.
        TestServer.await(() -> comment(activity, 3).getDing() == ding + 1);
        row(activity, 3).findViewById(R.id.tv_zan).performClick();
        assertEquals(String.valueOf(ding + 1), ((TextView) row(activity, 3).findViewById(R.id.tv_zan)).getText().toString());
    }

    @Test
    public void removesACommentWhenTold() throws Exception {
        TestServer.get();
        MoreCommentActivity activity = open(NEWS, firstPage(NEWS));
        NotifyMsgEntity msg = new NotifyMsgEntity();
        msg.setCode(-5);
        msg.setData(comment(activity, 5));

        // Posting code -5 with a comment as data removes that comment from the list, which takes
        // it from 22 rows to 21.
        NotifyManager.getInstance().post(msg);
        assertEquals(21, rows(activity));
    }

    @Test
    public void bannedArticleRefusesTheCommentBox() throws Exception {
        TestServer.get();
        login("100001");
        MoreCommentActivity activity = open(BANNED_NEWS, firstPage(BANNED_NEWS));

        activity.findViewById(R.id.fab).performClick();
        // For an article whose comments are disabled, the write button shows a toast and opens no
        // dialog.
        assertEquals("该文章禁止评论", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noCommentsShowsTheSofaThatOpensTheCommentBoxInNightStyle() {
        TestServer.get();
        AppGlobals.nightMode = true;
        // A null reviewInfo leaves the list empty, so the screen shows its "sofa" prompt. In night
        // mode the header is drawn in 0xFF212121, and tapping the prompt opens the comment box.
        MoreCommentActivity activity = open(NEWS, null);
        View empty = activity.findViewById(R.id.layout_loading_error);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("还没有评论，点击抢沙发", ((TextView) activity.findViewById(R.id.tv_loading_error)).getText().toString());
        assertEquals(0xFF212121, ((ColorDrawable) activity.findViewById(R.id.layout_header).getBackground()).getColor());
        empty.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
