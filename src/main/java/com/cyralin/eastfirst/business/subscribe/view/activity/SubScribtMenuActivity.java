/*
 * Hosts a SubScribtView channel editor filled with ChannelManager's subscribed and other channel
 * lists, under a TitleBar built in code. initViews adds the menu view, then rebuildLayout clears
 * the root and adds the title bar and the menu view back in that order, so the bar sits on top.
 * Channels are saved in finish, so both back presses and any other finish call persist the edits.
 * Notify codes 18 and 19 refresh the menu. Codes 17 and 11 set the theme again and rebuild the
 * title bar and layout in place instead of recreating the activity.
 */
package com.cyralin.eastfirst.business.subscribe.view.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.channel.data.local.manager.ChannelManager;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.SubScribtView;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.ArrayList;

public class SubScribtMenuActivity extends BaseActivity {
    private LinearLayout rootLayout;

    private TitleBar titleBar;
    private SubScribtView menuView;
    private ArrayList<TitleInfo> subscribedList;
    private ArrayList<TitleInfo> otherList;
    /**
     * The "from" intent extra, default 0, passed on to the menu view's init.
     */
    private int from;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppGlobals.nightMode) {
            setTheme(R.style.account_parent_night);
        } else {
            setTheme(R.style.account_parent_day);
        }
        setContentView(R.layout.activity_sub_menu);
        ToastUtils.init(this);
        initViews();
    }

    public void initViews() {
        from = getIntent().getIntExtra("from", 0);
        rootLayout = (LinearLayout) findViewById(R.id.root);

        menuView = new SubScribtView(this);
        ChannelManager channelManager = ChannelManager.getInstance(this);
        // The casts need both lists to be ArrayLists.
        subscribedList = (ArrayList<TitleInfo>) channelManager.getSubscribedChannels();
        otherList = (ArrayList<TitleInfo>) channelManager.getOtherChannels();

        menuView.init(subscribedList, otherList, from);
        menuView.updateNightView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        menuView.setLayoutParams(params);
        // This addView is undone by rebuildLayout two lines later, which removes all views and
        // adds them back after the title bar.
        rootLayout.addView(menuView);

        initTitleBar();
        rebuildLayout();
    }

    private void initTitleBar() {
        // A new TitleBar is built on every call, so on a theme change rebuildLayout puts a fresh
        // bar in place of the old one.
        titleBar = new TitleBar(this);
        titleBar.setTitelText(getString(R.string.selection));
        titleBar.setLeftBtnOnClickListener(
                new TitleBar.LeftBtnOnClickListener() {

                    @Override
                    public void onClick() {
                        onBackPressed();
                    }
                });

        if (AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }
    }

    private void rebuildLayout() {
        // Removing all views first lets the same menuView be added again; a view that still has a
        // parent cannot be added to another.
        rootLayout.removeAllViews();
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuView.setLayoutParams(params0);
        rootLayout.addView(titleBar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        menuView.setLayoutParams(params);
        rootLayout.addView(menuView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        // Channels are saved before super.finish closes the activity.
        ChannelManager.getInstance(this).saveChannels();
        super.finish();
    }

    @Override
    protected void onNotifyEvent(NotifyMsgEntity msg) {
        int currCode = msg.getCode();

        if (currCode == 18) {
            menuView.update();
        } else if (currCode == 19) {
            menuView.update();
        } else if (currCode == 17 || currCode == 11) {
            // The menu view is refreshed through updateNightView and the title bar is rebuilt,
            // instead of calling recreate as SubScribtActivity does.
            if (AppGlobals.nightMode) {
                setTheme(R.style.account_parent_night);
            } else {
                setTheme(R.style.account_parent_day);
            }
            menuView.updateNightView();
            initTitleBar();
            rebuildLayout();
        }
    }
}
