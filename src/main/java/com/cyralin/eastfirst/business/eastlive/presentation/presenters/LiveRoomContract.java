/*
 * Pairs the live room view, which takes a presenter and exposes its chat ListView, with an empty
 * presenter interface.
 */
package com.cyralin.eastfirst.business.eastlive.presentation.presenters;

import android.widget.ListView;

/**
 * 直播间页面与其 presenter 的约定
 */
public interface LiveRoomContract {

    interface LiveRoomView {
        void setPresenter(Object presenter);

        /**
         * 聊天列表
         */
        ListView getListView();
    }

    interface LiveRoomPresenter {
    }
}
