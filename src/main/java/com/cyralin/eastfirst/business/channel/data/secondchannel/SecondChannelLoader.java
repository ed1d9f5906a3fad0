/*
 * Loads the list of SecondChannelBean entries, answering from the CacheUtils store under the
 * secondChannelData/secondChannel keys when possible and from the server otherwise. loadChannels
 * records the listener and picks cache or network. requestChannels builds a tab-separated
 * parameter string and subscribes SecondChannelSubscriber to the ChannelApi observable. The
 * subscriber writes a non-empty result back under the same keys before delivering it, so a later
 * loadChannels call is answered from cache. All paths report to the one listener field, which
 * holds whichever listener was passed last.
 */
package com.cyralin.eastfirst.business.channel.data.secondchannel;

import android.content.Context;

import com.cyralin.common.base.BaseSubscriber;
import com.cyralin.common.utils.DeviceUtils;
import com.cyralin.common.utils.RxSchedulers;
import com.cyralin.common.utils.cache.CacheUtils;
import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.business.channel.data.model.SecondChannelBean;
import com.cyralin.eastfirst.common.data.remote.api.ChannelApi;
import com.cyralin.eastfirst.common.data.remote.api.ServiceFactory;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.config.AppConfig;
import com.cyralin.eastfirst.config.ServerConfig;
import com.cyralin.eastfirst.config.UserConfig;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SecondChannelLoader {
    /**
     * Holds the application context rather than the passed one, so a pending request does not keep
     * the caller's Activity reachable.
     */
    private Context context;
    /**
     * Set only by loadChannels. If requestChannels is called directly before any loadChannels, no
     * listener is told of the result.
     */
    private LoadListener listener;
    private Callback<List<SecondChannelBean>> channelCallback = new Callback<List<SecondChannelBean>>() {
        @Override
        public void onResponse(Call<List<SecondChannelBean>> call, Response<List<SecondChannelBean>> response) {
            if (response != null && response.body() != null) {
                List<SecondChannelBean> list = new ArrayList<>();
                list.addAll(response.body());
                CacheUtils.saveObject(context, "secondChannelData", "secondChannel", list);
                if (listener != null) {
                    listener.onLoaded(list);
                }
            }
        }

        @Override
        public void onFailure(Call<List<SecondChannelBean>> call, Throwable t) {
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    };

    public SecondChannelLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void loadChannels(LoadListener listener) {
        this.listener = listener;
        List<SecondChannelBean> list = null;
        // A read failure, or a cached object that is not a List, ends in the catch with list still
        // null, which falls back to a network request.
        try {
            list = (List<SecondChannelBean>) CacheUtils.loadObject(context, "secondChannelData", "secondChannel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty cached list is not null, so it is delivered as it is and no request is made.
        if (list == null) {
            requestChannels();
        } else if (this.listener != null) {
            this.listener.onLoaded(list);
        }
    }

    public void requestChannels() {
        String url = ServerConfig.secondChannelUrl;

        String accid = UserConfig.accid;
        String utoken = UserConfig.utoken;
        String qid = DeviceUtils.getDeviceId(context);
        String appQid = PrefUtils.getString(ToastUtils.getContext(), "app_qid", null);
        String devId = AppConfig.devId;
        String cv = DeviceUtils.getVersionName(context);
        String dtu = "Android" + DeviceUtils.getOsVersion();
        String channel_type = AppConfig.channelType;
        String oem = DeviceUtils.getDeviceBrand(context);
        LoginInfo loginInfo = LoginHelper.getInstance(context).getLoginInfo(context);
        String userName = null;
        if (loginInfo != null) {
            userName = loginInfo.getAccid();
        }
        // Ten fields are joined by tabs in a fixed order. String concatenation turns any null
        // field, such as an unset app_qid or missing login info, into the text null.
        String params =  accid + "\t" + utoken + "\t" + qid + "\t"
                + appQid + "\t" + devId + "\t" + cv + "\t"
                + dtu + "\t" + userName + "\t" + channel_type + "\t" + oem;

        Observable<List<SecondChannelBean>> observable = ServiceFactory.create(ChannelApi.class).getSecondChannels(url, params);
        SecondChannelSubscriber secondChannelSubscriber = new SecondChannelSubscriber();
        // The request runs on the background scheduler. The map step and the subscriber callbacks
        // follow observeOn, so they run on the main thread, and the cache write happens there
        // before onNext delivers.
        observable.subscribeOn(RxSchedulers.background())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<SecondChannelBean>, List<SecondChannelBean>>() {
                    @Override
                    public List<SecondChannelBean> call(List<SecondChannelBean> s) {
                        // 在分发之前先缓存结果
                        secondChannelSubscriber.filter(s);
                        return s;
                    }
                })
                .subscribe(secondChannelSubscriber);
    }

    class SecondChannelSubscriber extends BaseSubscriber<List<SecondChannelBean>> {

        @Override
        public boolean filter(List<SecondChannelBean> list) {
            return cacheList(list);
        }

        /**
         * Null and empty lists are skipped, so an empty response never overwrites a cached list.
         * It returns false whether or not it saved.
         */
        private boolean cacheList(List<SecondChannelBean> list) {
            if (list != null && list.size() > 0) {
                CacheUtils.saveObject(context, "secondChannelData", "secondChannel", list);
            }
            return false;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            if (listener != null) {
                listener.onLoadFailed();
            }
        }

        /**
         * Receives the list only after the map step has cached it, then passes it to the stored
         * listener.
         */
        @Override
        public void onNext(List<SecondChannelBean> info) {
            super.onNext(info);
            deliverList(info);
        }

        private void deliverList(List<SecondChannelBean> info) {
            if (listener != null) {
                listener.onLoaded(info);
            }
        }
    }

    /**
     * onLoaded is called synchronously inside loadChannels on a cache hit, or later on the main
     * thread after a request.
     */
    public interface LoadListener {

        void onLoaded(List<SecondChannelBean> list);

        void onLoadFailed();
    }
}
