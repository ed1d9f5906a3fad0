package com.cyralin.eastfirst.common.presentation.model.bonus;

import android.content.Context;

import com.cyralin.common.base.TaskCallback;
import com.cyralin.eastfirst.common.data.remote.api.InviteService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.BonusMoney;
import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 历史总收入（晒收入）
 */
public class BonusMoneyModel {

    public void requestBonusMoney(Context context, final TaskCallback callback) {
        LoginHelper helper = LoginHelper.getInstance(context);
        final String accid = helper.isLogin() ? helper.getAccountId() : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BonusMoney bonusMoney = ServiceGenerator.createService(InviteService.class)
                            .getBonusMoney(accid).execute().body();
                    if (!callback.doInBackground(bonusMoney)) {
                        ToastUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCompleted();
                            }
                        });
                    }
                } catch (final Exception e) {
                    ToastUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
