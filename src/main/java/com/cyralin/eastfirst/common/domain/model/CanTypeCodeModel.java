/*
 * Asks the server whether the current account may enter an invite code. The accid sent is null
 * when offline, and the InviteFriendNewCheckInfo reply reaches the caller's callback
 * asynchronously.
 */
package com.cyralin.eastfirst.common.domain.model;

import com.cyralin.eastfirst.common.data.remote.api.InviteService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.utils.ToastUtils;

import retrofit2.Callback;

/**
 * 当前账号能否填写邀请码，以及邀请人可得的金额
 */
public class CanTypeCodeModel {

    public void canTypeCode(Callback<InviteFriendNewCheckInfo> callback) {
        LoginHelper helper = LoginHelper.getInstance(ToastUtils.getContext());
        String accid = helper.isLogin() ? helper.getAccountId() : null;
        ServiceGenerator.createService(InviteService.class).canTypeCode(accid).enqueue(callback);
    }
}
