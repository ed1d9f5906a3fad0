/*
 * Checks that the comment-likes screen shows its title and a single liker row, and that its back
 * button closes the screen.
 */
package com.cyralin.eastfirst.business.commentary.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentZanListActivityTest {

    @Test
    public void showsTheLikersAndGoesBack() {
        CommentZanListActivity activity = Robolectric.buildActivity(CommentZanListActivity.class).setup().get();

        assertEquals("赞过的人", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The list adapter holds exactly one row. No server is started in this test, so the row
        // cannot have come from it.
        assertEquals(1, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
