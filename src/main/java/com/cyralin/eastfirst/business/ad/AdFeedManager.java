/*
 * Loads feed and open-screen ads through AdModel, holds the returned items, inserts them into a
 * news list and posts show statistics. The request callbacks sort each response into one of two
 * buffers by the first item's isdsp flag. A value of "1" goes to the DSP buffer and anything else
 * goes to the backup buffer. fillAds inserts from the DSP buffer if it has items and otherwise
 * from the backup buffer, and each insert pass empties the buffer it used. One shared instance
 * owns both buffers, and every public load or fill call does nothing unless the "profit_ori_xxl"
 * preference is true.
 */
package com.cyralin.eastfirst.business.ad;

import android.content.Context;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.business.ad.bean.DspAdStatistToServerParams;
import com.cyralin.eastfirst.business.ad.bean.GLAdTag;
import com.cyralin.eastfirst.business.newsstream.data.model.InformationEntity;
import com.cyralin.eastfirst.common.data.net.callback.BaseObserver;
import com.cyralin.eastfirst.common.domain.model.AdModel;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：广告管理类  主要封装广告加载，新闻列表插入广告，上报统计等功能方法
 */

public class AdFeedManager {

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static AdFeedManager instance;
    private List<NewsEntity> dspAds;//普通新闻列表dsp类型广告集合
    private List<NewsEntity> otherAds;//其他类型广告集合
    private Context context;
    private AdModel adModel;//业务实体类--获取各类广告数据及上报统计

    /**
     * Shared callback for statistic posts; it does nothing on response or failure, so reporting
     * results never change the feed.
     */
    private Callback<SimpleHttpResposeEntity> statistCallback = new Callback<SimpleHttpResposeEntity>() {
        @Override
        public void onResponse(Call<SimpleHttpResposeEntity> call, Response<SimpleHttpResposeEntity> response) {
        }

        @Override
        public void onFailure(Call<SimpleHttpResposeEntity> call, Throwable t) {
        }
    };


