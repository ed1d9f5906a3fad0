/*
 * Keeps the chosen body font size as an index stored in preferences, behind a
 * per-application-context singleton.
 */
package com.cyralin.eastfirst.settings;

import android.content.Context;

import com.cyralin.common.utils.prefs.PrefUtils;

/**
 * 正文字号的选择：array/font_size_item_name 中的序号，默认“中”
 */
public class FontSizeSettings {

    private static final String KEY_FONT_SIZE_INDEX = "font_size_index";

    private static FontSizeSettings instance;

    private final Context mContext;

    private FontSizeSettings(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FontSizeSettings getInstance(Context context) {
        // The instance is rebuilt whenever the caller's application context differs from the
        // stored one, for example when a new application object is created in a test run.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new FontSizeSettings(context);
        }
        return instance;
    }

    public int getFontSizeIndex() {
        // With nothing stored, index 1 is returned: the second entry of the size list.
        return PrefUtils.getInt(mContext, KEY_FONT_SIZE_INDEX, 1);
    }

    public void setFontSizeIndex(int index) {
        // Stores whatever index it is given; no range check happens here, so callers must pass a
        // valid index into the size list.
        PrefUtils.putInt(mContext, KEY_FONT_SIZE_INDEX, index);
    }
}
