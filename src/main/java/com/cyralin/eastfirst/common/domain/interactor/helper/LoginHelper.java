/*
 * Keeps login state in the private "account" preferences as three entries: LoginInfo as JSON, the
 * login type and the online flag. Every getter reads preferences afresh, so the instance caches
 * nothing but the application context. getAccountId, getLoginType, getAccountInfo and
 * getInviteCode check the online flag. So after logout the saved info is still readable through
 * getLoginInfo and getPlatform, while those four report null or 0.
 */
package com.cyralin.eastfirst.common.domain.interactor.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.common.utils.DisplayUtils;
import com.cyralin.eastfirst.common.domain.model.AccountInfo;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录状态：登录信息与在线标记保存在 "account" 偏好里
 */
public class LoginHelper {

    private static final String PREFS = "account";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_INFO = "login_info";
    private static final String KEY_TYPE = "login_type";

    private static LoginHelper instance;

    private final Context context;

    private LoginHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new instance replaces the held one when the caller's application context differs from the
     * one it holds.
     */
    public static synchronized LoginHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LoginHelper(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return prefs().getBoolean(KEY_ONLINE, false);
    }

    /**
     * 保存登录信息并置为在线
     *
     * @param loginType 登录方式；4 只保存账号信息（如记住的密码），不改变登录状态
     */
    public void saveLoginInfo(Context context, LoginInfo info, int loginType) {
        // isLogin and getLoginType here read the old values, before this edit commits. With type 4
        // while online as type 2, type 2 and the online flag stay. With type 4 while offline, type
        // 0 is written and online stays false. Any other type, say 1, is written and sets online.
        prefs().edit()
                .putString(KEY_INFO, new Gson().toJson(info))
                .putInt(KEY_TYPE, loginType == 4 ? getLoginType() : loginType)
                .putBoolean(KEY_ONLINE, loginType != 4 || isLogin())
                .commit();
    }

    public LoginInfo getLoginInfo(Context context) {
        String json = prefs().getString(KEY_INFO, null);
        // Returns null when nothing was ever saved.
        return json == null ? null : new Gson().fromJson(json, LoginInfo.class);
    }

    /**
     * 当前登录账号的 accid，未登录时为 null
     */
    public String getAccountId() {
        LoginInfo info = getLoginInfo(context);
        return info == null || !isLogin() ? null : info.getAccid();
    }

    /**
     * 当前的登录方式，未登录时为 0
     */
    public int getLoginType() {
        return isLogin() ? prefs().getInt(KEY_TYPE, 0) : 0;
    }

    /**
     * 退出登录：清除在线标记，保留账号信息（getLoginInfo）以便下次填写
     */
    public void logout(Context context) {
        prefs().edit().putBoolean(KEY_ONLINE, false).commit();
    }

    /**
     * 刷新登录状态：在线却已没有登录信息时置为离线
     */
    public void refreshLoginState() {
        if (isLogin() && getLoginInfo(context) == null) {
            logout(context);
        }
    }

    /**
     * 保存的账号所属平台：1 手机号，3 QQ，4 微信，5 微博；没有时为 0
     */
    public int getPlatform() {
        LoginInfo info = getLoginInfo(context);
        return info == null ? 0 : info.getPlatform();
    }

    /**
     * 当前登录的账号，未登录时为 null
     */
    public AccountInfo getAccountInfo() {
        return isLogin() && getAccountId() != null ? new AccountInfo(getAccountId()) : null;
    }

    /**
     * 按登录方式列出保存的登录信息（每种方式一份）
     */
    public Map<Integer, LoginInfo> getAllLoginInfo(Context context) {
        // The map holds at most one entry, keyed by the current type, so an offline user's info
        // lands under key 0.
        Map<Integer, LoginInfo> all = new HashMap<>();
        LoginInfo info = getLoginInfo(context);
        if (info != null) {
            all.put(getLoginType(), info);
        }
        return all;
    }

    public void loadAvatar(ImageView imageView, LoginInfo info) {
        // info must not be null; only its figureurl is used.
        ImageLoader.loadAvatarImage(context, imageView, info.getFigureurl());
    }

    /**
     * 我的邀请码，未登录时为 null
     */
    public String getInviteCode() {
        return isLogin() && getAccountId() != null ? DisplayUtils.encodeAccid(getAccountId()) : null;
    }
}
