/*
 * Larger ad download button. It hides itself for ads that are not downloads, and otherwise sets
 * its progress and state from AdDownloadManager.
 */
package com.cyralin.eastfirst.business.ad.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.cyralin.eastfirst.business.ad.AdDownloadManager;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;

/**
 * 广告落地页底部的大下载按钮：状态和进度取自 {@link AdDownloadManager}
 */
public class LargerADShowBtnView extends ADShowBtnView {

    public LargerADShowBtnView(Context context) {
        super(context);
    }

    public LargerADShowBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 只有下载类广告显示按钮
     */
    public void bind(NewsEntity entity) {
        // A null value, or any value other than "1", hides the button.
        if (!"1".equals(entity.getIsdownload())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        AdDownloadManager manager = AdDownloadManager.getInstance(getContext());
        // Progress is set first so that state 2 shows the current percentage.
        setProgress(manager.getDownloadedSize(entity));
        // Checks run in order: a finished apk wins over an active download, which wins over a
        // paused temp file.
        if (manager.isApkDownloaded(entity)) {
            setState(4);
        } else if (manager.isDownloading(entity)) {
            setState(2);
        } else if (manager.hasTempFile(entity)) {
            setState(3);
        } else {
            setState(1);
        }
    }
}
