/*
 * Drives the live room screen end to end under Robolectric against the stub server. Each test
 * builds the room from the intent the live lists would start and waits for the chat to join. It
 * then acts either through the room's views or as another chat member, through direct form posts
 * to the server. Before every test, setUp sets the shared server and application context and makes
 * a connected Wi-Fi network active, so playback starts without the mobile-data prompt. Tests wait
 * on conditions through TestServer.await and reach private player and gift fields by reflection,
 * using their field names.
 */
package com.cyralin.eastfirst.business.eastlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.eastlive.data.LivePlayInfo;
import com.cyralin.eastfirst.business.live.view.activity.LiveAnchorInfoActivity;
import com.cyralin.eastfirst.business.live.view.activity.LiveFinishActivity;
import com.cyralin.eastfirst.business.live.view.activity.LiveHistoryActivity;
import com.cyralin.eastfirst.business.live.view.activity.LiveHouseActivity;
import com.cyralin.eastfirst.business.live.view.activity.LivePlayCreateRoomActivity;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.utils.NewsNavigator;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;
import com.dou361.ijkplayer.widget.PlayerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.livechat.client.api.user.LocalUserStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    /**
     * Shared by post() for every direct request, which lets a test act as other members or read
     * server state such as follow lists, records and payments.
     */
    private final OkHttpClient http = new OkHttpClient();
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        // Every URL built by post() starts from this server's url().
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Wi-Fi by default; the mobile-network test calls network() again with TYPE_MOBILE before
        // it opens a room.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Replaces the active network with a connected, available one of the given ConnectivityManager
     * type. The room reads it when it starts, and on TYPE_MOBILE it shows the flow prompt.
     */
    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Saves the account through LoginHelper, so screens built after this call see it as logged in.
     */
    private void login(String accid, String nickname) {
        LoginInfo info = new LoginInfo();
        info.setAccid(accid);
        info.setNickname(nickname);
        LoginHelper.getInstance(app).saveLoginInfo(app, info, 1);
    }

    /** The room as the live lists open it (NewsNavigator.openLivePlayer). */
    private ActivityController<RoomActivity> controller(String roomid, String anchorid, String playurl, int livestatus) {
        LivePlayInfo info = new LivePlayInfo();
        info.setRoomid(roomid);
        // The room key is "k" plus the room id minus its first character, so r15 gives k15.
        // otherMember derives the key the same way, and the share link carries it.
        info.setRoomkey("k" + roomid.substring(1));
        info.setAnchorid(anchorid);
        info.setNickname("主播");
        info.setTitle("直播标题");
        info.setPlayurl(playurl);
        // 107 comes back as the online count a replay shows and as the nums extra of its finish
        // page.
        info.setAll(107);
        info.setLivestatus(livestatus);
        // A bare activity only receives the start request; its next started intent is captured and
        // reused, not launched.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsNavigator.openLivePlayer(list, info);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // setup() runs create, start, post-create and resume, so the room is fully shown when this
        // returns.
        return Robolectric.buildActivity(RoomActivity.class, intent).setup();
    }

    private RoomActivity open(String roomid, String anchorid, int livestatus) {
        // livestatus 0 opens a live room and 1 opens a replay in these tests. Each room plays from
        // a local rtmp URL named after its id.
        return controller(roomid, anchorid, "rtmp://localhost/live/" + roomid, livestatus).get();
    }

    /** A live room after the chat has joined it. */
    private RoomActivity joined(String roomid, String anchorid) {
        final RoomActivity room = open(roomid, anchorid, 0);
        // The chat join shows as a notice row in the comment list, so the wait ends once that row
        // appears.
        TestServer.await(() -> hasRow(room, "notice", "弹幕连接成功！"));
        return room;
    }

    /**
     * Scans the comment list's adapter for a row map holding value under key. A null adapter,
     * before any row exists, counts as no match, so callers can poll this safely.
     */
    private static boolean hasRow(RoomActivity room, String key, String value) {
        ListAdapter adapter = ((ListView) room.findViewById(R.id.lv_danwu)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (value.equals(((Map<?, ?>) adapter.getItem(i)).get(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * fields alternate name and value, so an odd count throws at the last name. The path's leading
     * slash is cut before it is appended to server.url(), and the response body is parsed as one
     * JSON object.
     */
    private JsonObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + path.substring(1)).post(form.build()).build();
        return JsonParser.parseString(http.newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** Another viewer in the room, through the chat server; answers its session token. */
    private String otherMember(String roomid, String accid) throws Exception {
        // Joins the same room with the key derived as in controller() and an empty nickname. The
        // token returned is what poll, send and gift requests identify this member by.
        return post("/room/chat/login", "accid", accid, "roomid", roomid, "roomkey", "k" + roomid.substring(1),
                "nickname", "").get("token").getAsString();
    }

    /**
     * Creates a trade for one gift to anchor 200003 and pays it with paytype 1, echoing the price
     * the server quoted. The trade number returned is then announced in the room through
     * /room/chat/gift.
     */
    private String paidGift(String roomid, String accid, String giftid) throws Exception {
        JsonObject trade = post("/room/trade/create", "accid", accid, "anchorid", "200003", "roomid", roomid,
                "content", "", "num", "1", "giftid", giftid);
        post("/room/trade/pay", "tradeno", trade.get("tradeno").getAsString(), "price",
                trade.get("price").getAsString(), "paytype", "1");
        return trade.get("tradeno").getAsString();
    }

    /**
     * Follows videoPlayer, then playerView, then onInfoListener, and calls the listener with the
     * given what code and a null player, as if the player had reported that event.
     */
    private static void playerReports(RoomActivity room, int what) {
        Object builder = ReflectionHelpers.getField(room, "videoPlayer");
        PlayerView player = ReflectionHelpers.getField(builder, "playerView");
        IMediaPlayer.OnInfoListener listener = ReflectionHelpers.getField(player, "onInfoListener");
        listener.onInfo(null, what, 0);
    }

    @Test
    public void joiningALiveRoomShowsTheChatOnlineCountAndViewers() throws Exception {
        RoomActivity room = joined("r15", "200003");
        final TextView online = room.findViewById(R.id.tv_onlinepeople);
        TestServer.await(() -> "2".equals(online.getText().toString()));
        assertEquals(View.GONE, room.findViewById(R.id.loadingImageView).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.fl_room).getVisibility());

        // two more viewers join: three online, all shown in the viewers row
        otherMember("r15", "100001");
        otherMember("r15", "100002");
        // The first child of the viewers container holds one view per viewer in the room.
        final ViewGroup viewers = (ViewGroup) ((ViewGroup) room.findViewById(R.id.lv_people_number)).getChildAt(0);
        // Both the count and the row must reach three, so the wait covers two separate updates
        // that may arrive in either order.
        TestServer.await(() -> "3".equals(online.getText().toString()) && viewers.getChildCount() == 3);
    }

    @Test
    public void aCommentSentReachesTheRoomListOfEveryMember() throws Exception {
        final RoomActivity room = joined("r15", "200003");
        String other = otherMember("r15", "100002");

        // Tapping the comment icon opens a popup window; its content view holds the input and the
        // send button.
        room.findViewById(R.id.iv_danmu).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.pinglun)).setText("主播好");
        popup.findViewById(R.id.fabiao).performClick();
        TestServer.await(() -> hasRow(room, "content", "主播好")
                && hasRow(room, "username", LocalUserStore.getInstance().getNickname()));
        // The other member's poll shows that the server relayed the room's comment, not only that
        // the room listed it locally.
        assertTrue(post("/room/chat/poll", "token", other).toString().contains("主播好"));

        // A comment sent by the other member through the server must appear in the room under that
        // member's name.
        post("/room/chat/send", "token", other, "type", "4", "msg", "晚上好");
        TestServer.await(() -> hasRow(room, "content", "晚上好") && hasRow(room, "username", "小红"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        final RoomActivity room = joined("r15", "200003");
        String other = otherMember("r15", "100002");

        room.findViewById(R.id.iv_danmu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fabiao).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // Waiting for a later comment makes sure earlier server messages have arrived, so the
        // count of 3 afterwards shows that the empty send added no row.
        post("/room/chat/send", "token", other, "type", "4", "msg", "之后");
        TestServer.await(() -> hasRow(room, "content", "之后"));
        assertEquals(3, ((ListView) room.findViewById(R.id.lv_danwu)).getAdapter().getCount());
    }

    @Test
    public void giftsShowAsStackingBarsAnAnimationAndTheFansList() throws Exception {
        // Both gift tests set this preference before joining, so the room sees it from creation
        // on.
        PrefUtils.putBoolean(app, "live_present", true);
        final RoomActivity room = joined("r15", "200003");
        String other = otherMember("r15", "100002");
        final LinearLayout bars = room.findViewById(R.id.llgiftcontent);

        post("/room/chat/gift", "token", other, "tradeno", paidGift("r15", "100002", "1"));
        TestServer.await(() -> bars.getChildCount() == 1);
        assertEquals("小红", ((TextView) bars.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("送出一朵玫瑰", ((TextView) bars.getChildAt(0).findViewById(R.id.content)).getText().toString());

        // The same gift from the same sender stacks on the existing bar, so its count goes to 2
        // and no second bar is added.
        post("/room/chat/gift", "token", other, "tradeno", paidGift("r15", "100002", "1"));
        final TextView count = bars.getChildAt(0).findViewById(R.id.giftNum);
        TestServer.await(() -> "2".equals(count.getText().toString()));
        assertEquals(1, bars.getChildCount());

        // Gift id 2 shows the animation frame fl_gif instead of only a bar.
        post("/room/chat/gift", "token", other, "tradeno", paidGift("r15", "100002", "2"));
        TestServer.await(() -> room.findViewById(R.id.fl_gif).getVisibility() == View.VISIBLE);

        room.findViewById(R.id.tv_fans).performClick();
        final ListView fans = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_fan);
        // The list is filled after the popup opens. With one sender it ends with one row, whose
        // total covers all three paid gifts.
        TestServer.await(() -> fans.getAdapter() != null && fans.getAdapter().getCount() == 1);
        View row = fans.getAdapter().getView(0, null, fans);
        assertEquals("贡献14东方豆", ((TextView) row.findViewById(R.id.tv_fan_coins)).getText().toString());
    }

    @Test
    public void theGiftTimerReadsTheBarsOnTheUiThread() {
        RoomActivity room = open("r15", "200003", 0);
        final List<Thread> readers = new CopyOnWriteArrayList<>();
        // Replaces the gift container field with a LinearLayout that records each thread calling
        // getChildCount. The room's gift timer is then the one that calls it.
        ReflectionHelpers.setField(room, "llgiftcontent", new LinearLayout(room) {
            @Override
            public int getChildCount() {
                readers.add(Thread.currentThread());
                return super.getChildCount();
            }
        });
        TestServer.await(() -> !readers.isEmpty());
        // Robolectric runs the main looper on the test thread, so that thread is the UI thread
        // here.
        assertSame(Thread.currentThread(), readers.get(0));
    }

    @Test
    public void twoGiftRemovalsAtOnceRemoveBothBars() throws Exception {
        PrefUtils.putBoolean(app, "live_present", true);
        final RoomActivity room = joined("r15", "200003");
        final LinearLayout bars = room.findViewById(R.id.llgiftcontent);
        // Two senders each give one gift, which makes two separate bars.
        post("/room/chat/gift", "token", otherMember("r15", "100002"), "tradeno", paidGift("r15", "100002", "1"));
        post("/room/chat/gift", "token", otherMember("r15", "100001"), "tradeno", paidGift("r15", "100001", "1"));
        TestServer.await(() -> bars.getChildCount() == 2);

        // the timer's removal of one bar and a new gift's of the other
        ReflectionHelpers.callInstanceMethod(room, "removeGiftAt", ClassParameter.from(int.class, 0));
        // The second removal targets index 1 while the first bar may still be animating out, so
        // both indexes are still valid.
        ReflectionHelpers.callInstanceMethod(room, "removeGiftAt", ClassParameter.from(int.class, 1));
        // The count is only checked once no bar has a running animation, because removals finish
        // after their animations.
        TestServer.await(() -> IntStream.range(0, bars.getChildCount()).allMatch(i -> bars.getChildAt(i).getAnimation() == null));
        assertEquals(0, bars.getChildCount());
    }

    @Test
    public void aResumedRoomHoldsOneWakeLockWhileShownAndDestroysItsOldPlayer() {
        ActivityController<RoomActivity> controller = controller("r15", "200003", "rtmp://localhost/live/r15", 0);
        // Captures the wake lock and player view made during the first resume from setup().
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        PlayerView old = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "videoPlayer"), "playerView");
        controller.pause();
        assertFalse(lock.isHeld());

        controller.resume();
        // Resuming must reacquire that same lock, not create another one, and must leave the old
        // player view without an info listener.
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        assertTrue(lock.isHeld());
        assertNull(ReflectionHelpers.getField(old, "onInfoListener"));
    }

    @Test
    public void aPaidBroadcastCostsOneCoin() throws Exception {
        login("100002", "小红");
        RoomActivity room = joined("r15", "200003");

        room.findViewById(R.id.iv_danmu).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // mTogBtn switches the comment to a paid broadcast; the toast confirms the coin payment
        // went through.
        popup.findViewById(R.id.mTogBtn).performClick();
        ((EditText) popup.findViewById(R.id.pinglun)).setText("大家好");
        popup.findViewById(R.id.fabiao).performClick();
        TestServer.await(() -> "礼物发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // 30 coins in the seed, one paid: a 30-coin trade can no longer be paid
        JsonObject trade = post("/room/trade/create", "accid", "100002", "anchorid", "200003", "roomid", "r15",
                "content", "", "num", "30", "giftid", "");
        assertEquals(2, post("/room/trade/pay", "tradeno", trade.get("tradeno").getAsString(), "price", "30",
                "paytype", "1").get("stat").getAsInt());
    }

    @Test
    public void followingTheAnchorNeedsALogin() throws Exception {
        RoomActivity room = joined("r15", "200003");
        View follow = room.findViewById(R.id.iv_guanzhu1);

        // When logged out, the follow button starts LoginActivity for a result and stays visible.
        follow.performClick();
        Intent login = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(View.VISIBLE, follow.getVisibility());

        login("100001", "小明");
        // After a login and RESULT_OK, the room follows the anchor on its own. The button hides,
        // and the account's follow list on the server comes to include 200003.
        shadowOf(room).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(View.GONE, follow.getVisibility());
        TestServer.await(() -> post("/live/follow/list", "accid", "100001", "page", "1").toString().contains("200003"));
    }

    @Test
    public void aLoginFromTheRoomRejoinsTheChatAsTheAccount() throws Exception {
        NotifyManager.getInstance().deleteObservers(); // rooms of earlier tests, never destroyed
        RoomActivity room = joined("r15", "200003");
        room.findViewById(R.id.iv_guanzhu1).performClick();
        Intent intent = shadowOf(room).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Switches the login screen to the quick-login form, then signs in with a phone number and
        // password from the server's seed.
        login.findViewById(R.id.tv_quick_login).performClick();
        ((EditText) login.findViewById(R.id.et_tel)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        TestServer.await(login::isFinishing);
        // The login activity's own result code and intent are handed back to the room, as the
        // system would do.
        shadowOf(room).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        ListAdapter rows = ((ListView) room.findViewById(R.id.lv_danwu)).getAdapter();
        // The second join notice appears only after the room rejoins the chat as the logged-in
        // account.
        TestServer.await(() -> IntStream.range(0, rows.getCount())
                .filter(i -> "弹幕连接成功！".equals(((Map<?, ?>) rows.getItem(i)).get("notice"))).count() == 2);

        room.findViewById(R.id.iv_danmu).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.pinglun)).setText("我来了");
        popup.findViewById(R.id.fabiao).performClick();
        // The comment then shows under the account's nickname, not the guest's.
        TestServer.await(() -> hasRow(room, "content", "我来了") && hasRow(room, "username", "小明"));
    }

    @Test
    public void theAnchorCardShowsTheAnchorAndOpensTheAnchorPage() {
        RoomActivity room = joined("r15", "200003");

        room.findViewById(R.id.iv_user_photo).performClick();
        // The card is a dialog that is filled from the server, so the test waits for it to be
        // showing.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("老王说书", ((TextView) card.findViewById(R.id.tv_visiter_name)).getText().toString());
        assertEquals("关注", ((TextView) card.findViewById(R.id.tv_visiter_follow)).getText().toString());

        card.findViewById(R.id.tv_visiter_anchor).performClick();
        Intent anchor = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveAnchorInfoActivity.class.getName(), anchor.getComponent().getClassName());
        // The anchor page receives the anchor id as its accid extra.
        assertEquals("200003", anchor.getStringExtra("accid"));
    }

    @Test
    public void shareOffersTheTargetsWithTheRoomLink() {
        RoomActivity room = joined("r15", "200003");

        room.findViewById(R.id.iv_share).performClick();
        ViewGroup panel = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup items = (ViewGroup) panel.getChildAt(0);
        // The second-to-last share target copies the room link to the clipboard. The link carries
        // the room key k15 derived from r15.
        items.getChildAt(items.getChildCount() - 2).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://api.videohost.example/shared/live.html?id=k15&ttaccid=0&apptypeid=DFTT",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aReplayPlaysWithItsViewsThenEndsOnTheFinishPage() {
        RoomActivity room = open("r01", "200001", 1);
        // A replay (livestatus 1) shows the right bottom bar and the user photo. It takes its
        // online count from the info, not from the chat.
        TestServer.await(() -> room.findViewById(R.id.rl_userbottom).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_userphoto).getVisibility());
        assertEquals("107", ((TextView) room.findViewById(R.id.tv_onlinepeople)).getText().toString());

        assertEquals(View.GONE, room.findViewById(R.id.app_video_loading).getVisibility());

        // This player event ends the replay. The finish page gets from 2, the 107 count and the
        // stream URL, and the room finishes.
        playerReports(room, 336);
        Intent finish = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(2, finish.getIntExtra("from", 0));
        assertEquals(107, finish.getIntExtra("nums", 0));
        assertEquals("rtmp://localhost/live/r01", finish.getStringExtra("playUrl"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void theLiveRoomsPlayerLoadingHidesOncePlaying() {
        RoomActivity room = open("r15", "200003", 0);
        // In a live room the loading view hides once playing; the test waits for that, not for the
        // chat join.
        TestServer.await(() -> room.findViewById(R.id.app_video_loading).getVisibility() == View.GONE);
    }

    @Test
    public void aRoomCreatedIsListedInMyLiveRoomsAndItsChatCanBeJoined() {
        login("100002", "小红");
        Activity create = Robolectric.buildActivity(LivePlayCreateRoomActivity.class,
                new Intent(app, LivePlayCreateRoomActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("周末弹唱");
        // Starting the broadcast finishes the create screen once the server has made the room.
        create.findViewById(R.id.btn_start).performClick();
        TestServer.await(create::isFinishing);

        LiveHouseActivity house = Robolectric.buildActivity(LiveHouseActivity.class).setup().get();
        ListView list = house.findViewById(R.id.listView);
        // The new room is one of nine rows in the live-room list, at position 7. The intent it
        // starts carries the title given at creation.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
        list.performItemClick(null, 7, 0);
        Intent enter = shadowOf(house).getNextStartedActivity();
        assertEquals("周末弹唱", enter.getStringExtra("title"));
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, enter).setup().get();
        TestServer.await(() -> hasRow(room, "notice", "弹幕连接成功！"));
    }

    @Test
    public void enteringARoomPutsItFirstInTheWatchHistoryOnce() throws Exception {
        login("100001", "小明");
        joined("r15", "200003");

        LiveHistoryActivity history = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listView);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // Position 1 of the history list must be r15. The page-2 record count then checks that
        // entering the room did not add it a second time.
        list.performItemClick(null, 1, 0);
        assertEquals("r15", shadowOf(history).getNextStartedActivity().getStringExtra("roomid"));
        assertEquals(3, post("/live/records", "type", "0", "accid", "100001", "page", "2").getAsJsonArray("data").size());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void theBottomBarsGroupsSitSideBySideAt480Px() {
        RoomActivity live = joined("r15", "200003");
        // Checks the live room's bottom groups: zhibo_bottom_view, with gift and like as its first
        // and last icons.
        sideBySide(live, R.id.zhibo_bottom_view, R.id.iv_bottom_gift, R.id.iv_bottom_like);

        RoomActivity replay = open("r01", "200001", 1);
        View right = replay.findViewById(R.id.rl_userbottom);
        // The replay's bar shows after the info loads, and its width is only set after the next
        // layout, so the wait covers both.
        TestServer.await(() -> right.getVisibility() == View.VISIBLE && right.getWidth() > 0);
        sideBySide(replay, R.id.rl_userbottom, R.id.iv_bottom_share, R.id.iv_bottom_praise);
    }

    /** The right group's first icon starts after the left group ends, and its last icon is whole. */
    private static void sideBySide(RoomActivity room, int group, int first, int last) {
        ImageView end = room.findViewById(last);
        // Left positions are relative to each view's parent, so the icon's left within its group
        // is added to the group's left.
        assertTrue(room.findViewById(R.id.ll_bottom_bar).getRight()
                <= room.findViewById(group).getLeft() + room.findViewById(first).getLeft());
        // The last icon is whole when its width equals its drawable's intrinsic width.
        assertEquals(end.getDrawable().getIntrinsicWidth(), end.getWidth());
    }

    @Test
    public void aLiveWithoutAStreamOrWhoseLiveHasEndedOpensTheFinishPage() {
        // An empty play URL finishes the room at once, and the finish page gets from 1; a replay
        // that ends gives 2 instead.
        final RoomActivity noStream = controller("r15", "200003", "", 0).get();
        TestServer.await(noStream::isFinishing);
        assertEquals(1, shadowOf(noStream).getNextStartedActivity().getIntExtra("from", 0));

        // r01's live has ended: the chat server refuses it with 40001
        final RoomActivity ended = open("r01", "200001", 0);
        TestServer.await(ended::isFinishing);
        assertEquals(LiveFinishActivity.class.getName(),
                shadowOf(ended).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onAMobileNetworkPlayingWaitsForTheFlowPrompt() {
        network(ConnectivityManager.TYPE_MOBILE);
        RoomActivity room = open("r15", "200003", 0);
        View prompt = room.findViewById(R.id.live_flow);
        // On mobile data the flow prompt shows at start, before any chat activity.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertFalse(hasRow(room, "notice", ""));

        prompt.findViewById(R.id.tv_flow_continue).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        // Continuing hides the prompt and lets the room go on to play and join the chat.
        TestServer.await(() -> hasRow(room, "notice", "弹幕连接成功！"));
    }

    @Test
    public void leavingExitsTheRoomForTheOthers() throws Exception {
        RoomActivity room = joined("r15", "200003");
        String other = otherMember("r15", "100002");
        // This first poll runs before the room leaves. Later polls repeat until one carries a
        // leave event with the room's own guest uid.
        post("/room/chat/poll", "token", other);

        room.findViewById(R.id.iv_finish).performClick();
        assertTrue(room.isFinishing());
        // The guest uid is read from LocalUserStore, the same store whose nickname names the
        // room's comments in the comment test.
        String guest = LocalUserStore.getInstance().getAccid();
        TestServer.await(() -> post("/room/chat/poll", "token", other).toString().contains("\"route\":\"leave\",\"body\":{\"uid\":\"" + guest));
    }
}
