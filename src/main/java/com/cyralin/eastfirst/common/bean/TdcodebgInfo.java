package com.cyralin.eastfirst.common.bean;

/**
 * 二维码邀请图的背景配置：背景图地址，二维码在背景上的位置 x、y 与边长 wh
 */
public class TdcodebgInfo {

    private String[] img;
    private String x;
    private String y;
    private String wh;

    public String[] getImg() {
        return img;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getWh() {
        return wh;
    }
}
