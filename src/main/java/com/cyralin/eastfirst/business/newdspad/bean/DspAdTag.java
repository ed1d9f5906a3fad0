/*
 * Stores the view passed to setAdContainer, replacing any earlier one; the class has no getter.
 */
package com.cyralin.eastfirst.business.newdspad.bean;

import android.view.View;

/**
 * DSP 广告的标签：记住展示广告的视图
 */
public class DspAdTag {

    private View adContainer;

    public void setAdContainer(View adContainer) {
        this.adContainer = adContainer;
    }
}
