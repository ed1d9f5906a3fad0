/*
 * Robolectric tests for the screen shown when a live broadcast or a replay ends. Each one is built
 * by open from a full set of anchor and share extras. The from argument chooses the case: 2 is a
 * replay and 1 is a live. It also fixes the status extra, and the duration extra is added only
 * when non-null. setUp fetches the stub server and the application context before every test. The
 * follow test checks the screen's label and then asks the stub server directly over HTTP whether
 * the follow was stored.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.business.share.view.activity.QQShareActivity;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.view.activity.SinaShareActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFinishActivityTest {

    /**
     * Used only to build the follow-list URL that the follow test queries directly with OkHttp.
     */
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    /** As RoomActivity.openFinishPage starts it. */
    private LiveFinishActivity open(int from, String duration, int nums, String playUrl) {
        Intent intent = new Intent(app, LiveFinishActivity.class);
        intent.putExtra("anchorUrl", "");
        intent.putExtra("anchorName", "老王说书");
        intent.putExtra("anchorSign", "萌宠日常");
        intent.putExtra("anchorSex", 0);
        intent.putExtra("anchorId", "200003");
        intent.putExtra("liveStatus", 0);
        // status is 1 only when from is 2, so a replay and a live differ in both extras.
        intent.putExtra("status", from == 2 ? 1 : 0);
        // A null duration leaves the extra out completely, which is how the live case below opens
        // the screen.
        if (duration != null) {
            intent.putExtra("duration", duration);
        }
        intent.putExtra("nums", nums);
        intent.putExtra("playUrl", playUrl);
        intent.putExtra("shareTitle", "老王说书的直播间");
        intent.putExtra("shareContent", "老王说书正在直播：萌宠日常");
        intent.putExtra("shareUrl", "http://api.videohost.example/shared/live.html?id=k15&ttaccid=0&apptypeid=DFTT");
        intent.putExtra("from", from);
        // Every call builds and sets up a new activity, and no test tears them down.
        return Robolectric.buildActivity(LiveFinishActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFiguresOfTheEndedLiveOrReplay() {
        LiveFinishActivity replay = open(2, "00:12:30", 0, "rtmp://localhost/live/r01");
        assertEquals("回放已结束", text(replay, R.id.tv_title));
        assertEquals("老王说书", text(replay, R.id.tv_name));
        // The replay was opened with nums 0, yet the count shows 1 rather than 0.
        assertEquals("1", text(replay, R.id.tv_num_looker));
        assertEquals("观看人数", text(replay, R.id.tv_label_looker));
        assertEquals("00:12:30", text(replay, R.id.tv_num_time));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.tv_num_time).getVisibility());
        // anchorSex 0 keeps the sex icon hidden.
        assertEquals(View.GONE, replay.findViewById(R.id.iv_sex).getVisibility());
        assertEquals(View.VISIBLE, replay.findViewById(R.id.ll_sharecontent).getVisibility());

        // The live case has no duration, 205 viewers and no play url. Here both the share row and
        // the follow button are hidden.
        LiveFinishActivity live = open(1, null, 205, null);
        assertEquals("直播已结束", text(live, R.id.tv_title));
        assertEquals("205", text(live, R.id.tv_num_looker));
        assertEquals(View.GONE, live.findViewById(R.id.ll_sharecontent).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.btn_follow).getVisibility());
    }

    @Test
    public void sharesToTheTargetsAndCopiesTheLink() {
        LiveFinishActivity finish = open(2, "00:12:30", 3, "rtmp://localhost/live/r01");

        // The copy target puts a fixed prefix, the share title in brackets and the share url on
        // the clipboard as a single string.
        finish.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("头条资讯[老王说书的直播间]http://api.videohost.example/shared/live.html?id=k15&ttaccid=0&apptypeid=DFTT",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each share target starts its own activity. The microblog target passes the share url as
        // the share_url extra.
        finish.findViewById(R.id.iv_sina).performClick();
        Intent sina = shadowOf(finish).getNextStartedActivity();
        assertEquals(SinaShareActivity.class.getName(), sina.getComponent().getClassName());
        assertEquals("http://api.videohost.example/shared/live.html?id=k15&ttaccid=0&apptypeid=DFTT",
                sina.getStringExtra("share_url"));

        finish.findViewById(R.id.iv_qzone).performClick();
        assertEquals(QQShareActivity.class.getName(),
                shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

        // WeChat is not installed here
        finish.findViewById(R.id.iv_wx).performClick();
        // A toast is the only effect here, because no activity can be started for that target.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void theSixShareTargetsShareTheRowAt480Px() {
        LiveFinishActivity finish = open(2, "00:12:30", 3, "rtmp://localhost/live/r01");
        // Idling the main looper runs layout, so the widths read below are real values and not 0.
        shadowOf(Looper.getMainLooper()).idle();
        View copy = finish.findViewById(R.id.iv_copy);
        assertEquals(finish.findViewById(R.id.iv_sina).getWidth(), copy.getWidth());
        assertTrue(copy.getWidth() > 0 && copy.getRight() <= ((View) copy.getParent()).getWidth());
    }

    @Test
    public void followNeedsALoginAndOnlyTheLoginResultTogglesIt() throws Exception {
        LiveFinishActivity finish = open(1, null, 2, null);
        finish.findViewById(R.id.btn_follow).performClick();
        Intent login = shadowOf(finish).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginInfo info = new LoginInfo();
        info.setAccid("100001");
        // The login is saved before any result arrives. From then on, only the request code of the
        // result decides whether the follow goes through.
        LoginHelper.getInstance(app).saveLoginInfo(app, info, 1);
        // A result with an unrelated request code, 10103, is ignored, so the label stays on the
        // unfollowed text even though a login now exists.
        shadowOf(finish).callOnActivityResult(10103, Activity.RESULT_OK, null);
        assertEquals("关注", text(finish, R.id.btn_follow));

        // The result sent for the login intent itself switches the label to followed and sends the
        // follow request to the server.
        shadowOf(finish).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("已关注", text(finish, R.id.btn_follow));
        // This reads account 100001's follow list straight from the stub server. It must contain
        // anchor 200003 once the follow request has landed.
        final Request list = new Request.Builder().url(server.url() + "live/follow/list")
                .post(new FormBody.Builder().add("accid", "100001").add("page", "1").build()).build();
        TestServer.await(() -> new OkHttpClient().newCall(list).execute().body().string().contains("200003"));
    }
}
