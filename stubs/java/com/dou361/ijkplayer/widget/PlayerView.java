// Stand-in for dou361 jjdxm-ijkplayer's PlayerView over native ijkplayer (a renderer, not served):
// it takes the calls, decodes and draws nothing, and reports to the info listener the states a
// player goes through: on start 3 (first frame), 333 (prepared) and 334 (playing), or -10000 (error)
// without a source; 335 (paused) on pause and 334 again on resume. Once playing it hides its own
// loading view (app_video_loading in the host's layout). Its controls are not drawn, so the
// options that hide them are taken and have nothing to act on.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerView {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnInfoListener onInfoListener;
    private String source;
    private boolean playing;
    private boolean pausedByHost;

    public PlayerView(Activity activity) {
        this.activity = activity;
    }

    public PlayerView setTitle(String title) {
        return this;
    }

    public PlayerView hideHideTopBar(boolean hide) {
        return this;
    }

    public PlayerView forbidTouch(boolean forbid) {
        return this;
    }

    public PlayerView hideMenu(boolean hide) {
        return this;
    }

    public PlayerView hideRotation(boolean hide) {
        return this;
    }

    public PlayerView hideFullscreen(boolean hide) {
        return this;
    }

    public PlayerView hideBottonBar(boolean hide) {
        return this;
    }

    public PlayerView hideSteam(boolean hide) {
        return this;
    }

    public PlayerView hideCenterPlayer(boolean hide) {
        return this;
    }

    public PlayerView setScaleType(int scaleType) {
        return this;
    }

    public PlayerView setPlaySource(String url) {
        source = url;
        return this;
    }

    /** The cover is loaded at once into the (undrawn) cover view. */
    public PlayerView showThumbnail(OnShowThumbnailListener listener) {
        listener.onShowThumbnail(new ImageView(activity));
        return this;
    }

    public PlayerView setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
        return this;
    }

    public PlayerView startPlay() {
        if (TextUtils.isEmpty(source)) {
            report(-10000);
        } else {
            playing = true;
            report(3);
            report(333);
            report(334);
        }
        return this;
    }

    public PlayerView pausePlay() {
        if (playing) {
            playing = false;
            report(335);
        }
        return this;
    }

    public PlayerView onPause() {
        pausedByHost = playing;
        return pausePlay();
    }

    public PlayerView onResume() {
        if (pausedByHost) {
            pausedByHost = false;
            playing = true;
            report(334);
        }
        return this;
    }

    public PlayerView onDestroy() {
        playing = false;
        onInfoListener = null;
        return this;
    }

    public PlayerView onConfigurationChanged(Configuration newConfig) {
        return this;
    }

    /** Nothing is full screen, so back is not taken. */
    public boolean onBackPressed() {
        return false;
    }

    /** No media is opened, so no length is known. */
    public int getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void report(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                View loading = what == 334 && playing ? activity.findViewById(activity.getResources()
                        .getIdentifier("app_video_loading", "id", activity.getPackageName())) : null;
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(null, what, 0);
                }
            }
        });
    }
}
