/*
 * Reuses the promotional row layout from ActivityOneView to show a game entry. bindGame fills the
 * name, icon and game title, and shows the row only when the game has a non-empty URL. A tap
 * reports an analytics event and opens that URL through JumpUtils. Overriding onClick replaces the
 * parent's login and target-page handling, because the parent registered this instance as the
 * row's click listener.
 */
package com.cyralin.eastfirst.common.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.domain.model.GameInfo;
import com.cyralin.eastfirst.utils.JumpUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

/**
 * 个人中心-游戏栏
 */

public class MainUserGameView extends ActivityOneView {

    private String mGameUrl;

    public MainUserGameView(Context context) {
        super(context);
    }

    public MainUserGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainUserGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The name and icon come from the caller; only the URL and title come from gameInfo. When the
     * row is hidden, mGameUrl keeps the value from an earlier call.
     */
    public void bindGame(int resIcon, String name, GameInfo gameInfo) {
        if (gameInfo == null) {
            setVisibility(GONE);
        } else {
            String gameUrl = gameInfo.getMy_game_url();
            if (TextUtils.isEmpty(gameUrl)) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                mGameUrl = gameUrl;
                mTvName.setText(name);
                mTvInfo.setText(gameInfo.getMy_game_title());
                mIvActivity.setImageResource(resIcon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huo_dong_one:
                // There is no fast-click check here, so every tap reports event "484" and opens
                // the stored URL.
                EventReporter.onEvent("484", null);
                JumpUtils.getInstance().openUrl(mContext, mGameUrl);
                break;
            default:
                break;
        }
    }
}
