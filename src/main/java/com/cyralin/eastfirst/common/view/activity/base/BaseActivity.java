/*
 * Base for pages. On create it registers each activity with AppSettings and as an observer of
 * NotifyManager, and on destroy it removes both. Notifications whose data is a NotifyMsgEntity go
 * to onNotifyEvent, which subclasses override; other data is dropped.
 */
package com.cyralin.eastfirst.common.view.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyralin.eastfirst.common.domain.model.NewsPushInfo;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import java.util.Observable;
import java.util.Observer;

/**
 * 页面基类：收听 {@link NotifyManager} 的通知
 */
public class BaseActivity extends FragmentActivity implements Observer {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppSettings.getInstance().addActivity(this);
        NotifyManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops a destroyed page from getting notifications and lets it be
        // released.
        NotifyManager.getInstance().deleteObserver(this);
        AppSettings.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof NotifyMsgEntity) {
            onNotifyEvent((NotifyMsgEntity) data);
        }
    }

    /**
     * 收到通知，子类按 code 处理
     */
    protected void onNotifyEvent(NotifyMsgEntity msg) {
    }

    /**
     * 页面已销毁或正在结束，不能再显示对话框
     */
    public boolean isPageDestroyed() {
        // Also true while the page is finishing, so callers skip dialogs on a page that is already
        // closing.
        return isFinishing() || isDestroyed();
    }

    /**
     * 是否支持滑动返回；页面自己处理横滑时返回 false
     */
    protected boolean supportSlideBack() {
        return true;
    }

    // 页面标记
    protected String mPageFlag;

    /**
     * 收到推送的新闻时调用，需要提示的页面覆盖它显示推送对话框
     */
    public void showPushDialog(NewsPushInfo pushInfo) {
    }
}
