/*
 * Checks deep links in the app's own scheme: each browsable VIEW link must resolve through the
 * manifest to exactly one handler, which starts a page with the decoded article address in its
 * "url" extra and finishes itself. A link with a path the handlers do not accept starts nothing,
 * and the handler still finishes.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5JumpActivityTest {

    private static final String NEWS = "https%3A%2F%2Fnews.example%2Fh5%2F1";

    /** The link as a browser hands it on: the activity the system resolves it to, started with it. */
    private static Activity follow(String link, Class<? extends Activity> expected) {
        // Only activities whose intent filter declares CATEGORY_BROWSABLE match, so the query sees
        // what a browser would.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one match means the link opens without a chooser and lands on the expected
        // handler.
        assertEquals(1, found.size());
        assertEquals(expected.getName(), found.get(0).activityInfo.name);
        // queryIntentActivities only resolves; the intent gets an explicit component before the
        // activity is started with it.
        intent.setClassName(RuntimeEnvironment.getApplication(), expected.getName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void aNewsLinkOpensTheNewsPage() {
        Activity activity = follow("xkbtoutiao://news/newsdetail?url=" + NEWS + "&title=T",
                H5JumpHandleActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The news host is forwarded to IntegralActivity with the decoded address.
        assertEquals(IntegralActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example/h5/1", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMediaLinkOpensTheNewsPage() {
        Activity activity = follow("xkbtoutiao://media/newsdetail?url=" + NEWS + "&preload=1&position=1",
                H5JumpToDetailMediaActivity.class);
        assertEquals("https://news.example/h5/1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkWithAnotherPathOpensNothing() {
        // Each handler is built with an explicit class, so its own path check is tested rather
        // than intent-filter matching.
        for (Class<? extends Activity> entry : new Class[]{H5JumpHandleActivity.class, H5JumpToDetailMediaActivity.class}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xkbtoutiao://news/other?url=" + NEWS))
                    .setClassName(RuntimeEnvironment.getApplication(), entry.getName());
            Activity activity = Robolectric.buildActivity(entry, intent).setup().get();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.isFinishing());
        }
    }
}
