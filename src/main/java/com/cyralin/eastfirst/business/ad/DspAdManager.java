/*
 * Requests ads when a stored preference switch is on, keeps the answer in one of two caches, and
 * later splices the cached ads into a news list at each ad's adidx position. The request callback
 * sorts the whole batch by its first entry: isdsp "1" fills the DSP cache, and anything else fills
 * the plain ad cache. insertCachedAds prefers the DSP cache, which reports a show for each
 * inserted ad, while plain ads each get a GL tag. Each insertion empties the cache it used, and
 * nothing is inserted until a load has completed.
 */
package com.cyralin.eastfirst.business.ad;

import android.content.Context;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.business.ad.request.AdRequestClient;
import com.cyralin.eastfirst.business.ad.bean.DspAdStatistToServerParams;
import com.cyralin.eastfirst.business.ad.bean.GLAdTag;
import com.cyralin.eastfirst.business.ad.bean.NewDspAdResponce;
import com.cyralin.eastfirst.common.data.rx.observer.BaseObserver;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DspAdManager {

    private List<NewsEntity> dspEntities;
    private List<NewsEntity> advEntities;
    private static DspAdManager instance;
    private AdRequestClient dspLoader;
    private Context context;

    /**
     * Double-checked lazy singleton holding the application context; ctx is read only on the first
     * call.
     */
    public static DspAdManager getInstance(Context ctx){
        if(instance != null){
            return instance;
        }
        synchronized (DspAdManager.class){
            if(instance != null){
                return instance;
            }
            instance = new DspAdManager(ctx.getApplicationContext());
        }
        return instance;
    }
    private DspAdManager(Context ctx){
        this.context = ctx;
        dspEntities = new ArrayList<>();
        advEntities = new ArrayList<>();
    }

    /**
     * Only the first entry decides: a batch starting with an isdsp "1" ad counts as DSP even if
     * later entries differ.
     */
    private boolean isDspList(List<NewsEntity> newses){
        if(newses == null || newses.size() <= 0){
            return false;
        }

        NewsEntity entity = newses.get(0);
        String dspAd = entity.getIsdsp();
        if(entity == null || dspAd == null || !dspAd.equals("1")){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Requests ads when the "profit_ori_rd" switch is on; the result is cached for later insertion.
     */
    public void loadDspAds(Context ctx, String pgType, String frUrl,
                  String newsType, String position, AdListeners.AdLoadListener listener){
        // With the switch off, nothing is requested and both caches keep what they held.
        boolean isDspEnable = PrefUtils.getBoolean(this.context, "profit_ori_rd", false);
        if(isDspEnable){
            // Clearing the DSP cache before the request keeps an earlier batch from being
            // inserted. The plain ad cache is left as it is until a new batch replaces it.
            if(dspEntities != null){
                dspEntities.clear();
            }
            if(dspLoader == null){
                dspLoader = new AdRequestClient(this.context);
            }
            // Results arrive asynchronously through DspAdCallback, which fills a cache in
            // onCompleted.
            dspLoader.requestDspAds(pgType, frUrl,newsType, position, new DspAdCallback(listener));
        }
    }

    public void insertCachedAds(List<NewsEntity> newsEntityList,  DspAdStatistToServerParams params){
        // DSP ads win: when both caches hold ads, only the DSP ones are inserted on this call.
        if(PrefUtils.getBoolean(context, "profit_ori_rd", false)){
            if(dspEntities != null && dspEntities.size() > 0){
                insertDspAds(newsEntityList, params.getAdpgnum(), params.getFr_url());
            }else if(advEntities != null && advEntities.size() > 0){
                insertAdvAds(newsEntityList, false, params);
            }
        }
    }

    /**
     * Inserts while walking the cache in order, shifting each target by the number of ads already
     * inserted. With a list of 10 and ads at adidx 2, 5 and 12, the first lands at 2, the second
     * at 5 + 1 = 6, and 12 is skipped because total is measured before any insertion. The cache is
     * cleared afterwards, skipped ads included.
     */
    public void insertAdvAds(List<NewsEntity> newsEntityList, boolean shouldDelay, DspAdStatistToServerParams params){
        if(advEntities != null && advEntities.size() != 0){
            int total = newsEntityList.size();
            int insertedCount = 0;
            for(int i = 0; i < advEntities.size(); i++){
                int index = advEntities.get(i).getAdidx();
                if(index < total){
                    insertAdvAdAt(newsEntityList, i, index + insertedCount, params);
                    insertedCount += 1;
                }
            }
            advEntities.clear();
        }
    }

    private void insertAdvAdAt(List<NewsEntity> newsEntityList,
                               int adIndex,
                               int newsIndex,
                               DspAdStatistToServerParams params){
        // A newsIndex equal to the list size appends; anything larger drops the ad.
        if(newsEntityList == null || newsEntityList.size() <= 0 || newsIndex > newsEntityList.size() ||
                advEntities == null || advEntities.size() == 0 || params == null){
            return;
        }

        // Each ad gets its own copy of the parameters, so its target url, position and ad id do
        // not overwrite those of other ads.
        DspAdStatistToServerParams myParams = params.clone();
        if(myParams != null){
            NewsEntity adv = advEntities.get(adIndex);
            myParams.setTo(adv.getUrl());
            myParams.setIdx("" + newsIndex);
            myParams.setAdv_id(adv.getAdv_id());
            GLAdTag glAdTag = new GLAdTag(this.context, adv, myParams);
            adv.setGlAdTag(glAdTag);
            // Same title display value the callback assigns to every fetched ad.
            adv.setTitledisplay("01000000");
            newsEntityList.add(newsIndex, adv);
        }
    }

    private void onAdsLoaded(List<NewsEntity> newsEntityList){


    }

    public void insertDspAds(List<NewsEntity> newsEntityList, int adPgNum, String fr_url) {
        if (dspEntities == null || dspEntities.size() == 0) {
            return;
        }

        // Same shifting rule as insertAdvAds. Each inserted ad is stamped with the page number and
        // reported as shown right away.
        int total = newsEntityList.size();
        int inserted = 0;
        for (int i = 0; i < dspEntities.size(); i++) {
            NewsEntity newsEntity = dspEntities.get(i);
            int index = newsEntity.getAdidx();
            if (index < total) {
                newsEntity.setAdInPageNum(adPgNum);
                newsEntityList.add(index + inserted, newsEntity);
                reportAdShow("show", fr_url, newsEntity);

                inserted += 1;
            }
        }
        if (dspEntities != null) {
            dspEntities.clear();
        }
    }

    /**
     * Shared callback for show reports; responses and failures are ignored.
     */
    private Callback<SimpleHttpResposeEntity> statCallback = new Callback<SimpleHttpResposeEntity>() {

        @Override
        public void onResponse(Call<SimpleHttpResposeEntity> call, Response<SimpleHttpResposeEntity> response) {

        }

        @Override
        public void onFailure(Call<SimpleHttpResposeEntity> call, Throwable t) {

        }
    };

    /**
     * Relies on dspLoader existing. The DSP cache is filled only by a callback that loadDspAds
     * creates after setting up the loader.
     */
    public void reportAdShow(String aType, String frUrl, NewsEntity adInfo) {
        dspLoader.postStatistToServer(aType, frUrl, adInfo.getUrl(), adInfo.getAdv_id(), adInfo.getAccurateurl(), "list",
                "" + adInfo.getAdInPageNum(), "" + adInfo.getAdidx(), statCallback);
    }

    class DspAdCallback extends BaseObserver{

        private AdListeners.AdLoadListener listener;
        private List<NewsEntity> newsEntityList;

        public DspAdCallback(AdListeners.AdLoadListener adLoadListener){
            this.listener = adLoadListener;
        }

        @Override
        public boolean handleResponse(Object o) {
            // Casts the response to NewDspAdResponce and reports success even for a null or empty
            // response.
            return cacheResponseAds((NewDspAdResponce)o);
        }

        public boolean cacheResponseAds(NewDspAdResponce ads){
            if (ads != null) {
                newsEntityList = ads.getData();
                if (newsEntityList != null && !newsEntityList.isEmpty()) {
                    int size = newsEntityList.size();
                    for (int i = 0;i < size;i++) {
                        String titledisplay = "01000000";
                        newsEntityList.get(i).setTitledisplay(titledisplay);
                    }
                }
            }

            return true;
        }

        @Override
        public void onCompleted() {
            // The fetched batch replaces one cache wholesale; a null or empty batch leaves both
            // caches unchanged.
            if(newsEntityList != null) {
                onAdsLoaded(newsEntityList);
                if (newsEntityList != null && newsEntityList.size() > 0) {
                    if(isDspList(newsEntityList)){
                        dspEntities.clear();
                        dspEntities.addAll(newsEntityList);
                    }else{
                        advEntities.clear();
                        advEntities.addAll(newsEntityList);
                    }
                }
            }

        }
    }
}
