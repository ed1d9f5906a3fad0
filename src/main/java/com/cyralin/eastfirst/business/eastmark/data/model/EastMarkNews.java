/*
 * One page of articles plus hasmore, which callers use to enable or stop requesting the next page.
 */
package com.cyralin.eastfirst.business.eastmark.data.model;

import java.util.ArrayList;

/**
 * 东方号文章列表的一页
 */
public class EastMarkNews {

    private ArrayList<EastMarkInfo> data;
    private boolean hasmore;

    public ArrayList<EastMarkInfo> getData() {
        return data;
    }

    public boolean isHasmore() {
        return hasmore;
    }
}
