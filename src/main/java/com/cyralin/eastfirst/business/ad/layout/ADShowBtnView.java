/*
 * Download button for ads whose text follows a state code. setState picks the string, and
 * setProgress stores a percentage and re-applies the current state so the downloading text shows
 * the new number.
 */
package com.cyralin.eastfirst.business.ad.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

/**
 * 广告下载按钮：按状态显示文字，下载中显示进度
 */
public class ADShowBtnView extends TextView {

    // 1 未下载，2 下载中，3 暂停，4 下载完成
    private int state = 1;
    private int progress;

    public ADShowBtnView(Context context) {
        super(context);
        setState(1);
    }

    public ADShowBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(1);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case 2:
                // The percentage last given to setProgress is formatted into the string.
                setText(getContext().getString(R.string.ad_btn_downloading, progress));
                break;
            case 3:
                setText(R.string.ad_btn_resume);
                break;
            case 4:
                setText(R.string.ad_btn_install);
                break;
            // Any other code, including 1, shows the download text.
            default:
                setText(R.string.ad_btn_download);
                break;
        }
    }

    /**
     * @param progress 已下载的百分比
     */
    protected void setProgress(int progress) {
        this.progress = progress;
        setState(state);
    }
}
