/*
 * Starts the go-live flow by fetching the current account's live profile asynchronously. Only when
 * the reply has stat 0 and a profile does it open the profile page, with the source code and the
 * profile as extras. Any other outcome, including a network failure, shows the load-failure toast
 * instead.
 */
package com.cyralin.eastfirst.business.live.module.helper;

import android.app.Activity;
import android.content.Intent;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.live.data.model.LiveCenterInfo;
import com.cyralin.eastfirst.business.live.data.remote.LiveService;
import com.cyralin.eastfirst.business.live.view.activity.LivePersonInfoActivity;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 开直播：取当前账号的直播资料，先到个人信息页确认，保存后进入创建直播间
 */
public class LiveLauncher {

    /**
     * @param source 来源，传给个人信息页的 "from"（7、8 保存后去创建直播间）
     */
    public static void launch(final Activity activity, final int source) {
        String accid = LoginHelper.getInstance(activity).getAccountId();
        ServiceGenerator.createService(LiveService.class).getUserInfo(accid).enqueue(new Callback<LiveCenterInfo>() {
            @Override
            public void onResponse(Call<LiveCenterInfo> call, Response<LiveCenterInfo> response) {
                LiveCenterInfo info = response.body();
                if (info == null || info.getStat() != 0 || info.getUserinfo() == null) {
                    // A bad reply is sent into onFailure with a null throwable so the toast is
                    // shown from one place, and onFailure never reads t.
                    onFailure(call, null);
                    return;
                }
                Intent intent = new Intent(activity, LivePersonInfoActivity.class);
                // The extra keys "from" and "liveCenterInfo" must match what the receiving page
                // reads, and the profile can be put in the Intent because LiveUserInfo is
                // Serializable.
                intent.putExtra("from", source);
                intent.putExtra("liveCenterInfo", info.getUserinfo());
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(Call<LiveCenterInfo> call, Throwable t) {
                ToastUtils.showToast(activity.getString(R.string.live_load_failure));
            }
        });
    }
}
