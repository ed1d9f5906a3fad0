/*
 * Drives the live history and house screens in Robolectric against a local HTTP server, then
 * checks both what the lists show and what the server holds afterwards. Each test logs in through
 * LiveTestSupport.login and builds the activity. It then polls with TestServer.await until the
 * asynchronous load has filled the list, because the adapter only gets rows after the server
 * answers. Server state is read back with records over a new HTTP request, so data assertions
 * compare the UI with the server rather than with the activity's own fields. The last test follows
 * one flow across four screens, passing each started Intent to the next buildActivity call.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import static com.cyralin.eastfirst.business.live.view.activity.LiveTestSupport.get;
import static com.cyralin.eastfirst.business.live.view.activity.LiveTestSupport.login;
import static com.cyralin.eastfirst.business.live.view.activity.LiveTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.live.data.model.LiveUserInfo;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRecordScreensTest {

    /**
     * Fetches the first page of one user's records and returns its data array. The tests use type
     * 0 for the history list and type 1 for the house list, so records(server, 1, "100002") is
     * what that user's house screen shows.
     */
    private static JsonArray records(StubServer server, int type, String accid) {
        return get(server, "live/records?type=" + type + "&accid=" + accid + "&page=1").getAsJsonArray("data");
    }

    /** The list scrolled to its last row: auto-load asks for more. */
    private static void scrollToEnd(XListView list) {
        // The count comes from the header-wrapped adapter, so it includes the header and footer as
        // well as the rows.
        int total = list.getAdapter().getCount();
        // A first visible item of 0, with as many visible items as there are in total, puts the
        // last item in view. With 20 rows plus a header and a footer the call is onScroll(list, 0,
        // 22, 22).
        list.onScroll(list, 0, total, total);
    }

    /**
     * The first page brings 20 rows and the second brings the 3 that remain for this user. A third
     * scroll must therefore show the footer spinner and then hide it without adding rows.
     */
    @Test
    public void historyPagesByTwentyAndStopsAtTheEnd() {
        TestServer.get();
        login("100001");
        LiveHistoryActivity page = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        final XListView list = page.findViewById(R.id.listView);
        TestServer.await(() -> rows(list) == 20);
        // The right title bar text is shown once records are loaded; the clearing test clicks this
        // same view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_titlebar_right).getVisibility());

        scrollToEnd(list);
        TestServer.await(() -> rows(list) == 23);
        scrollToEnd(list);
        int total = list.getAdapter().getCount();
        // The footer is the adapter's last position. Its progress view is checked right after the
        // scroll, before the request to the server has finished.
        final View progress = list.getAdapter().getView(total - 1, null, list).findViewById(R.id.xlistview_footer_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress returning to GONE marks the end of that load, so the row count checked next
        // is final.
        TestServer.await(() -> progress.getVisibility() == View.GONE);
        assertEquals(23, rows(list));
    }

    /**
     * Position 0 is the list header, so performItemClick position 1 is the first record and
     * position 3 the third. The third record cannot play and must only toast; the first opens its
     * room.
     */
    @Test
    public void historyRowOpensTheRoomOrToastsWhenItCannotPlay() {
        TestServer.get();
        login("100001");
        LiveHistoryActivity page = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        final XListView list = page.findViewById(R.id.listView);
        TestServer.await(() -> rows(list) == 20);

        list.performItemClick(null, 3, 0);
        // getNextStartedActivity consumes the intent, so null here proves the click started
        // nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("该直播暂时无法播放", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 1, 0);
        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals("com.cyralin.eastfirst.business.eastlive.view.activity.RoomActivity",
                room.getComponent().getClassName());
        assertEquals("r01", room.getStringExtra("roomid"));
        assertEquals("200001", room.getStringExtra("anchorid"));
        assertEquals("rtmp://localhost/live/r01", room.getStringExtra(""));
    }

    @Test
    public void clearingHistoryEmptiesTheListAndTheServer() {
        final StubServer server = TestServer.get();
        login("100001");
        LiveHistoryActivity page = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        final XListView list = page.findViewById(R.id.listView);
        TestServer.await(() -> rows(list) == 20);

        // The clear action only opens a confirmation dialog; the list is emptied by its confirm
        // button.
        page.findViewById(R.id.text_titlebar_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_hint_confirm).performClick();
        // The list and empty view change right after the confirm click. The server's copy is
        // checked with await, because its deletion completes asynchronously.
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyView).getVisibility());
        TestServer.await(() -> records(server, 0, "100001").size() == 0);
    }

    @Test
    public void houseDeletesOneRecordAndShowsEmptyWhenNoneLeft() {
        final StubServer server = TestServer.get();
        login("100002");
        LiveHouseActivity page = Robolectric.buildActivity(LiveHouseActivity.class).setup().get();
        final XListView list = page.findViewById(R.id.listView);
        // User 100002 starts with 6 house records.
        TestServer.await(() -> rows(list) == 6);

        // Builds the view for adapter position 1, the first record after the header, and presses
        // its delete button; the row leaves the list at once.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete).performClick();
        assertEquals(5, rows(list));
        TestServer.await(() -> records(server, 1, "100002").size() == 5);
        // After the first record is deleted, r08, which was second, is now first on the server.
        assertEquals("r08", records(server, 1, "100002").get(0).getAsJsonObject().get("roomid").getAsString());

        // Switching the saved login to 100001, who has no house records, makes a new house screen
        // show its empty view.
        login("100001");
        final LiveHouseActivity empty = Robolectric.buildActivity(LiveHouseActivity.class).setup().get();
        TestServer.await(() -> empty.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    /**
     * The qualifiers give a 480dp-wide mdpi screen, where one dp is one pixel, so a right edge of
     * 480 puts the button flush with the screen's right side.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void housesAddButtonShowsAtTheRightOfTheTitleBar() {
        TestServer.get();
        login("100002");
        LiveHouseActivity house = Robolectric.buildActivity(LiveHouseActivity.class).setup().get();
        // Idling the main looper runs the pending layout pass; until layout has run, getRight does
        // not reflect the button's position.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView add = house.findViewById(R.id.imgbtn_titlebar_right);
        assertEquals(480, add.getRight());
        // The button's drawable is a LayerDrawable whose bottom layer is a GradientDrawable, and
        // its fill colour must not be white.
        GradientDrawable bar = (GradientDrawable) ((LayerDrawable) add.getDrawable()).getDrawable(0);
        assertNotEquals(Color.WHITE, bar.getColor().getDefaultColor());
    }

    @Test
    public void startingLiveNeedsCameraAndPhotosThenGoesThroughTheProfileToANewRoom() {
        final StubServer server = TestServer.get();
        login("100002");
        LiveHouseActivity house = Robolectric.buildActivity(LiveHouseActivity.class).setup().get();
        house.findViewById(R.id.imgbtn_titlebar_right).performClick();
        // Without CAMERA and READ_EXTERNAL_STORAGE granted, the click only toasts and starts
        // nothing.
        assertEquals("请先允许使用相机和相册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(house).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        house.findViewById(R.id.imgbtn_titlebar_right).performClick();
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity that
        // follows. The await covers a profile screen that is started only after a server reply.
        TestServer.await(() -> shadowOf(house).peekNextStartedActivity() != null);
        Intent profile = shadowOf(house).getNextStartedActivity();
        // The profile intent carries from 8 and the user's LiveUserInfo, which holds the nickname
        // the server has stored for 100002.
        assertEquals(8, profile.getIntExtra("from", 0));
        assertEquals("小红", ((LiveUserInfo) profile.getSerializableExtra("liveCenterInfo")).getNickname());

        LivePersonInfoActivity info = Robolectric.buildActivity(LivePersonInfoActivity.class, profile).setup().get();
        // Pressing the right title text before an avatar and nickname are set shows a hint dialog
        // instead of moving on; that dialog is dismissed before the avatar steps.
        info.findViewById(R.id.text_titlebar_right).performClick();
        assertEquals("请先设置头像和昵称", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_hint_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // avatar: album, then crop, then upload
        info.findViewById(R.id.layout_avatar).performClick();
        // The avatar row opens a popup window; its btn2 starts an ACTION_PICK activity for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn2).performClick();
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // receiveResult returns the picked content URI to the screen, which then starts a crop
        // request on that same URI.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("content://media/1"), crop.getData());
        // The crop result carries its image as a Bitmap under the "data" extra; the 20 by 20
        // bitmap is what gets uploaded.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);
        TestServer.await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        info.findViewById(R.id.text_titlebar_right).performClick();
        // With the avatar uploaded, the same title action now finishes the profile screen and
        // starts the room creation screen.
        TestServer.await(info::isFinishing);
        Intent create = shadowOf(info).getNextStartedActivity();
        assertEquals(LivePlayCreateRoomActivity.class.getName(), create.getComponent().getClassName());

        Activity room = Robolectric.buildActivity(LivePlayCreateRoomActivity.class, create).setup().get();
        ((EditText) room.findViewById(R.id.et_title)).setText("周末弹唱");
        room.findViewById(R.id.btn_start).performClick();
        // Pressing start finishes the room screen; the await waits for that before the server is
        // queried.
        TestServer.await(room::isFinishing);
        // The uploaded avatar is stored on the user as a URL on this server whose name begins with
        // the account id and an underscore.
        String headpic = get(server, "live/userinfo?accid=100002").getAsJsonObject("userinfo").get("headpic").getAsString();
        assertTrue(headpic.startsWith(server.url() + "live/avatar?name=100002_"));
        JsonArray mine = records(server, 1, "100002");
        // There are seven records: the six this user started with, plus the new room appended last
        // at index 6 with the typed title.
        assertEquals(7, mine.size());
        assertEquals("周末弹唱", mine.get(6).getAsJsonObject().get("title").getAsString());
    }
}
