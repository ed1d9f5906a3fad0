/*
 * A single Observable that broadcasts NotifyMsgEntity messages to every registered observer.
 */
package com.cyralin.eastfirst.utils.statistics;

import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;

import java.util.Observable;

/**
 * 页面间通知：观察者收到 {@link NotifyMsgEntity}
 */
public class NotifyManager extends Observable {

    private static final NotifyManager INSTANCE = new NotifyManager();

    public static NotifyManager getInstance() {
        return INSTANCE;
    }

    public void post(NotifyMsgEntity msg) {
        // Without setChanged, notifyObservers does nothing.
        setChanged();
        notifyObservers(msg);
    }

    public void notifyChange(int code) {
        // A shortcut for messages that carry only a code.
        NotifyMsgEntity msg = new NotifyMsgEntity();
        msg.setCode(code);
        post(msg);
    }
}
