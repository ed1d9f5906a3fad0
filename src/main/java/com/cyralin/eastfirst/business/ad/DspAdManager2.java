/*
 * Buffers ads fetched from the server and splices them into a news list at the positions each ad
 * carries. requestAds runs only when the "profit_ori_xxl" preference is true, clears the DSP
 * buffer and loads through DspAdRequester; the response callback puts the returned ads into either
 * the DSP list or the normal list, depending on the first ad. insertAdsIntoList later inserts one
 * buffer, DSP first, and clears it, so each fetched batch is inserted once. DSP ads get a "show"
 * report on insertion, while normal ads get a GLAdTag built from a cloned copy of the statistics
 * params.
 */
package com.cyralin.eastfirst.business.ad;

import android.content.Context;
import android.text.TextUtils;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.business.ad.bean.DspAdStatistToServerParams;
import com.cyralin.eastfirst.business.ad.bean.GLAdTag;
import com.cyralin.eastfirst.business.ad.bean.NewDspAdResponce;
import com.cyralin.eastfirst.business.ad.request.DspAdRequester;
import com.cyralin.eastfirst.common.net.http.callback.BaseObserver;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DspAdManager2 {

    private Context context;

    private static DspAdManager2 instance;

    /**
     * Only one of the two buffers is filled per response, and each is emptied after its ads are
     * inserted.
     */
    private List<NewsEntity> dspAdList;
    private List<NewsEntity> normalAdList;
    private DspAdRequester requester;

    public static DspAdManager2 getInstance(Context applicationContex) {
        if (instance == null) {
            synchronized (DspAdManager2.class) {
                if (instance == null) {
                    instance = new DspAdManager2(applicationContex.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DspAdManager2(Context applicationContex) {
        this.context = applicationContex;
        dspAdList = new ArrayList<>();
        normalAdList = new ArrayList<>();
    }

    /**
     * Results of the show reports are ignored.
     */
    private Callback<SimpleHttpResposeEntity> responseCallback = new Callback<SimpleHttpResposeEntity>() {
        @Override
        public void onResponse(Call<SimpleHttpResposeEntity> call, Response<SimpleHttpResposeEntity> response) {
        }

        @Override
        public void onFailure(Call<SimpleHttpResposeEntity> call, Throwable t) {
        }

    };

    /**
     * Decides the buffer from the first element only; a null or empty list counts as not DSP.
     */
    private boolean isDspList(List<NewsEntity> data) {
        if (data != null && data.size() > 0) {
            NewsEntity news = data.get(0);
            if (news == null || news.getIsdsp() == null || !news.getIsdsp().equals("1")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void requestAds(Context context, String param,String from, String page, String newPosition, String system, int publishstatus) {
        // Both this method and insertAdsIntoList do nothing while the preference is false, so no
        // ads are fetched or inserted.
        if (!PrefUtils.getBoolean(this.context, "profit_ori_xxl", false)) {
            return;
        }

        // Cleared before the new request so old DSP ads cannot be inserted while the new ones
        // load; the normal list is left as it is.
        if (dspAdList != null) {
            dspAdList.clear();
        }

        if (requester == null) {
            // Created once with the first caller's context; reportAdEvent also uses it.
            requester = new DspAdRequester(context);
        }
        requester.load(param, from, page, newPosition, new DspAdResponseCallback());
    }

    public void insertAdsIntoList(List<NewsEntity> data, boolean loadNext, DspAdStatistToServerParams params) {
        if (!PrefUtils.getBoolean(this.context, "profit_ori_xxl", false)) {
            return;
        }
        // When DSP ads are buffered the normal ads wait, so they are only inserted on a later call
        // with no DSP ads.
        if (dspAdList != null && dspAdList.size() > 0) {
            insertDspAds(data, params.getAdpgnum(), params.getFr_url());
        } else if (normalAdList != null && normalAdList.size() > 0) {
            insertNormalAds(data, loadNext, params);
        }
    }

    private void markAsDsp(List<NewsEntity> data) {
        if (data != null) {
            for (int i = data.size() - 1; i >= 0; --i) {
                NewsEntity news = data.get(i);
                // Runs before isDspList in the callback, so an ad with an empty flag becomes "1";
                // only a non-empty flag other than "1" on the first ad sends the batch to the
                // normal list.
                if (TextUtils.isEmpty(news.getIsdsp())) {
                    news.setIsdsp("1");
                }
                news.setTitledisplay("01000000");
            }
        }
    }

    public void insertDspAds(List<NewsEntity> data, int actualPage, String refer) {
        if (dspAdList == null || dspAdList.size() == 0) {
            return;
        }

        int count = data.size();
        int offset = 0;
        for (int i = 0; i < dspAdList.size(); ++i) {
            NewsEntity ad = dspAdList.get(i);
            int position = ad.getAdidx();
            // Positions refer to the list before insertion and are compared with its original
            // size; an ad whose adidx is at or past that size is skipped and is still lost when
            // the buffer is cleared.
            if (position < count) {
                ad.setAdInPageNum(actualPage);
                ad.setTitledisplay("01000000");
                // Each earlier insertion shifts later positions by one, e.g. in a 10-item list,
                // ads with adidx 2 and 5 land at 2 and 6.
                data.add(offset + position, ad);
                reportAdEvent("show" , refer, ad);
                offset += 1;
            }
        }
        if (dspAdList != null) {
            dspAdList.clear();
        }
    }

    /**
     * Relies on requester having been created by requestAds, which holds whenever DSP ads are
     * buffered, because they only arrive through that requester.
     */
    public void reportAdEvent(String action, String refer, NewsEntity ad) {
        requester.report(action, refer, ad.getUrl(), ad.getAdv_id(), ad.getAccurateurl(), "list", ad.getAdInPageNum() + "", ad.getAdidx() + "", responseCallback);
    }

    public void insertNormalAds(List<NewsEntity> data, boolean loadNext, DspAdStatistToServerParams params) {
        if (normalAdList == null || normalAdList.size() == 0) {
            return;
        }

        int count = data.size();
        int offset = 0;
        for (int i = 0; i < normalAdList.size(); ++i) {
            NewsEntity ad = normalAdList.get(i);
            int position = ad.getAdidx();

            if (position < count) {
                // Same offset rule as insertDspAds; i is passed so insertNormalAd reads the same
                // ad from the buffer.
                insertNormalAd(data, i, position + offset, params);
                offset += 1;
            }
        }

        normalAdList.clear();
    }

    /**
     * Inserts the non-DSP ad at {@code index} into the list at {@code idx}, tagged for reporting.
     */
    private void insertNormalAd(List<NewsEntity> newsEntities, int index, int idx, DspAdStatistToServerParams params) {
        // idx equal to the list size is allowed and appends at the end.
        if (newsEntities == null || newsEntities.size() <= 0 || idx > newsEntities.size() || normalAdList == null
                || normalAdList.size() == 0 || params == null) {
            return;
        }
        // Cloned so each ad's tag gets its own target URL, index and ad id instead of sharing one
        // params object.
        params = params.clone();
        if (params == null) {
            return;
        }

        NewsEntity adNews = normalAdList.get(index);
        params.setTo(adNews.getUrl());
        params.setIdx(idx + "");
        params.setAdv_id(adNews.getAdv_id());
        // The tag is what AdDownloadManager later uses to report download start, success and ready
        // for this ad.
        GLAdTag glAdTag = new GLAdTag(context, adNews, params);
        adNews.setGlAdTag(glAdTag);
        adNews.setTitledisplay("01000000");
        newsEntities.add(idx, adNews);
    }

    class DspAdResponseCallback extends BaseObserver {
        NewDspAdResponce data;

        /**
         * Keeps only the latest response value; nothing is applied to the buffers until
         * onCompleted.
         */
        @Override
        public boolean accept(Object value) {
            return storeResponse((NewDspAdResponce) value);
        }

        public boolean storeResponse(NewDspAdResponce newData) {
            data = newData;
            return true;
        }

        @Override
        public void onCompleted() {
            // A null response or an empty ad list leaves both buffers as they were.
            if (data != null) {
                List<NewsEntity> ads = data.getData();
                markAsDsp(ads);
                if (ads != null && ads.size() > 0) {
                    if (isDspList(ads)) {
                        DspAdManager2.this.dspAdList.clear();
                        DspAdManager2.this.dspAdList.addAll(ads);
                    } else {
                        DspAdManager2.this.normalAdList.clear();
                        DspAdManager2.this.normalAdList.addAll(ads);
                    }
                }
            }
        }
    }
}
