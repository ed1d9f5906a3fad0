/*
 * Robolectric tests for the live profile editor and its nickname and signature sub-screens, run
 * against the stub server. openProfile reads a user's stored info from the stub over HTTP, decodes
 * it with Gson and hands the LiveUserInfo to the editor as the liveCenterInfo extra. The editor
 * starts the sub-screens for a result, and the tests inject their answers with receiveResult. Sex
 * and birthday are chosen through the most recent popup window. uploaded passes an avatar url to
 * onUploadSuccess before saving. A save is checked both through the returned intent and by reading
 * the user back from the stub server.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import static com.cyralin.eastfirst.business.live.view.activity.LiveTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.live.data.model.LiveCenterInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveUserInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveProfileScreensTest {

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static LiveModifyNickNameActivity openNickname(String nickname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveModifyNickNameActivity.class);
        return Robolectric.buildActivity(LiveModifyNickNameActivity.class, intent.putExtra("nickname", nickname))
                .setup().get();
    }

    @Test
    public void nicknameIsFilteredWhileTypingAndReturnedOnSave() {
        LiveModifyNickNameActivity page = openNickname("小明");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_delete).getVisibility());
        EditText edit = page.findViewById(R.id.editText);
        // Setting text filters it at once: the space and the exclamation mark are dropped, while
        // letters, digits and the underscore stay. The cursor is then moved to the end of the
        // filtered text.
        edit.setText("星 空!_01");
        assertEquals("星空_01", edit.getText().toString());
        assertEquals(edit.length(), edit.getSelectionEnd());

        // The save button returns the filtered nickname with RESULT_OK.
        page.findViewById(R.id.text_titlebar_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("星空_01", shadowOf(page).getResultIntent().getStringExtra("nickname"));
    }

    @Test
    public void emptyOrOneCharacterNicknameIsRefused() {
        LiveModifyNickNameActivity page = openNickname("小明");
        // The delete icon empties the field and hides itself. Saving an empty nickname leaves the
        // screen open.
        page.findViewById(R.id.iv_delete).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.iv_delete).getVisibility());
        page.findViewById(R.id.text_titlebar_right).performClick();
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.editText)).setText("a");
        page.findViewById(R.id.text_titlebar_right).performClick();
        assertFalse(page.isFinishing());
        // one Chinese character counts as two
        ((EditText) page.findViewById(R.id.editText)).setText("明");
        page.findViewById(R.id.text_titlebar_right).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void signatureCountsItsLengthAndIsReturnedUnlessEmpty() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveModifySignActivity.class);
        LiveModifySignActivity page = Robolectric.buildActivity(LiveModifySignActivity.class,
                intent.putExtra("sign", "喜欢唱歌")).setup().get();
        // The counter shows the current length over a limit of 40. The stub signature has four
        // characters, so it reads 4/40.
        assertEquals("4/40", text(page, R.id.tv_number));
        EditText edit = page.findViewById(R.id.editText);
        edit.setText("");
        assertEquals("0/40", text(page, R.id.tv_number));
        // An empty signature is not saved, and the screen stays open.
        page.findViewById(R.id.text_titlebar_right).performClick();
        assertFalse(page.isFinishing());

        edit.setText("每天练琴");
        page.findViewById(R.id.text_titlebar_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("每天练琴", shadowOf(page).getResultIntent().getStringExtra("sign"));
    }

    /** As an avatar upload (tested with the create-live flow) leaves the screen. */
    private static void uploaded(StubServer server, LivePersonInfoActivity page) {
        // The url points at the stub server's avatar path, so the editor records a new avatar
        // before the save tests press save.
        page.onUploadSuccess(server.url() + "live/avatar?name=a.jpeg");
    }

    private static LivePersonInfoActivity openProfile(StubServer server, String accid) {
        // Decoding the stub's reply as LiveCenterInfo and taking getUserinfo gives the same
        // LiveUserInfo object the editor expects in its extra.
        LiveUserInfo info = new Gson().fromJson(get(server, "live/userinfo?accid=" + accid), LiveCenterInfo.class)
                .getUserinfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePersonInfoActivity.class);
        return Robolectric.buildActivity(LivePersonInfoActivity.class, intent.putExtra("liveCenterInfo", info))
                .setup().get();
    }

    @Test
    public void profileWithoutUserInfoCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePersonInfoActivity.class);
        // Without the liveCenterInfo extra, the editor finishes itself during setup.
        assertTrue(Robolectric.buildActivity(LivePersonInfoActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void profileShowsTheStoredValuesOrTheirPlaceholders() {
        StubServer server = TestServer.get();
        LivePersonInfoActivity red = openProfile(server, "100002");
        assertEquals("小红", text(red, R.id.tv_nickname));
        assertEquals("女", text(red, R.id.tv_sex));
        // Age is shown as the current year minus the birth year, and the stub stores 1995 for
        // account 100002.
        assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 1995), text(red, R.id.tv_age));
        assertEquals("喜欢唱歌", text(red, R.id.tv_sign));

        LivePersonInfoActivity ming = openProfile(server, "100001");
        assertEquals("男", text(ming, R.id.tv_sex));
        // Account 100001 has no stored birthday or signature, so the placeholders are shown
        // instead.
        assertEquals("保密", text(ming, R.id.tv_age));
        assertEquals("写点什么介绍自己吧", text(ming, R.id.tv_sign));
    }

    @Test
    public void editedNicknameSexBirthdayAndSignAreSavedAndReturned() {
        final StubServer server = TestServer.get();
        LivePersonInfoActivity page = openProfile(server, "100002");

        // The nickname and signature edits each start a sub-screen for a result. The current value
        // is sent as an extra, and the value returned in the reply replaces the field.
        page.findViewById(R.id.layout_nickname).performClick();
        Intent nickname = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("小红", nickname.getStringExtra("nickname"));
        shadowOf(page).receiveResult(nickname, Activity.RESULT_OK, new Intent().putExtra("nickname", "红红"));
        page.findViewById(R.id.layout_sign).performClick();
        Intent sign = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("sign", "周末直播"));

        page.findViewById(R.id.layout_sex).performClick();
        // btn1 in the sex popup selects male, which the returned info stores as "1".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn1).performClick();
        assertEquals("男", text(page, R.id.tv_sex));

        page.findViewById(R.id.layout_age).performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) date.getContentView().findViewById(R.id.date_picker)).updateDate(2000, 4, 20);
        date.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 2000), text(page, R.id.tv_age));

        uploaded(server, page);
        page.findViewById(R.id.text_titlebar_right).performClick();
        // Saving waits for the server. The screen finishes only after it answers, showing the
        // success toast and returning the edited info.
        TestServer.await(page::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        LiveUserInfo back = (LiveUserInfo) shadowOf(page).getResultIntent().getSerializableExtra("liveCenterInfo");
        assertEquals("红红", back.getNickname());
        // The birthday is checked on the server in yyyyMMdd form rather than in the returned info.
        assertEquals("20000520", get(server, "live/userinfo?accid=100002").getAsJsonObject("userinfo")
                .get("age").getAsString());
        assertEquals("1", back.getSex());
        assertEquals("周末直播", back.getIntroduce());
    }

    @Test
    public void futureBirthdayIsNotKept() {
        StubServer server = TestServer.get();
        LivePersonInfoActivity page = openProfile(server, "100002");
        page.findViewById(R.id.layout_age).performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar next = Calendar.getInstance();
        ((DatePicker) date.getContentView().findViewById(R.id.date_picker)).updateDate(
                next.get(Calendar.YEAR) + 1, 0, 1);
        date.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("生日不能晚于今天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenNicknameIsRefusedByTheServer() {
        StubServer server = TestServer.get();
        LivePersonInfoActivity page = openProfile(server, "100002");
        page.findViewById(R.id.layout_nickname).performClick();
        Intent nickname = shadowOf(page).getNextStartedActivityForResult().intent;
        // This nickname belongs to another stub user, so the server rejects it. The page stays
        // open and the stored nickname is unchanged.
        shadowOf(page).receiveResult(nickname, Activity.RESULT_OK, new Intent().putExtra("nickname", "主播小鱼"));
        uploaded(server, page);
        page.findViewById(R.id.text_titlebar_right).performClick();
        TestServer.await(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals("小红", get(server, "live/userinfo?accid=100002").getAsJsonObject("userinfo")
                .get("nickname").getAsString());
    }

    @Test
    public void firstSetupNeedsANewAvatarAndNickname() {
        StubServer server = TestServer.get();
        // Account 100001 gets a new avatar but keeps its nickname. Saving therefore shows a dialog
        // and leaves the screen open.
        LivePersonInfoActivity page = openProfile(server, "100001");
        uploaded(server, page);
        page.findViewById(R.id.text_titlebar_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }
}
