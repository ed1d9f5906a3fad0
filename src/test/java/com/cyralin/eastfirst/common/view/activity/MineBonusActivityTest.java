/*
 * Checks that the bonus screen shows the stub server's amount for a logged-in account. Account
 * 100001 is saved through LoginHelper with login type 1, the activity is launched, and the test
 * waits until tv_bonus reads the expected value.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.content.Context;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.TestServer;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineBonusActivityTest {

    @Test
    public void showsTheLoggedInUsersBonus() {
        TestServer.get();
        Context app = RuntimeEnvironment.getApplication();
        LoginInfo info = new LoginInfo();
        info.setAccid("100001");
        LoginHelper.getInstance(app).saveLoginInfo(app, info, 1);

        MineBonusActivity activity = Robolectric.buildActivity(MineBonusActivity.class).setup().get();
        TextView bonus = activity.findViewById(R.id.tv_bonus);
        // The await is the only check here, because the text is filled asynchronously from the
        // server's reply.
        TestServer.await(() -> "8.80元".equals(bonus.getText().toString()));
    }
}
