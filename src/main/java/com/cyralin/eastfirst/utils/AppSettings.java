/*
 * A process-wide list of live activities; pages add and remove themselves, and ActivityUtils reads
 * the size to tell whether the last page is closing.
 */
package com.cyralin.eastfirst.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行中的页面栈
 */
public class AppSettings {

    private static final AppSettings instance = new AppSettings();

    private final List<Activity> activities = new ArrayList<>();

    public static AppSettings getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are allowed: adding the same page twice counts it twice, and each remove
        // drops only one entry.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 打开的页面数
     */
    public int getActivityCount() {
        return activities.size();
    }
}
