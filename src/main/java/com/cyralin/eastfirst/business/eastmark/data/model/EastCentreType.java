/*
 * Holds the content-category response of the types endpoint: a data list of categories, each with
 * an id and a name. The inner type is Serializable so a category can travel in a fragment's
 * argument Bundle.
 */
package com.cyralin.eastfirst.business.eastmark.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 东方号的内容分类
 */
public class EastCentreType {

    private ArrayList<EastType> data;

    public ArrayList<EastType> getData() {
        return data;
    }

    public static class EastType implements Serializable {

        /**
         * Sent as the typeid query of the news request, so each tab lists only its own category.
         */
        private String typeid;
        // 分类名称，用作标签标题
        private String type;

        public String getTypeid() {
            return typeid;
        }

        public String getType() {
            return type;
        }
    }
}
