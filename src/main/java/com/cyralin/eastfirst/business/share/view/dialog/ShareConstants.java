package com.cyralin.eastfirst.business.share.view.dialog;

/**
 * 分享面板的类型（即分享来源，随分享一起带给各平台页面的 from）
 */
public class ShareConstants {

    /** 普通页面 */
    public static final int TYPE_DEFAULT = 0;
    /** 直播 */
    public static final int TYPE_LIVE = 2;
    /** 广告 */
    public static final int SHOW_TYPE_AD = 3;
}
