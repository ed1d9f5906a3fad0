/*
 * Retrofit service whose single GET takes its full address from the caller through @Url.
 */
package com.cyralin.eastfirst.business.channel.data.remote;

import com.cyralin.eastfirst.business.channel.data.model.ChannelListInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 频道接口
 */
public interface ChannelService {

    @GET
    Call<ChannelListInfo> getChannels(@Url String url);
}
