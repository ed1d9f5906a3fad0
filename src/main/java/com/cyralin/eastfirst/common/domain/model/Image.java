/*
 * Serializable, so that a NewsEntity holding lists of Image can itself be serialized.
 */
package com.cyralin.eastfirst.common.domain.model;

import java.io.Serializable;

/**
 * 新闻配图
 */
public class Image implements Serializable {

    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
