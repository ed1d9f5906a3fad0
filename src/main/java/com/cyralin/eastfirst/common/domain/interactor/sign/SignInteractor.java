/*
 * The eager single instance holds no state: each getSignEntity call reads the sign_entity
 * preference through PrefUtils with ToastUtils' context and parses it with a new Gson.
 */
package com.cyralin.eastfirst.common.domain.interactor.sign;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.common.domain.model.SignEntity;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.google.gson.Gson;

/**
 * 签到：签到后服务器回复的签到状态以 JSON 保存在偏好 "sign_entity" 里
 */
public class SignInteractor {

    private static final SignInteractor instance = new SignInteractor();

    public static SignInteractor getInstance() {
        return instance;
    }

    /**
     * 最近一次签到的状态，还没有签到过时为 null
     */
    public SignEntity getSignEntity() {
        String json = PrefUtils.getString(ToastUtils.getContext(), "sign_entity", null);
        return json == null ? null : new Gson().fromJson(json, SignEntity.class);
    }
}
