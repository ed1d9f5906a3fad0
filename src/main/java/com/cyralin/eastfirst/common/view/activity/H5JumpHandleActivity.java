/*
 * Receives a deep link opened from a web page, builds a TopNewsInfo from its query parameters,
 * hands it to NewsJumper, and then closes. onCreate logs the incoming data, calls the static
 * handleJump with its own intent, and finishes without setting any layout. handleJump acts only
 * when the intent's scheme equals the custom_h5_scheme string and the encoded path equals the
 * newsdetail_path string; any other link is dropped silently. Missing or unparsable numeric
 * parameters fall back to defaults instead of failing.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.log.Logger;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.utils.NewsJumper;
import com.stats.agent.PageStatistics;

/**
 * H5跳转到app代开
 */

public class H5JumpHandleActivity extends BaseActivity {

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("H5JumpHandleActivity");
        if (getIntent() != null){
            Logger.log("H5JumpHandleActivity"+getIntent().getData());

        }
        handleJump(getIntent(), this);
        // Finishes whether or not the link matched, so this activity never stays on screen.
        finish();
    }

    /**
     * 处理H5页面跳转到app
     */
    public static void handleJump(Intent intent, Context activity) {
        // A null intent or an intent without a data URI does nothing.
        if (intent != null) {
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            if (null != uri) {
                String host = uri.getHost();
                String dataString = intent.getDataString();
                String url = uri.getQueryParameter("url");
                String preload = uri.getQueryParameter("preload");
                String position = uri.getQueryParameter("position");
                String title = uri.getQueryParameter("title");
                String newstype = uri.getQueryParameter("newstype");
                // These are the defaults when a parameter is absent: preload 0, position 0, and
                // newstype 1.
                int preloadInt = 0;
                int positionInt = 0;
                int newsTypeInt = 1;
                // An unparsable preload or position is logged, and the default of 0 is kept.
                if (preload != null) {
                    try {
                        preloadInt = Integer.parseInt(preload);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (position != null) {
                    try {
                        positionInt = Integer.parseInt(position);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // An absent newstype keeps 1, but an unparsable one becomes 0. For example, no
                // newstype gives 1 and newstype=abc gives 0.
                if (newstype != null) {
                    try{
                        newsTypeInt = Integer.parseInt(newstype);
                    }catch (NumberFormatException exception){
                        exception.printStackTrace();
                        newsTypeInt = 0;
                    }
                }

                String path = uri.getPath();
                String encodedPath = uri.getEncodedPath();
                String query = uri.getQuery();
                // The resource strings are the receivers of equals, so a null scheme or path just
                // fails the match instead of throwing.
                if (activity.getString(R.string.custom_h5_scheme).equals(scheme) && activity.getString(R.string.newsdetail_path).equals(encodedPath)) {
                    TopNewsInfo info = new TopNewsInfo();
                    info.setPreload(preloadInt);
                    info.setUrl(url);
                    info.setTopic(title);
                    // The position flag is true only when position parses to exactly 1; "2", "abc"
                    // or no value all give false.
                    NewsJumper.jump(activity,info,intent,positionInt==1,newsTypeInt);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.topActivity = this;
        PageStatistics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.onPause(this);
    }
}
