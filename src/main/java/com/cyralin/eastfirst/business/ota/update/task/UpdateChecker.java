/*
 * Asks the server whether a newer version exists and reports the answer as a toast. check sends
 * the current app version to the configured url, and the callback maps the reply to one of three
 * toasts. A missing body or a code other than "0" goes through the callback's own onFailure, so
 * bad replies and network errors show the same message.
 */
package com.cyralin.eastfirst.business.ota.update.task;

import android.content.Context;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.ota.update.model.UpdateInfo;
import com.cyralin.eastfirst.common.data.remote.service.ApiService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.AppInfoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 检查更新：把当前版本号交给服务器，提示有无新版本
 */
public class UpdateChecker {

    private final Context mContext;

    /**
     * @param type 1：在设置页手动检查
     */
    public UpdateChecker(Context context, int type) {
        mContext = context;
    }

    public void check() {
        ServiceGenerator.createService(ApiService.class)
                .checkUpdate(AppConstants.updateCheckUrl, AppInfoUtils.getAppVersion())
                .enqueue(new Callback<UpdateInfo>() {
                    @Override
                    public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
                        UpdateInfo info = response.body();
                        // Example: a body of {code:"1"} or an empty body both end in the
                        // check-failed toast.
                        if (info == null || !"0".equals(info.getCode())) {
                            onFailure(call, null);
                        } else if (info.isUpdate()) {
                            // update_new_version takes two format arguments, the version first and
                            // then the description; it uses the long duration because it has more
                            // text.
                            MToast.showToast(mContext, mContext.getString(R.string.update_new_version,
                                    info.getVersion(), info.getDesc()), Toast.LENGTH_LONG);
                        } else {
                            MToast.showToast(mContext, R.string.update_latest, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateInfo> call, Throwable t) {
                        // t is null when this is reached from onResponse, so it is never read
                        // here.
                        MToast.showToast(mContext, R.string.update_check_failed, Toast.LENGTH_SHORT);
                    }
                });
    }
}
