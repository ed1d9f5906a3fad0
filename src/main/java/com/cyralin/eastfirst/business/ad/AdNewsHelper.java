/*
 * Decides which kind of ad a list NewsEntity carries, attaches list item views to its ad tags, and
 * turns taps on list items into ad handling and navigation. An entry may hold an SDK tag, a DSP
 * tag or a GL tag, plus the string flags isadv and isdsp, and the predicates read these to
 * classify it. After its null and network checks, handleNewsClick runs handleAdClick first, then
 * builds a TopNewsInfo and opens the item through NewsNavigator. handleAdClick and reportAdClick
 * give the SDK tag the first chance at a click, then the GL tag, and otherwise post a click
 * statistic. Only handleAdClick can also start a screen.
 */
package com.cyralin.eastfirst.business.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ad.sdk.core.SdkAdTag;
import com.cyralin.eastfirst.business.ad.bean.GLAdTag;
import com.cyralin.eastfirst.business.ad.view.VideoDownloadWebViewActivity;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.business.newdspad.bean.DspAdTag;
import com.cyralin.eastfirst.business.newsstream.view.helper.TitleDisplayHelper;
import com.cyralin.eastfirst.common.domain.interactor.helper.AdInfoStore;
import com.cyralin.eastfirst.common.domain.model.AdModel;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;
import com.cyralin.eastfirst.common.domain.model.PageHolder;
import com.cyralin.eastfirst.common.domain.model.ShareAdInfo;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.view.activity.IntegralActivity;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.NewsJumper;
import com.cyralin.eastfirst.utils.NewsNavigator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdNewsHelper {

    /**
     * True only for an entry with no SDK or DSP tag whose isadv is "1" and whose isdsp is exactly
     * "0". For example, isadv "1", isdsp "0" and no tags gives true, while the same entry with an
     * SDK tag gives false. A null entry gives false because both tag checks accept null.
     */
    public static boolean isPlainAd(NewsEntity adNewsEntity) {
        return !hasAdTag(adNewsEntity) && !hasDspAdTag(adNewsEntity) && adNewsEntity != null &&
                "1".equals(adNewsEntity.getIsadv()) && "0".equals(adNewsEntity.getIsdsp());
    }

    /**
     * Same as isPlainAd except isdsp must be "1", so an untagged entry can satisfy at most one of
     * the two.
     */
    public static boolean isDspAd(NewsEntity adNewsEntity) {
        return !hasAdTag(adNewsEntity) && !hasDspAdTag(adNewsEntity) && adNewsEntity != null &&
                "1".equals(adNewsEntity.getIsadv()) && "1".equals(adNewsEntity.getIsdsp());
    }

    public static boolean hasAdTag(NewsEntity adNewsEntity) {
        return adNewsEntity != null && adNewsEntity.getAdTag() != null;
    }

    public static boolean hasDspAdTag(NewsEntity adNewsEntity) {
        return adNewsEntity != null && adNewsEntity.getDspAdTag() != null;
    }

    /**
     * Points each tag the entry holds at the given list item view. The entry must be non-null
     * because its getters are called directly.
     */
    public static void bindAdContainer(NewsEntity adNewsEntity, View parent) {
        SdkAdTag adTag = adNewsEntity.getAdTag();
        if (adTag != null) {
            adTag.setAdContainer(parent);
        }
        DspAdTag dspAdTag = adNewsEntity.getDspAdTag();
        if (dspAdTag != null) {
            dspAdTag.setAdContainer(parent);
        }
        // The GL tag is bound only for isadv "1" entries that are not DSP, which is the same
        // condition under which handleAdClick offers the click to that tag.
        if ("1".equals(adNewsEntity.getIsadv()) && !"1".equals(adNewsEntity.getIsdsp())) {
            GLAdTag glAdTag = adNewsEntity.getGlAdTag();
            if (glAdTag != null) {
                glAdTag.setAdContainer(parent);
            }
        }
    }

    /**
     * An untagged entry with isadv "1" and isdsp "2" is not counted, because the untagged checks
     * accept only isdsp "0" or "1".
     */
    public static boolean isAnyAd(NewsEntity adNewsEntity) {
        return hasAdTag(adNewsEntity) || hasDspAdTag(adNewsEntity) || isPlainAd(adNewsEntity) || isDspAd(adNewsEntity);
    }

    public static void handleNewsClick(Context context, NewsEntity adNewsEntity,
                                       TitleInfo titleInfo, View clickTarget,
                                       boolean doJump, boolean fromVideo) {
        // Any null argument or an unavailable network makes the whole click a no-op, including the
        // ad handling.
        if (context == null || adNewsEntity == null || titleInfo == null || clickTarget == null || !NetworkUtils.isNetworkAvailable()) {
            return;
        }
        final String pgtype = titleInfo.getType();
        // Passing true for doJump means handleAdClick never starts a screen itself. Even when the
        // SDK tag consumes the click there, this method still goes on to open the item below.
        handleAdClick(adNewsEntity, titleInfo, context, clickTarget, true);
        TitleDisplayHelper.handleTitleDisplay(context, adNewsEntity.getTitledisplay());
        int hotNews = 0;
        int isJian = 0;
        int isPromotion = 0;
        int isVideo = 0;
        // All three parses share one try block, so a failure stops the rest: a hotnews of "abc"
        // leaves isJian and isVideo at 0 even when their strings are valid.
        try {
            hotNews = Integer.parseInt(adNewsEntity.getHotnews());
            isJian = Integer.parseInt(adNewsEntity.getIsJian());
            isVideo = Integer.parseInt(adNewsEntity.getIsvideo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Number of thumbnail images; three entries in miniimg give 3, and null gives 0.
        int imageGroupType = adNewsEntity.getMiniimg() != null ? adNewsEntity.getMiniimg().size() : 0;

        // Built after handleAdClick, so for a subscription column (columntype 1) the entry's type
        // read here is already "subscribe", unless the SDK tag consumed the click before that
        // rewrite.
        TopNewsInfo info = new TopNewsInfo(adNewsEntity.getDate(), 0,
                adNewsEntity.getLbimg(), adNewsEntity.getMiniimg(),
                imageGroupType, "", adNewsEntity.getSource(), "",
                adNewsEntity.getTopic(), adNewsEntity.getType(), adNewsEntity.getUrl(),
                hotNews, isPromotion, isJian, isVideo, adNewsEntity.getRecommendtype(), "",
                adNewsEntity.getPreload());

        //视频
        info.setVideo_link(adNewsEntity.getVideo_link());
        info.setVideonews(adNewsEntity.getVideonews());
        info.setVideoalltime(adNewsEntity.getVideoalltime());
        info.setComment_count(adNewsEntity.getComment_count());
        info.setPgnum(adNewsEntity.getPgnum());

        info.setEast(adNewsEntity.getEast());

        info.setDfh_headpic(adNewsEntity.getDfh_headpic());
        info.setDfh_nickname(adNewsEntity.getDfh_nickname());
        info.setDfh_uid(adNewsEntity.getDfh_uid());

        //视频容量大小
        info.setFilesize(adNewsEntity.getFilesize());

        // The entry's index goes as a string, and the column's type captured before the ad
        // handling goes as the page type.
        NewsNavigator.openNews(context, info, doJump, "" + adNewsEntity.getIndex(),
                adNewsEntity.getType(), pgtype, fromVideo, adNewsEntity);
    }

    /**
     * Precondition: all four arguments are non-null, otherwise nothing happens. When doJump is
     * false and the entry is an isadv "1" ad that no tag consumes, this method itself opens the ad
     * target. With doJump true it only lets the tags react and reports the click.
     */
    public static void handleAdClick(NewsEntity adNewsEntity, TitleInfo titleInfo,
                                     final Context context,
                                     final View clickTarget,
                                     final boolean doJump) {
        if (adNewsEntity == null || titleInfo == null || context == null || clickTarget == null) {
            return;
        }

        // An SDK tag that reports the click as handled ends processing here, so no GL tag
        // handling, navigation or click statistic follows.
        SdkAdTag adTag = adNewsEntity.getAdTag();
        if (adTag != null && adTag.handleClick(clickTarget)) {
            return;
        }

        int imageGroupType = 0;
        int hotNews = 0;
        int isJian = 0;
        int isPromotion = 0;
        int isVideo = 0;

        if (adNewsEntity.getMiniimg() != null) {
            imageGroupType = adNewsEntity.getMiniimg().size();
        }

        try {
            hotNews = Integer.parseInt(adNewsEntity.getHotnews());
            isJian = Integer.parseInt(adNewsEntity.getIsJian());
            isVideo = Integer.parseInt(adNewsEntity.getIsvideo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built from the entry before the subscription override below, so its type field keeps the
        // entry's original type.
        final TopNewsInfo info = new TopNewsInfo(adNewsEntity.getDate(), 0,
                adNewsEntity.getLbimg(), adNewsEntity.getMiniimg(),
                imageGroupType, "", adNewsEntity.getSource(), "",
                adNewsEntity.getTopic(), adNewsEntity.getType(), adNewsEntity.getUrl(),
                hotNews, isPromotion, isJian, isVideo, adNewsEntity.getRecommendtype(), "",
                adNewsEntity.getPreload());
        info.setIsadv(adNewsEntity.getIsadv());
        info.setIstuji(adNewsEntity.getIstuji());
        info.setPicnums(adNewsEntity.getPicnums());
        info.setComment_count(adNewsEntity.getComment_count());

        info.setEast(adNewsEntity.getEast());
        info.setSuptop(adNewsEntity.getSuptop());

        info.setPgnum(adNewsEntity.getPgnum());
        String searchWord = "";
        String pgtype = titleInfo.getType();
        // A column type of 1 replaces the page type with "subscribe" and uses the column name as
        // the search word. It also rewrites the entry's own type, a change the caller sees after
        // this returns.
        if (titleInfo.getColumntype().intValue() == 1) { //订阅栏目
            pgtype = "subscribe";
            adNewsEntity.setType("subscribe");
            searchWord = titleInfo.getName();
        }

        info.setSearchwords(searchWord);

        // Only flagged ads without an SDK tag go further; plain news entries end here.
        if ("1".equals(adNewsEntity.getIsadv()) && adTag == null) {
            // do some ad report stuff
            if (!"1".equals(adNewsEntity.getIsdsp())) {
                // A non-DSP ad's GL tag may take the click over. When it returns true, neither
                // navigation nor the statistic below happens.
                GLAdTag glAdTag = adNewsEntity.getGlAdTag();
                if (glAdTag != null && glAdTag.handleClick(clickTarget, info, pgtype)) {
                    return;
                }
            }

            // Navigation happens only when doJump is false; handleNewsClick passes true and does
            // its own navigation.
            if (!doJump) {
                // Entries from this source open IntegralActivity with the ad url instead of the
                // download page or NewsJumper.
                if("兑兑看".equals(adNewsEntity.getSource())) {
                    Intent intent = new Intent(context, IntegralActivity.class);
                    intent.putExtra("url", adNewsEntity.getUrl());
                    intent.putExtra("source",
                            IntegralActivity.SOURCE_NEWS_LIST);
                    context.startActivity(intent);
                } else {
                    // Download ads open VideoDownloadWebViewActivity; other ads go through
                    // NewsJumper with the "from_dsp" marker.
                    if (isDownloadAd(adNewsEntity)) {
                        ShareAdInfo shareAdInfo = new ShareAdInfo();
                        shareAdInfo.setType(PageHolder.type);
                        shareAdInfo.setInfo(info);

                        Intent intent = new Intent(context,
                                VideoDownloadWebViewActivity.class);
                        intent.putExtra("url", adNewsEntity.getUrl());
                        intent.putExtra("from", pgtype);
                        intent.putExtra("adNewsEntity", adNewsEntity);
                        intent.putExtra("titleInfo", titleInfo);

                        // The current time in milliseconds becomes a key under which the
                        // ShareAdInfo is stored in AdInfoStore. Only the key travels in the
                        // Intent, and the receiving screen can fetch the object with it.
                        String extendParamKey = "" + System.currentTimeMillis();
                        if(!TextUtils.isEmpty(extendParamKey) && shareAdInfo != null){
                            intent.putExtra("extendParamKey",extendParamKey);
                            AdInfoStore adInfoStore = AdInfoStore.getInstance(context);
                            adInfoStore.put(extendParamKey,shareAdInfo);
                        }
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context such as the application.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } else {
                        NewsJumper.openAdUrl(context, adNewsEntity.getUrl(), info,
                                PageHolder.type, "from_dsp");
                    }
                }

            }

            // The click statistic is posted whether or not a screen was opened. Page number and
            // index are sent as strings, and the empty callback means the response and any failure
            // are ignored.
            new AdModel(context).postStatistToServer("click", titleInfo.getName(), adNewsEntity.getUrl(),
                    adNewsEntity.getAdv_id(), adNewsEntity.getAccurateurl(), "list", "" + adNewsEntity.getAdInPageNum(),
                    "" + adNewsEntity.getAdidx(), new Callback<SimpleHttpResposeEntity>() {

                        @Override
                        public void onResponse(Call<SimpleHttpResposeEntity> call, Response<SimpleHttpResposeEntity> response) {

                        }

                        @Override
                        public void onFailure(Call<SimpleHttpResposeEntity> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Needs a non-null entry. It is true only when isdownload is "1" and a download url is
     * present, so a "1" flag with an empty url counts as a normal ad.
     */
    public static boolean isDownloadAd(NewsEntity adNewsEntity) {
        return "1".equals(adNewsEntity.getIsdownload())
                && !TextUtils.isEmpty(adNewsEntity.getDownloadurl());
    }

    /**
     * Same classification as handleAdClick, but it never starts a screen: it only lets the SDK or
     * GL tag react and otherwise posts the click statistic. The TopNewsInfo it builds is used only
     * by the GL tag's click handling.
     */
    public static void reportAdClick(NewsEntity adNewsEntity, TitleInfo titleInfo,
                                     final Context context,
                                     final View clickTarget) {
        if (adNewsEntity == null || titleInfo == null || context == null) {
            return;
        }

        SdkAdTag adTag = adNewsEntity.getAdTag();
        if (adTag != null && adTag.handleClick(clickTarget)) {
            return;
        }

        int imageGroupType = 0;
        int hotNews = 0;
        int isJian = 0;
        int isPromotion = 0;
        int isVideo = 0;

        if (adNewsEntity.getMiniimg() != null) {
            imageGroupType = adNewsEntity.getMiniimg().size();
        }

        try {
            hotNews = Integer.parseInt(adNewsEntity.getHotnews());
            isJian = Integer.parseInt(adNewsEntity.getIsJian());
            isVideo = Integer.parseInt(adNewsEntity.getIsvideo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final TopNewsInfo info = new TopNewsInfo(adNewsEntity.getDate(), 0,
                adNewsEntity.getLbimg(), adNewsEntity.getMiniimg(),
                imageGroupType, "", adNewsEntity.getSource(), "",
                adNewsEntity.getTopic(), adNewsEntity.getType(), adNewsEntity.getUrl(),
                hotNews, isPromotion, isJian, isVideo, adNewsEntity.getRecommendtype(), "",
                adNewsEntity.getPreload());
        info.setIsadv(adNewsEntity.getIsadv());
        info.setIstuji(adNewsEntity.getIstuji());
        info.setPicnums(adNewsEntity.getPicnums());
        info.setComment_count(adNewsEntity.getComment_count());

        info.setEast(adNewsEntity.getEast());
        info.setSuptop(adNewsEntity.getSuptop());

        info.setPgnum(adNewsEntity.getPgnum());
        String searchWord = "";
        String pgtype = titleInfo.getType();
        if (titleInfo.getColumntype().intValue() == 1) { //订阅栏目
            pgtype = "subscribe";
            adNewsEntity.setType("subscribe");
            searchWord = titleInfo.getName();
        }

        info.setSearchwords(searchWord);

        // As in handleAdClick, the entry's type may already have been rewritten to "subscribe"
        // above.
        if ("1".equals(adNewsEntity.getIsadv()) && adTag == null) {
            // do some ad report stuff
            if (!"1".equals(adNewsEntity.getIsdsp())) {
                GLAdTag glAdTag = adNewsEntity.getGlAdTag();
                if (glAdTag != null && glAdTag.handleClick(clickTarget, info, pgtype)) {
                    return;
                }
            }

            new AdModel(context).postStatistToServer("click", titleInfo.getName(), adNewsEntity.getUrl(),
                    adNewsEntity.getAdv_id(), adNewsEntity.getAccurateurl(), "list", "" + adNewsEntity.getAdInPageNum(),
                    "" + adNewsEntity.getAdidx(), new Callback<SimpleHttpResposeEntity>() {

                        @Override
                        public void onResponse(Call<SimpleHttpResposeEntity> call, Response<SimpleHttpResposeEntity> response) {

                        }

                        @Override
                        public void onFailure(Call<SimpleHttpResposeEntity> call, Throwable t) {

                        }
                    });
        }
    }
}
