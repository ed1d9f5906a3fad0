/*
 * Wraps an ijkplayer PlayerView created for the given activity. It offers chainable setters for
 * the title, bars, controls, scale type, cover and play source, plus pass-throughs for playback
 * state. onPause, onResume, onDestroy, onConfigurationChanged and onBackPressed forward the host
 * activity's callbacks of the same names to the player. Two setters act on the activity rather
 * than the player: one sets the screen orientation and one hides the seek bar found in the
 * activity's view hierarchy.
 */
package com.cyralin.eastfirst.business.eastlive.view.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import cn.com.xkb.toutiao.R;

import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.PlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播间播放器：在页面里建好播放器并设置它的控件和播放源
 */
public class LivePlayerBuilder {

    private Activity mActivity;
    private PlayerView playerView;

    public LivePlayerBuilder(Activity activity) {
        mActivity = activity;
        // The player is created eagerly, so every setter below can act on it at once.
        playerView = new PlayerView(activity);
    }

    public LivePlayerBuilder setTitle(String title) {
        playerView.setTitle(title);
        return this;
    }

    public LivePlayerBuilder hideTopBar(boolean hide) {
        playerView.hideHideTopBar(hide);
        return this;
    }

    public LivePlayerBuilder setTouchForbidden(boolean forbidden) {
        playerView.forbidTouch(forbidden);
        return this;
    }

    public LivePlayerBuilder hideMenu(boolean hide) {
        playerView.hideMenu(hide);
        return this;
    }

    public LivePlayerBuilder hideRotation(boolean hide) {
        playerView.hideRotation(hide);
        return this;
    }

    public LivePlayerBuilder hideFullscreen(boolean hide) {
        playerView.hideFullscreen(hide);
        return this;
    }

    public LivePlayerBuilder hideBottomBar(boolean hide) {
        playerView.hideBottonBar(hide);
        return this;
    }

    /**
     * 隐藏清晰度切换
     */
    public LivePlayerBuilder hideQuality(boolean hide) {
        playerView.hideSteam(hide);
        return this;
    }

    public LivePlayerBuilder hideCenterPlayer(boolean hide) {
        playerView.hideCenterPlayer(hide);
        return this;
    }

    public LivePlayerBuilder setScaleType(int scaleType) {
        playerView.setScaleType(scaleType);
        return this;
    }

    /**
     * 不自动旋转时固定竖屏
     */
    public LivePlayerBuilder setAutoRotate(boolean autoRotate) {
        // The request applies to the whole activity, not just the player, and stays in force until
        // the orientation is requested again.
        mActivity.setRequestedOrientation(autoRotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return this;
    }

    /**
     * 直播没有进度，隐藏进度条
     */
    public LivePlayerBuilder hideProgress(boolean hide) {
        // The seek bar is looked up in the activity's views, so it must already be present there;
        // otherwise findViewById returns null and the call throws.
        mActivity.findViewById(R.id.app_video_seekBar).setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public LivePlayerBuilder setPlaySource(String url) {
        playerView.setPlaySource(url);
        return this;
    }

    /**
     * 封面图由调用方加载
     */
    public LivePlayerBuilder setCoverLoader(OnShowThumbnailListener loader) {
        playerView.showThumbnail(loader);
        return this;
    }

    public LivePlayerBuilder startPlay() {
        playerView.startPlay();
        return this;
    }

    /**
     * This and the methods below return no builder, so they cannot sit in the middle of a chain.
     */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        playerView.setOnInfoListener(listener);
    }

    public long getDuration() {
        return playerView.getDuration();
    }

    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    /**
     * pause stops playback through pausePlay; onPause separately forwards the lifecycle event.
     */
    public void pause() {
        playerView.pausePlay();
    }

    public void onPause() {
        playerView.onPause();
    }

    public void onResume() {
        playerView.onResume();
    }

    public void onDestroy() {
        playerView.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        playerView.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the player's result unchanged.
     */
    public boolean onBackPressed() {
        return playerView.onBackPressed();
    }
}
