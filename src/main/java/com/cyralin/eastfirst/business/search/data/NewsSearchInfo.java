/*
 * Holds one page of a search response: a status code and the list of news rows that
 * NewsSearchAdapter binds, each row giving a topic, link, source, date and image address.
 */
package com.cyralin.eastfirst.business.search.data;

import java.util.List;

/**
 * 一页新闻（服务器应答）
 */
public class NewsSearchInfo {

    private int stat;
    /**
     * getNewsList returns this list as it is, so it is null when no list was filled in, and
     * callers share the same list object.
     */
    private List<NewsData> data;

    public int getStat() {
        return stat;
    }

    public List<NewsData> getNewsList() {
        return data;
    }

    /**
     * 一条新闻
     */
    public static class NewsData {
        private String topic;
        private String url;
        private String source;
        private String date;
        private String img;

        public String getTopic() {
            return topic;
        }

        public String getUrl() {
            return url;
        }

        public String getSource() {
            return source;
        }

        public String getDate() {
            return date;
        }

        public String getImg() {
            return img;
        }
    }
}
