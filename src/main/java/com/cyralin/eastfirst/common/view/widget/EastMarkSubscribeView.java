/*
 * A TextView that works as a subscribe button. It shows "+ subscribe" or "subscribed" and hands
 * the state at the moment of the click to a listener. When the user is logged in (canSubscribe), a
 * click first switches to a "subscribing" text and ignores further clicks until one of the result
 * methods calls setSubscribe. updateNightView decides the look from night mode, subscription state
 * and the collapsing-header settings, and it changes nothing while a request is pending.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;

/**
 * 东方号订阅按钮：“+ 订阅” / “已订阅”，点击时把当前订阅状态交给监听者；
 * 已登录时点击先进入等待状态，直到订阅结果回来
 */
public class EastMarkSubscribeView extends TextView implements View.OnClickListener {

    public interface EaseMarkClickListener {
        /**
         * @param subscribe 点击时是否已订阅
         */
        void onMarkChange(View view, boolean subscribe);
    }

    private EaseMarkClickListener listener;
    // 已登录，点击后等待订阅结果
    private boolean canSubscribe;
    private boolean alreadySubscribe;
    /**
     * Set by subscribeLoading and cleared only by setSubscribe. While it is true, clicks and
     * redraws are ignored.
     */
    private boolean loading;
    // 折叠头部时已订阅按钮的背景及其透明度
    private float scrollAlpha;
    private int scrollBackgroundRes;
    private int titleAlreadyColorNight;
    /**
     * 0 means no custom night background, so the day background is used instead.
     */
    private int backgroundAlrNightRes;

    public EastMarkSubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Default colour for the subscribed text at night; setTitleAlreadyColorNight can replace
        // it.
        titleAlreadyColorNight = getResources().getColor(R.color.color_3);
        setOnClickListener(this);
        updateNightView();
    }

    public void setEaseMarkClick(EaseMarkClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param canSubscribe 是否已登录（未登录时点击去登录，不进入等待状态）
     */
    public void setIsSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        alreadySubscribe = subscribe;
        // loading must be cleared first; otherwise updateNightView would return early and keep the
        // "subscribing" text.
        loading = false;
        updateNightView();
    }

    public boolean isAlreadySubscribe() {
        return alreadySubscribe;
    }

    @Override
    public void onClick(View v) {
        if (loading) {
            return;
        }
        // Read before any change, so the listener gets the state as it was before the click: true
        // means the user wants to unsubscribe.
        boolean subscribed = alreadySubscribe;
        // When the user is not logged in there is no waiting state, so the button stays clickable
        // while the listener handles login.
        if (canSubscribe) {
            subscribeLoading();
        }
        if (listener != null) {
            listener.onMarkChange(this, subscribed);
        }
    }

    public void subscribeLoading() {
        loading = true;
        // Only the text changes; the background stays until the result arrives.
        setText(R.string.east_mark_subscribing);
    }

    public void subscribeSuccess() {
        setSubscribe(true);
    }

    /**
     * A failed subscribe goes back to unsubscribed, while a failed unsubscribe below goes back to
     * subscribed.
     */
    public void subscribeFail() {
        setSubscribe(false);
    }

    public void cancleSubscribeSuccess() {
        setSubscribe(false);
    }

    public void cancleSubscribeFail() {
        setSubscribe(true);
    }

    /**
     * 已订阅按钮随标题栏显现：alpha 为 0 时是头图上的样式，大于 0 时用 drawableRes 并带此透明度
     */
    public void setBackgroundColor(float alpha, int drawableRes) {
        scrollAlpha = alpha;
        scrollBackgroundRes = drawableRes;
        updateNightView();
    }

    /**
     * 订阅后按当前标题栏透明度换上已订阅的背景
     */
    public void scrollBackgroundColor(boolean subscribe) {
        // false does nothing, so an unsubscribed button keeps its current look.
        if (subscribe) {
            updateNightView();
        }
    }

    public void setTitleAlreadyColorNight(int color) {
        titleAlreadyColorNight = color;
        updateNightView();
    }

    public void setBackgroundAlrNight(int res) {
        backgroundAlrNightRes = res;
        updateNightView();
    }

    /**
     * 按日夜间模式和订阅状态设置文字与背景
     */
    public void updateNightView() {
        // While a request is pending the button is not redrawn, even after a night-mode switch;
        // setSubscribe redraws once the result arrives.
        if (loading) {
            return;
        }
        if (!alreadySubscribe) {
            setText(R.string.east_mark_subscribe);
            setTextColor(getResources().getColor(R.color.white));
            setBackgroundResource(AppGlobals.nightMode ? R.drawable.east_mark_subscribe_night : R.drawable.east_mark_subscribe_day);
            return;
        }
        // For the subscribed look, night mode wins first. Then, with no scroll background set, the
        // plain day style is used. Otherwise the alpha chooses between the scroll background and
        // the header style.
        setText(R.string.east_mark_subscribed);
        if (AppGlobals.nightMode) {
            setTextColor(titleAlreadyColorNight);
            setBackgroundResource(backgroundAlrNightRes != 0 ? backgroundAlrNightRes : R.drawable.east_mark_subscribed_day);
        } else if (scrollBackgroundRes == 0) {
            setTextColor(getResources().getColor(R.color.color_7));
            setBackgroundResource(R.drawable.east_mark_subscribed_day);
        } else if (scrollAlpha > 0) {
            setTextColor(getResources().getColor(R.color.color_7));
            // mutate() gives this button its own drawable state, so changing the alpha does not
            // change other views using the same resource. For example, scrollAlpha 0.5 gives alpha
            // 127.
            Drawable background = getResources().getDrawable(scrollBackgroundRes).mutate();
            background.setAlpha((int) (scrollAlpha * 255));
            setBackgroundDrawable(background);
        } else {
            // Reached when scrollAlpha is 0 or below: white text on the header background.
            setTextColor(getResources().getColor(R.color.white));
            setBackgroundResource(R.drawable.east_mark_subscribed_header);
        }
    }
}
