/*
 * A shared UI toolbox. It finds the application context, reads resources and converts units, shows
 * toasts and runs code on the main thread. It also sets the status bar color, decides the
 * mobile-data prompt once per process, holds the body font sizes, and looks up channels by name.
 * Most helpers depend on getContext returning a non-null context.
 */
package com.cyralin.eastfirst.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.net.NetworkTypeUtils;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;

import java.util.List;

/**
 * 界面工具：应用上下文、资源、尺寸换算、提示、主线程
 */
public class ToastUtils {

    /**
     * Created when the class loads and bound to the main looper, so posts always run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 应用上下文
     */
    public static Context getContext() {
        try {
            // Reaches the hidden ActivityThread.currentApplication method by reflection; any
            // failure returns null instead of throwing.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * dp 转 px
     */
    public static int dip2px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5
        // px.
        return (int) (dp * density + 0.5f);
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    public static void showToast(String text) {
        // The short toast uses the application context, not a page.
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在主线程执行
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once and in order; from any other thread it is
        // queued to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 页面初始化：按日夜间模式设置状态栏颜色
     */
    public static void init(Activity activity) {
        // Status bar colors can only be set from API 21 onward, so older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(
                    AppGlobals.nightMode ? R.color.status_bar_night : R.color.status_bar_day));
        }
    }

    // 本次运行中是否已给过流量提示
    private static boolean flowPrompted;

    /**
     * 移动网络下播放视频前是否要先给流量提示：每次运行只提示一次，之后只用 toast 提醒
     */
    public static boolean needFlowPrompt(Context context) {
        // Outside mobile data the flag is not used up, so the first call made on mobile data still
        // returns true.
        if (!isMobileNetwork(context) || flowPrompted) {
            return false;
        }
        // The flag is static, so the prompt is given once per process; after a restart it is given
        // again.
        flowPrompted = true;
        return true;
    }

    public static boolean isMobileNetwork(Context context) {
        return NetworkTypeUtils.getNetworkType(context) == NetworkTypeUtils.TYPE_MOBILE;
    }

    /**
     * 正文字号（sp）
     */
    public static final int FONT_SMALL = 15;
    public static final int FONT_MIDDLE = 17;
    public static final int FONT_BIG = 19;
    public static final int FONT_BIGGEST = 21;

    /**
     * Mutable and starting at the middle size; code that changes the font updates it here.
     */
    public static int currentFontSize = FONT_MIDDLE;

    /**
     * 频道在列表中的位置（按名称）；没有时为 -1
     */
    public static int indexOfChannel(List<TitleInfo> channels, String name) {
        for (int i = 0; i < channels.size(); i++) {
            // Uses an exact, case-sensitive match; with duplicate names the first position wins.
            if (channels.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
