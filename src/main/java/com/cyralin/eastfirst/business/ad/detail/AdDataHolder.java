/*
 * Holds an ad's detail fields and a tracking URL, and creates each inner object the first time its
 * setter is called, so parts never set stay null. The inner classes are non-static, so each
 * instance belongs to its holder.
 */
package com.cyralin.eastfirst.business.ad.detail;

/**
 * 描述：广告详情数据保存类
 */

public class AdDataHolder {

    private AdDetail detail;
    private AdTrackInfo trackInfo;

    /**
     * 设置跟踪地址
     */
    public void setTrackUrl(String trackUrl) {
        // Later calls reuse the same AdTrackInfo and overwrite the stored URL.
        if (trackInfo == null) {
            trackInfo = new AdTrackInfo();
        }

        trackInfo.setTrackUrl(trackUrl);
    }

    /**
     * 设置广告详情信息
     */
    public void setDetail(String url, String title, String source, String extra) {
        // Later calls reuse the same AdDetail and overwrite all four fields, nulls included.
        if (detail == null) {
            detail = new AdDetail();
        }

        detail.setUrl(url);
        detail.setTitle(title);
        detail.setSource(source);
        detail.setExtra(extra);
    }

    /**
     * Returns null until setDetail has been called.
     */
    public AdDetail getDetail() {
        return detail;
    }

    public class AdDetail {
        private String url;
        private String title;
        private String source;
        private String extra;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

    }

    public class AdTrackInfo {
        //默认为null
        private String trackUrl;

        public void setTrackUrl(String trackUrl) {
            this.trackUrl = trackUrl;
        }
    }
}
