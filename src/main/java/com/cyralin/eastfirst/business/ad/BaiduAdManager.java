/*
 * Holds one process-wide SDK ad loader, created and initialized on first use, and uses it to load
 * ads as NewsEntity items and to attach their tags to list views.
 */
package com.cyralin.eastfirst.business.ad;

import android.content.Context;
import android.view.View;

import com.ad.sdk.core.SdkAdLoader;
import com.ad.sdk.core.SdkAdLoaderImpl;
import com.ad.sdk.core.SdkAdTag;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.ad.bean.GLAdTag;
import com.cyralin.eastfirst.common.domain.model.BaiDuAdStatisticsInfo;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;

import java.util.List;

public class BaiduAdManager {

    private static BaiduAdManager instance;
    private Context context;
    private SdkAdLoader sdkClient;

    private BaiduAdManager(Context ctx) {
        context = ctx;
        sdkClient = new SdkAdLoaderImpl(context);
        sdkClient.init();
    }

    /**
     * Double-checked creation: the fast path skips locking once the instance exists. The
     * application context is stored so the singleton does not keep an Activity alive, and later
     * calls ignore their ctx argument.
     */
    public static BaiduAdManager getInstance(Context ctx) {
        if (instance != null) {
            return instance;
        }
        synchronized (BaiduAdManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new BaiduAdManager(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Releases the loader but keeps the instance, so getInstance keeps returning this same object
     * afterwards.
     */
    public void release() {
        sdkClient.release();
    }

    /**
     * Asks the loader for ads with page number "1" and the device tag as position, and returns
     * whatever loadAds gives back.
     */
    public List<NewsEntity> fetchBaiduAds(String pgtype, String newstype, String url) {
        List<NewsEntity> newsEntities = null;
        if (newsEntities == null || newsEntities.size() <= 0) {

            BaiDuAdStatisticsInfo info = new BaiDuAdStatisticsInfo();
            info.setPgtype(pgtype);
            info.setNewstype(newstype);
            info.setUrl(url);
            info.setPosition(AppGlobals.deviceTag);
            info.setAdpgnum("1");
            newsEntities = sdkClient.loadAds(info);
        }
        return newsEntities;
    }

    public void checkAdTag(NewsEntity newsEntity, View convertView) {
        if (newsEntity != null) {
            SdkAdTag adTag = newsEntity.getAdTag();
            if (adTag != null) {
                if (adTag.handleClick(convertView)) {
                    return;
                }
            }
        }
    }

    /**
     * Same binding as AdNewsHelper.bindAdContainer without the DSP tag; it needs a non-null entry.
     */
    public void bindAdView(NewsEntity newsEntity, View convertView) {
        SdkAdTag adTag = newsEntity.getAdTag();
        if (adTag != null) {
            adTag.setAdContainer(convertView);
        }

        if ("1".equals(newsEntity.getIsadv()) && !"1".equals(newsEntity.getIsdsp())) {
            GLAdTag glAdTag = newsEntity.getGlAdTag();
            if (glAdTag != null) {
                glAdTag.setAdContainer(convertView);
            }
        }
    }
}
