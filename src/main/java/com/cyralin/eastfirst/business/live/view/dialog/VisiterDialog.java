/*
 * VisiterDialogBuilder collects the follow and home-page listeners and copies them into a new
 * dialog, whose constructor inflates the card and wires both buttons. showInfo fills the views
 * from a visitor record, remembers that record and shows the dialog. Both listeners receive the
 * record last passed to showInfo. setFollowStatus can be called again after a follow request to
 * change the button text without refilling the card.
 */
package com.cyralin.eastfirst.business.live.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.business.live.data.model.LiveVisiterInfo;
import com.cyralin.eastfirst.common.view.ItemClickListener;

/**
 * 直播间用户名片：头像、昵称、性别、签名，关注和进入主页
 */
public class VisiterDialog extends Dialog {

    private ItemClickListener followListener;
    private ItemClickListener anchorListener;
    /**
     * The visitor on display, set by showInfo and handed to both listeners; it is null until
     * showInfo has run.
     */
    private LiveVisiterInfo.VisiterInfo info;
    private ImageView headView;
    private ImageView sexView;
    private TextView nameView;
    private TextView flagView;
    private TextView signView;
    private TextView followView;
    private TextView anchorView;

    /**
     * Private, so dialogs come from the builder, which assigns the listeners after construction.
     * The click handlers read the listener fields only when tapped, so that later assignment still
     * takes effect.
     */
    private VisiterDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_visiter);
        headView = (ImageView) findViewById(R.id.iv_visiter_head);
        sexView = (ImageView) findViewById(R.id.iv_visiter_sex);
        nameView = (TextView) findViewById(R.id.tv_visiter_name);
        flagView = (TextView) findViewById(R.id.tv_visiter_flag);
        signView = (TextView) findViewById(R.id.tv_visiter_sign);
        followView = (TextView) findViewById(R.id.tv_visiter_follow);
        anchorView = (TextView) findViewById(R.id.tv_visiter_anchor);
        // The follow button leaves the card open, so its text can be updated in place through
        // setFollowStatus.
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followListener != null) {
                    followListener.onClick(v, info);
                }
            }
        });
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home-page button closes the card before its listener runs; if no listener is
                // set, the tap only closes the card.
                dismiss();
                if (anchorListener != null) {
                    anchorListener.onClick(v, info);
                }
            }
        });
    }

    /**
     * @param type 2 为自己（不显示关注），1 为他人
     */
    public void showInfo(LiveVisiterInfo.VisiterInfo visiter, int type) {
        info = visiter;
        ImageLoader.loadAvatarImage(getContext(), headView, visiter.getHeadpic());
        nameView.setText(visiter.getNickname());
        signView.setText(visiter.getIntroduce());
        // Sex 0 hides the icon, 1 shows the boy icon, and any other non-zero value shows the girl
        // icon.
        if (visiter.getSex() == 0) {
            sexView.setVisibility(View.GONE);
        } else {
            sexView.setVisibility(View.VISIBLE);
            sexView.setImageResource(visiter.getSex() == 1 ? R.drawable.room_sex_boy : R.drawable.room_sex_girl);
        }
        // Only userflag 1 shows the flag label; every other value hides it.
        flagView.setVisibility(visiter.getUserflag() == 1 ? View.VISIBLE : View.GONE);
        // Only type 2 hides the follow button; a value other than 1 or 2 still shows it.
        followView.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        setFollowStatus(visiter.getFollowstatus());
        show();
    }

    /**
     * @param status 0 未关注
     */
    public void setFollowStatus(int status) {
        // Any non-zero status shows the followed text.
        followView.setText(status == 0 ? R.string.room_follow : R.string.room_followed);
    }

    /**
     * Each build() creates a new dialog carrying the listeners set so far. A listener never set
     * stays null, and the matching button then runs no callback.
     */
    public static class VisiterDialogBuilder {
        private Context mContext;
        private ItemClickListener followListener;
        private ItemClickListener anchorListener;

        public VisiterDialogBuilder(Context context) {
            mContext = context;
        }

        public VisiterDialogBuilder setFollowListener(ItemClickListener listener) {
            followListener = listener;
            return this;
        }

        public VisiterDialogBuilder setAnchorListener(ItemClickListener listener) {
            anchorListener = listener;
            return this;
        }

        public VisiterDialog build() {
            VisiterDialog dialog = new VisiterDialog(mContext);
            dialog.followListener = followListener;
            dialog.anchorListener = anchorListener;
            return dialog;
        }
    }
}
