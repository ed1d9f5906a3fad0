/*
 * Stores the push switch under push_state via PrefUtils with ToastUtils' context; any int is
 * written as given.
 */
package com.cyralin.eastfirst.common.domain.interactor.helper;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 推送开关状态（1 开，0 关）
 */
public class PushStateHelper {

    public static final String KEY_PUSH_STATE = "push_state";

    public static void setPushState(int state) {
        PrefUtils.putInt(ToastUtils.getContext(), KEY_PUSH_STATE, state);
    }
}
