/*
 * Keeps the live room bottom bar's enabled state in step with the chat connection. The bar starts
 * disabled, and the constructor registers this presenter with the view. setConnected(true) enables
 * the bar and onLoginChanged disables it again until the next reconnect. release clears the bar's
 * button-animation click listener.
 */
package com.cyralin.eastfirst.business.eastlive.view;

import android.app.Activity;

import com.cyralin.eastfirst.business.eastlive.data.model.RoomInfo;
import com.cyralin.eastfirst.business.eastlive.presentation.presenters.LiveRoomContract;
import com.cyralin.eastfirst.business.eastlive.view.widget.ZhiboBottomView;

/**
 * 直播间聊天：弹幕连上后底栏才能点赞，收到礼物时底栏的礼物图标提示
 */
public class LiveChatPresenter implements LiveRoomContract.LiveRoomPresenter {

    private ZhiboBottomView bottomView;

    public LiveChatPresenter(Activity activity, ZhiboBottomView bottomView, LiveRoomContract.LiveRoomView view,
                             RoomInfo roomInfo) {
        this.bottomView = bottomView;
        view.setPresenter(this);
        setConnected(false);
    }

    public ZhiboBottomView getGiftView() {
        return bottomView;
    }

    public void setConnected(boolean connected) {
        bottomView.setEnabled(connected);
    }

    /**
     * 账号变了，弹幕重连前不能点赞
     */
    public void onLoginChanged() {
        setConnected(false);
    }

    public void release() {
        bottomView.setOnButtonAnimClickListener(null);
    }
}
