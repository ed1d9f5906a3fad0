package com.cyralin.eastfirst.common.domain.model;

/**
 * 只有状态和提示的服务器回复
 */
public class SimpleHttpResposeEntity {

    private int status;
    private String msg;

    @Override
    public String toString() {
        return "SimpleHttpResposeEntity{status=" + status + ", msg=" + msg + "}";
    }

    public int getStatus() {
        return status;
    }
}
