package com.cyralin.eastfirst.business.share.view.dialog;

import android.app.Activity;
import android.content.Context;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.FriendsBottomInfo;
import com.cyralin.eastfirst.config.AppConstants;

/**
 * 邀请的分享面板（用 ShareBuilder 的面板）：分享我的邀请页，内容是调用方给的文字，
 * 或给小伙伴的话；setFrom("huanxing") 时是唤醒好友的话。eventId 是点平台时上报的事件
 */
public class ShareDialog {

    private final Context context;
    private final String eventId;
    private final FriendsBottomInfo user;
    private final String bonus;
    private String title;
    private String text;
    private String from;

    public ShareDialog(Context context, String eventId, String text) {
        this.context = context;
        this.eventId = eventId;
        this.user = null;
        this.bonus = null;
        this.title = context.getString(R.string.invite_share_title, context.getString(R.string.app_name));
        this.text = text;
    }

    /**
     * @param bonus 唤醒一位好友的奖励
     */
    public ShareDialog(Context context, String eventId, FriendsBottomInfo user, String bonus) {
        this.context = context;
        this.eventId = eventId;
        this.user = user;
        this.bonus = bonus;
        reset();
    }

    /**
     * 回到给这位小伙伴的默认内容
     */
    public void reset() {
        from = null;
        title = context.getString(R.string.invite_share_title, context.getString(R.string.app_name));
        text = context.getString(R.string.share_friend_text, user.getNickname());
    }

    /**
     * "huanxing"：唤醒这位好友
     */
    public void setFrom(String from) {
        this.from = from;
        if ("huanxing".equals(from)) {
            text = context.getString(R.string.share_wake_up_text, bonus == null ? "" : bonus);
        }
    }

    /**
     * 进入晒收入的入口，随分享上报
     */
    public void setEnterKey(String enterKey) {
        from = enterKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {
        show(String.valueOf(ShareConstants.TYPE_DEFAULT));
    }

    /**
     * @param type 分享来源类型（ShareConstants）
     */
    public void show(String type) {
        ShareBuilder builder = new ShareBuilder((Activity) context, eventId);
        builder.setTitle(title);
        builder.setText(text);
        String code = LoginHelper.getInstance(context).getInviteCode();
        builder.setUrl(AppConstants.inviteShareUrl + (code == null ? "" : code));
        builder.setImageUrl(AppConstants.shareImageUrl);
        builder.setFrom(from);
        builder.prepare();
        builder.show(Integer.parseInt(type));
    }
}
