/*
 * Singleton whose isDownloading always returns false and whose onChannelUnsubscribed does nothing,
 * so callers can use it without any setup.
 */
package com.cyralin.eastfirst.business.offdownload.manager;

/**
 * 频道离线下载。本版本没有开始离线下载的入口，所以下载从不在进行中，也没有要取消的频道。
 */
public class OfflineDownloadManager {

    private static final OfflineDownloadManager instance = new OfflineDownloadManager();

    public static OfflineDownloadManager getInstance() {
        return instance;
    }

    public boolean isDownloading() {
        return false;
    }

    /**
     * 退订的频道不再离线下载
     */
    public void onChannelUnsubscribed(String title, String type) {
    }
}
