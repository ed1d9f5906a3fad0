/*
 * Screen callbacks for the live profile edit page: loading state, the result of an image upload
 * (with its URL on success) and the result of saving.
 */
package com.cyralin.eastfirst.business.live.view;

import com.cyralin.eastfirst.business.live.data.model.LiveCenterInfo;

/**
 * 直播个人信息编辑页
 */
public interface LiveInfoView {

    void showLoading();

    void hideLoading();

    void onUploadSuccess(String url);

    void onUploadFailure();

    void onSaveResult(LiveCenterInfo info);

    void onSaveFailure();
}
