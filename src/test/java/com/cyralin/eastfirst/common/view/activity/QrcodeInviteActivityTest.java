/*
 * Robolectric tests for the QR invite screen, opened with a share_url extra that carries an invite
 * code. The first test writes a yellow image file and points the "tdcodebg" pref at it with x, y
 * and wh fields. It then checks that the QR image is drawn, sized to wh and composed into share
 * files. The second test checks that the share buttons refuse when the target apps are missing or
 * no network is active.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.business.share.utils.ShareFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QrcodeInviteActivityTest {

    private static QrcodeInviteActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeInviteActivity.class);
        intent.putExtra("share_url", "http://localhost/invite/share?code=255T");
        return Robolectric.buildActivity(QrcodeInviteActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCodeAndComposesTheChosenBackgrounds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A real PNG file is written because the pref holds a file path in its img array, not
        // image data.
        File background = new File(app.getCacheDir(), "bg.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(background)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PrefUtils.putString(app, "tdcodebg", "{\"img\":[\"" + background.getAbsolutePath()
                + "\"],\"x\":\"20\",\"y\":\"30\",\"wh\":\"100\"}");

        QrcodeInviteActivity activity = open();

        assertNotNull(((ImageView) activity.findViewById(R.id.activity_qrcode_invite_iv_qrcode)).getDrawable());
        // The share QR view's width must equal the pref's wh value of 100.
        assertEquals(100, activity.findViewById(R.id.iv_share_qrcode).getLayoutParams().width);
        // Composition finishes in the background. One file is named after the background's index 0
        // and the other is the default one, so the test waits until both exist.
        TestServer.await(() -> ShareFileUtils.getShareFile(app, "0.png").exists()
                && ShareFileUtils.getShareFile(app, "default.png").exists());
    }

    @Test
    public void sharesOnlyToInstalledAppsAndWithANetwork() {
        QrcodeInviteActivity activity = open();

        // Robolectric has no share-target apps installed, so the first two buttons only toast that
        // the app is missing.
        activity.findViewById(R.id.activity_qrcode_invite_ll_weixin).performClick();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.activity_qrcode_invite_ll_qzone).performClick();
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast());

        // Clearing the active network makes the third button report the network as unavailable
        // instead of sharing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.activity_qrcode_invite_ll_qq).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络不可用"));
    }
}
