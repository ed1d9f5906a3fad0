/*
 * Keeps the subscribed and other channel lists in memory and mirrors them to preferences as Gson
 * JSON under two keys. The constructor loads both lists, and getInstance rebuilds the singleton
 * when the application context changes. The getters hand out the live lists, so callers edit them
 * directly and must call saveChannels to persist the changes.
 */
package com.cyralin.eastfirst.business.channel.data.local.manager;

import android.content.Context;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地频道：我的频道（已订阅）和其他频道，保存在偏好里。
 * 两个列表是同一份，各页面改动后由 saveChannels 保存。
 */
public class ChannelManager {

    private static final String KEY_SUBSCRIBED = "channels_subscribed";
    private static final String KEY_OTHERS = "channels_others";

    private static ChannelManager instance;

    private final Context context;
    /**
     * Both lists are final and never replaced, so references handed out stay valid after
     * setChannels.
     */
    private final ArrayList<TitleInfo> subscribedChannels = new ArrayList<TitleInfo>();
    private final ArrayList<TitleInfo> otherChannels = new ArrayList<TitleInfo>();

    private ChannelManager(Context context) {
        this.context = context.getApplicationContext();
        read(KEY_SUBSCRIBED, subscribedChannels);
        read(KEY_OTHERS, otherChannels);
    }

    public static synchronized ChannelManager getInstance(Context context) {
        // A different application context recreates the instance, which reloads both lists from
        // preferences.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ChannelManager(context);
        }
        return instance;
    }

    public List<TitleInfo> getSubscribedChannels() {
        return subscribedChannels;
    }

    public List<TitleInfo> getOtherChannels() {
        return otherChannels;
    }

    public boolean hasChannels() {
        return !subscribedChannels.isEmpty();
    }

    /**
     * 用服务器的频道列表建立本地频道：选中的进我的频道，其余进其他频道
     */
    public void setChannels(List<TitleInfo> channels) {
        subscribedChannels.clear();
        otherChannels.clear();
        // Only selected == 1 means subscribed. Any other value goes to the other list, and server
        // order is kept in both.
        for (TitleInfo info : channels) {
            (info.getSelected() == 1 ? subscribedChannels : otherChannels).add(info);
        }
        saveChannels();
    }

    public void saveChannels() {
        Gson gson = new Gson();
        PrefUtils.putString(context, KEY_SUBSCRIBED, gson.toJson(subscribedChannels));
        PrefUtils.putString(context, KEY_OTHERS, gson.toJson(otherChannels));
    }

    private void read(String key, List<TitleInfo> into) {
        // A missing key leaves the list empty, so hasChannels stays false until channels are set.
        String json = PrefUtils.getString(context, key, null);
        if (json != null) {
            List<TitleInfo> list = new Gson().fromJson(json, new TypeToken<List<TitleInfo>>() {
            }.getType());
            into.addAll(list);
        }
    }
}
