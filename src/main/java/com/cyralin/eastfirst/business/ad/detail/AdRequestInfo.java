/*
 * Collects a request's tracking id, detail fields and a URL pair, and creates each inner object on
 * the first call to its setter. Getters return null for parts that were never set.
 */
package com.cyralin.eastfirst.business.ad.detail;

/**
 * 描述：用于保存广告数据
 */

public class AdRequestInfo {

    private AdTagInfo trackInfo;
    private AdRequestDetail detail;
    private AdUrlPair urlInfo;

    public void setTrackId(String trackId) {
        // Later calls overwrite the id on the same AdTagInfo.
        if (trackInfo == null) {
            trackInfo = new AdTagInfo();
        }

        trackInfo.setTrackId(trackId);
    }

    /**
     * The pair stores middlePageUrl as name and url as value, so readers get them back through
     * getName and getValue.
     */
    public void setUrlInfo(String url, String middlePageUrl) {
        if (urlInfo == null) {
            urlInfo = new AdUrlPair();
        }

        urlInfo.setName(middlePageUrl);
        urlInfo.setValue(url);
    }

    public AdUrlPair getUrlInfo() {
        return urlInfo;
    }

    /**
     * Some values are kept under other field names: middlePageUrl goes into extra and loginType
     * into count, so getExtra and getCount return them.
     */
    public void setDetail(String title, String url, String middlePageUrl, int loginType) {
        if (detail == null) {
            detail = new AdRequestDetail();
        }

        detail.setTitle(title);
        detail.setUrl(url);
        detail.setExtra(middlePageUrl);
        detail.setCount(loginType);
    }

    public AdRequestDetail getDetail() {
        return detail;
    }

    public class AdRequestDetail {
        private String title;
        private String url;
        private int count;
        private String extra;

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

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

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public class AdTagInfo {
        //默认为null
        private String trackId;

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }
    }

    public class AdUrlPair {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