    /**
     * The unlocked check returns fast once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from building two instances. Keeping the
     * application context means this long-lived object holds no Activity.
     */
    public static AdFeedManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (AdFeedManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new AdFeedManager(context.getApplicationContext());
            return instance;
        }
    }

    private AdFeedManager(Context context) {
        this.context = context;
        if (null == dspAds) {
            dspAds = new ArrayList<>();
        }
        if (null == otherAds) {
            otherAds = new ArrayList<>();
        }
    }

    /**
     * 判断是否为DSP广告
     */
    private boolean isDspList(List<NewsEntity> ads) {
        // Only item 0 decides, so the whole list is classified by its first entry; a null or empty
        // list counts as not DSP.
        if (ads != null && ads.size() > 0) {
            NewsEntity firstAdData = ads.get(0);
            String isDsp = firstAdData.getIsdsp();
            if (firstAdData != null && isDsp != null && isDsp.equals("1")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 从服务器获取广告数据
     */
    public void loadAdFromServer(Context context, String psk, String otherAdType, String slotId, String title, String city, int number) {
        // When the flag is false or absent, no request is made and both buffers keep what they
        // already hold.
        boolean isAdAvaliable = PrefUtils.getBoolean(this.context, "profit_ori_xxl", false);
        if (isAdAvaliable) {
            // Emptying the DSP buffer before the request keeps old DSP ads from being inserted
            // while the new response is pending; the backup buffer is not touched.
            if (null != dspAds) {
                dspAds.clear();
            }

            // Created on the first request with the application context and reused afterwards.
            // reportAdStat relies on this having happened.
            if (null == adModel) {
                adModel = new AdModel(this.context);
            }
            adModel.getAdFromServer(psk, otherAdType, slotId, title, city, number, new FeedAdCallback());
        }

    }

    /**
     * 请求开屏广告
     */
    public void loadOpenScreenAd(Context context, String otherAdType, String adId, int adTagIndex) {
        boolean isAdAvaliable = PrefUtils.getBoolean(this.context, "profit_ori_xxl", false);
        if (isAdAvaliable) {
            if (null == adModel) {
                adModel = new AdModel(this.context);
            }
            // The open-screen response is handled the same way as the feed one, so its items land
            // in the same buffers that fillAds reads.
            adModel.getAdForXxlInopenScreen(otherAdType, adId, adTagIndex, new OpenScreenAdCallback());
        }

    }

    /**
     * 首先取dsp广告数据，
     * 如果为空，取其他类型的广告数据
     */
    public void fillAds(List<NewsEntity> resultData, boolean isNetworkAvailable, DspAdStatistToServerParams dspAdStatistToServerParams) {
        boolean isAdAvaliable = PrefUtils.getBoolean(context, "profit_ori_xxl", false);
        if (isAdAvaliable) {
            // DSP ads take priority: backup ads are used only when the DSP buffer is empty, and
            // the buffer not used keeps its items for a later call.
            if (dspAds != null && dspAds.size() > 0) {
                insertDspAds(resultData, dspAdStatistToServerParams.getAdpgnum(), dspAdStatistToServerParams.getFr_url());
            } else if (otherAds != null && otherAds.size() > 0) {
                insertBackupAds(resultData, isNetworkAvailable, dspAdStatistToServerParams);
            }
        }
    }

    /**
     * 遍历返回的广告数据，目前不做任何处理
     */
    private void scanAdItems(List<NewsEntity> resultData) {
        if (resultData != null) {
            for (int i = resultData.size() - 1; i >= 0; i--) {
                NewsEntity ad = resultData.get(i);
            }
        }
    }

    /**
     * 将服务器请求的广告数据填充到资讯列表中
     *
     * @param dspAdPageNum 广告所在的页数，上报服务器要使用
     */
    public void insertDspAds(List<NewsEntity> resultData, int dspAdPageNum, String fr_url) {
        if (null == dspAds || dspAds.size() == 0) {
            return;
        }

        // The size is read before any insert, so each adidx is checked against the original list
        // length, and addOffset moves the position past ads already inserted. Example: with 10
        // news items and ads at adidx 2, 5 and 12, the first goes to position 2, the second to
        // 5+1=6, and the third is skipped because 12 is not below 10, which leaves 12 items.
        int resultDataSize = resultData.size();
        int addOffset = 0;
        for (int j = 0; j < dspAds.size(); j++) {
            //add adv
            NewsEntity adData = dspAds.get(j);
            int index = adData.getAdidx();
            if (index >= resultDataSize) {
                continue;
            }

            // The page number is stored on the ad before insertion because reportAdStat sends it
            // together with adidx.
            adData.setAdInPageNum(dspAdPageNum);
            adData.setTitledisplay("01000000");
            resultData.add(index + addOffset, adData);

            // A show event is posted for each ad at the moment it is inserted.
            reportAdStat("show", fr_url, adData);

            addOffset++;
        }

        // Clearing the buffer means each loaded batch is inserted at most once, and ads skipped as
        // out of range are dropped with it.
        if (null != dspAds) {
            dspAds.clear();
        }
    }

    /**
     * 上报广告统计
     */
    public void reportAdStat(String aType, String from, NewsEntity adData) {
        // Sends the page number and adidx as strings, with "list" as a fixed value, and uses the
        // shared do-nothing callback.
        adModel.postStatistToServer(aType, from, adData.getUrl(), adData.getAdv_id(), adData.getAccurateurl(),
                "list", "" + adData.getAdInPageNum(), "" + adData.getAdidx(), statistCallback);
    }

    /**
     * 没有dsp广告时取other数据填充广告
     */
    public void insertBackupAds(List<NewsEntity> resultData, boolean isNetworkAvailable, DspAdStatistToServerParams adParams) {
        if (null == otherAds || otherAds.size() == 0) {
            return;
        }

        // Uses the same offset scheme as insertDspAds, but each ad is placed by insertBackupAd,
        // which tags it for reporting instead of posting a show event here.
        int resultDataSize = resultData.size();
        int addOffset = 0;
        for (int j = 0; j < otherAds.size(); j++) {
            //add adv
            int index = otherAds.get(j).getAdidx();
            if (index >= resultDataSize) {
                continue;
            }

            // Passes both the buffer index j and the position already shifted by addOffset.
            insertBackupAd(resultData, j, index + addOffset, adParams);

            addOffset++;
        }

        otherAds.clear();
    }

    private void insertBackupAd(List<NewsEntity> resultData, int j, int index, DspAdStatistToServerParams adParams) {
        // An index equal to the size is allowed and appends at the end; a larger index returns
        // before List.add could throw.
        if (null == resultData || resultData.size() <= 0 || index > resultData.size()) {
            return;
        }
        if (null == otherAds || otherAds.size() == 0) {
            return;
        }

        if (adParams == null)
            return;

        //其他属性(比如上报要使用)
        DspAdStatistToServerParams dspAdStatistToServerParams = adParams.clone();

        if (dspAdStatistToServerParams == null)
            return;

        NewsEntity ad = otherAds.get(j);

        // Each ad works on its own clone, so setting to, idx and adv_id here leaves the caller's
        // params and other ads' params unchanged.
        dspAdStatistToServerParams.setTo(ad.getUrl());
        // idx is the final position in resultData, including the shift from earlier inserts.
        dspAdStatistToServerParams.setIdx("" + index);
        dspAdStatistToServerParams.setAdv_id(ad.getAdv_id());

        // The tag is built from the context, the ad and its cloned params, then stored on the ad.
        GLAdTag glAdTag = new GLAdTag(context, ad, dspAdStatistToServerParams);

        ad.setGlAdTag(glAdTag);
        ad.setTitledisplay("01000000");
        resultData.add(index, ad);
    }

    /**
     * 广告数据回调
     */
    class FeedAdCallback extends BaseObserver {

        /**
         * The last result given to handleResult, read later in onCompleted.
         */
        InformationEntity information;

        @Override
        public boolean handleResult(Object o) {
            // The result is cast to InformationEntity, and storing it always reports success.
            return setInformation((InformationEntity) o);
        }

        public boolean setInformation(InformationEntity information) {
            this.information = information;
            return true;
        }

        @Override
        public void onCompleted() {
            // A missing result or empty data leaves both buffers untouched, while a non-empty
            // response replaces only the buffer it is sorted into.
            if (information != null) {
                List<NewsEntity> resultData = information.getData();
                scanAdItems(resultData);
                if (resultData != null && resultData.size() > 0) { //有广告数据返回
                    boolean isDsp = isDspList(resultData);
                    if (isDsp) {
                        dspAds.clear();
                        dspAds.addAll(resultData);
                    } else {
                        otherAds.clear();
                        otherAds.addAll(resultData);
                    }
                }
            }

        }
    }

    /**
     * 开屏广告回调
     */
    class OpenScreenAdCallback extends BaseObserver {

        /**
         * Same handling as FeedAdCallback, so open-screen results fill the same two buffers.
         */
        InformationEntity information;

        @Override
        public boolean handleResult(Object o) {
            return setInformation((InformationEntity) o);
        }

        public boolean setInformation(InformationEntity information) {
            this.information = information;
            return true;
        }

        @Override
        public void onCompleted() {
            if (information != null) {
                List<NewsEntity> resultData = information.getData();
                scanAdItems(resultData);
                if (resultData != null && resultData.size() > 0) { //有广告数据返回
                    boolean isDsp = isDspList(resultData);
                    if (isDsp) {
                        dspAds.clear();
                        dspAds.addAll(resultData);
                    } else {
                        otherAds.clear();
                        otherAds.addAll(resultData);
                    }
                }
            }

        }
    }
}
