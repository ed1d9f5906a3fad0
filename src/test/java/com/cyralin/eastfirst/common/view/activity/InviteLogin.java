package com.cyralin.eastfirst.common.view.activity;

import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;

import org.robolectric.RuntimeEnvironment;

/** Logs a seeded user in through LoginHelper's own storage, as a login leaves it. */
final class InviteLogin {

    private InviteLogin() {
    }

    static void as(String accid, String nickname, String regDate) {
        LoginInfo info = new LoginInfo();
        info.setAccid(accid);
        info.setNickname(nickname);
        info.setRegDate(regDate);
        LoginHelper.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(RuntimeEnvironment.getApplication(), info, 1);
    }
}
