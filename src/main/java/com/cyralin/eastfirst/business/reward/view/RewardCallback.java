/*
 * Callbacks through which a view learns a reward's success or failure, an empty result, a network
 * error, or loaded centre info.
 */
package com.cyralin.eastfirst.business.reward.view;

import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkCentreInfoData;

public interface RewardCallback {

    void onRewardSuccess();

    void onRewardFailed();

    void onEmpty();

    void onNetworkError();

    void onCentreInfoLoaded(EastMarkCentreInfoData eastMarkCentreInfoData);
}
