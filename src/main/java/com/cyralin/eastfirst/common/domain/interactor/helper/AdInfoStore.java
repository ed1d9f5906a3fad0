/*
 * One process-wide map passes ad data between pages, and each access locks the single instance.
 * get keeps the entry, which goes away only through remove or a later put under the same key.
 */
package com.cyralin.eastfirst.common.domain.interactor.helper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面之间传递的广告信息：按键暂存，取走后删除
 */
public class AdInfoStore {

    private static AdInfoStore instance;

    private final Map<String, Object> store = new HashMap<>();

    public static synchronized AdInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdInfoStore();
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        store.put(key, value);
    }

    public synchronized Object get(String key) {
        return store.get(key);
    }

    public synchronized void remove(String key) {
        store.remove(key);
    }
}
