/*
 * Read-only title and URL pair with no setters or constructor arguments, filled reflectively.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 推送的新闻
 */
public class NewsPushInfo {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
