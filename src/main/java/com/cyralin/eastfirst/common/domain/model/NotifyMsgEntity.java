/*
 * Mutable message: code tells receivers what happened, while data and content are untyped Objects
 * that each receiver must cast to what the code implies.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 页面间通知消息
 */
public class NotifyMsgEntity {

    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    // 附带的内容，如回复的结果
    private Object content;

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
