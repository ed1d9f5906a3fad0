/*
 * Per-ad tag that stores the ad's container view and reports download stages as "gl_ad_download"
 * events.
 */
package com.cyralin.eastfirst.business.ad.bean;

import android.view.View;

import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

/**
 * 自有广告的统计标签：记住展示广告的视图，上报下载各阶段
 */
public class GLAdTag {

    private View adContainer;

    public void setAdContainer(View adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * 标签不拦截点击：打开页面和点击统计由调用方完成
     */
    public boolean handleClick(View clickTarget, TopNewsInfo info, String pgtype) {
        // Always returns false, so the caller's own click handling runs.
        return false;
    }

    /**
     * @param type 3 开始下载，4 下载完成，5 可以安装
     */
    public void report(int type) {
        EventReporter.onEvent("gl_ad_download", String.valueOf(type));
    }
}
