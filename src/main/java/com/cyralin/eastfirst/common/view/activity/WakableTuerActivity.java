/*
 * Shows a MyTuerView that fills a container below a title bar, styled for day or night. onCreate
 * sets the theme before inflating, sets up the title bar, creates the view with the flag true and
 * adds it, then applyTheme colours the root and calls the view's own applyTheme. Notify code 17
 * reruns applyTheme, so a mode change repaints both without recreating the activity.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.xkb.toutiao.R;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.view.MyTuerView;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ToastUtils;

@SuppressLint("NewApi")
public class WakableTuerActivity extends BaseActivity {
    private TitleBar titleBar;
    private LinearLayout container;
    private MyTuerView tuerView;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to come before setContentView to affect the inflated layout.
        if(AppGlobals.nightMode) {
            setTheme(R.style.night_invite);
        } else {
            setTheme(R.style.day_invite);
        }
        setContentView(R.layout.activity_wakable_tuer);
        ToastUtils.init(this);

        initTitleBar();
        rootView = findViewById(R.id.root);
        container = (LinearLayout) findViewById(R.id.container);
        // The view is built in code rather than from the layout and fills the container in both
        // directions.
        tuerView = new MyTuerView(this, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(tuerView, params);
        // applyTheme calls tuerView.applyTheme, so it must run after tuerView is assigned.
        applyTheme();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(ToastUtils.getString(R.string.my_invite_friend));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                WakableTuerActivity.this.finish();
            }
        });

        // The second left button is shown above two activities and explicitly hidden otherwise.
        if(AppSettings.getInstance().getActivityCount() > 2){
            titleBar.showLeftSecondBtn(true);
        } else {
            titleBar.showLeftSecondBtn(false);
        }

        mPageFlag = "0";

    }

    private void applyTheme() {
        Resources resources = getResources();
        if(AppGlobals.nightMode) {
            rootView.setBackgroundColor(resources.getColor(R.color.layout_partbg_night_color));
        } else {
            rootView.setBackgroundColor(resources.getColor(R.color.white));
        }
        tuerView.applyTheme();
    }

    @Override
    protected void onNotifyEvent(NotifyMsgEntity notifyMsgEntity) {
        // Only code 17 triggers a repaint; other codes are ignored.
        if (notifyMsgEntity.getCode() == 17) {
            applyTheme();
        }
    }
}
