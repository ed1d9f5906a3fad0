/*
 * Runs the first-start guide under Robolectric: a pager of guide pages, an enter button that shows
 * only on the last page, and the hand-off to MainActivity that finishes the guide. A second launch
 * after entering skips the pages. The last test sets the entered flag directly and feeds the
 * guide's forward intent to MainActivity. It then waits on the test server and checks the switches
 * and bonus value stored in preferences, the invite entry they make visible, and the share image
 * the QR screen writes.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.share.utils.ShareFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void aFirstStartShowsThePagesAndEntersFromTheLast() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide_bg);
        View button = guide.findViewById(R.id.bt_guide_experice);

        assertFalse(guide.isFinishing());
        // Four pages means index 3 is the last; jumping there with smoothScroll false changes the
        // page at once, so the button's visibility can be read straight after.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, button.getVisibility());
        // On the last page the button takes over and the row of page dots is hidden.
        assertEquals(View.GONE, guide.findViewById(R.id.ll_guide_points).getVisibility());

        button.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void onceEnteredTheGuideGoesStraightToMainLoggedInOrNot() {
        // The first launch and click mark the guide as entered; the second build in the same test
        // must then start MainActivity at once, here with the account marked online.
        Robolectric.buildActivity(GuideActivity.class).setup().get().findViewById(R.id.bt_guide_experice).performClick();
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
                .edit().putBoolean("online", true).commit();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theHomeStoresTheServersSwitchesForTheScreens() {
        TestServer.get();
        Context app = RuntimeEnvironment.getApplication();
        // Setting "isentered" by hand makes this GuideActivity only forward, and its started
        // intent is handed to MainActivity so the home screen starts as a real launch would.
        PrefUtils.putBoolean(app, "isentered", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        // A non-empty "tdcodebg" value marks the server's answer as stored; the switches read
        // below are expected to be set by then.
        TestServer.await(() -> !PrefUtils.getString(app, "tdcodebg", "").isEmpty());

        assertTrue(PrefUtils.getBoolean(app, "live_comment", false) && PrefUtils.getBoolean(app, "live_present", false));
        assertEquals(View.VISIBLE, Robolectric.buildActivity(InviteFriendActivity.class).setup().get()
                .findViewById(R.id.bonus_item_invite_friends).getVisibility());
        assertEquals("50", PrefUtils.getString(app, "zhuangbility_bonus", ""));
        // The QR screen gets a share link carrying a code, and the test waits until it has written
        // "1.png" through ShareFileUtils.
        Intent qrcode = new Intent(app, QrcodeInviteActivity.class).putExtra("share_url", "http://localhost/invite/share?code=255T");
        Robolectric.buildActivity(QrcodeInviteActivity.class, qrcode).setup();
        TestServer.await(() -> ShareFileUtils.getShareFile(app, "1.png").exists());
    }
}
