package com.cyralin.eastfirst.business.eastlive.data;

/**
 * 飘屏弹幕条目
 */
public class LiveGiftItem {

    private long time;
    private int type;
    private String name;
    private int iconRes;
    private String content;

    /**
     * @param time    出现时间
     * @param type    条目类型
     * @param name    发送人
     * @param iconRes 头像资源
     * @param content 弹幕内容
     */
    public LiveGiftItem(long time, int type, String name, int iconRes, String content) {
        this.time = time;
        this.type = type;
        this.name = name;
        this.iconRes = iconRes;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
