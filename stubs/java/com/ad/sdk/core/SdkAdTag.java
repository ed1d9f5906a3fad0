package com.ad.sdk.core;

import android.view.View;

/**
 * Stand-in for the ad SDK's tag (com.ad.sdk.core), which no registry serves. An ad service: it keeps
 * the view it is bound to and takes no click, so the app's own click handling runs.
 */
public class SdkAdTag {

    private View adContainer;

    public void setAdContainer(View adContainer) {
        this.adContainer = adContainer;
    }

    public boolean handleClick(View clickTarget) {
        return false;
    }
}
