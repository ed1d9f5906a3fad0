/*
 * Shows the summary screen after a live stream ends, built from values passed in the launching
 * Intent. onCreate sets the layout, copies the extras into fields, then binds those fields to
 * views. The title and labels switch between broadcaster and viewer wording based on the "from"
 * extra. The follow button shows the follow state and updates it through a LiveFollowManager. One
 * shared click listener handles both the follow and close buttons.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.business.live.domain.interactor.LiveFollowManager;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * finishLive页面
 */
public class FinishLiveActivity extends BaseActivity {

    private int anchorSex;
    private int viewerCount;
    private int followStatus;
    private int fromType;
    private String anchorName;
    private String anchorSign;
    private String anchorUrl;
    private String anchorId;
    private String duration;
    private TextView nameView;
    private TextView signView;
    private TextView lookerCountView;
    private TextView durationView;
    private TextView titleView;
    private TextView timeLabelView;
    private TextView lookerLabelView;
    private ImageView backgroundImage;
    private ImageView sexIcon;
    private Button followButton;
    private Button closeButton;
    private LiveFollowManager followManager;
    private CircleImageView anchorIcon;
    private String playUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finaishlive);
        ToastUtils.init(this);
        // readIntent must run before initViews, which reads the fields it sets; in the other order
        // every view would show defaults (0 or null).
        readIntent();
        initViews();
    }

    /**
     * 解析intent的值
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing int extras fall back to 0, so an absent "from" gives broadcaster wording and
            // an absent "liveStatus" shows the anchor as not followed.
            fromType = intent.getIntExtra("from", 0);
            anchorUrl = intent.getStringExtra("anchorUrl");
            anchorName = intent.getStringExtra("anchorName");
            anchorSign = intent.getStringExtra("anchorSign");
            anchorSex = intent.getIntExtra("anchorSex", 0);
            anchorId = intent.getStringExtra("anchorId");
            viewerCount = intent.getIntExtra("nums", 0);
            duration = intent.getStringExtra("duration");
            playUrl = intent.getStringExtra("playUrl");
            followStatus = intent.getIntExtra("liveStatus", 0);
            followManager = new LiveFollowManager(null);
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        titleView = (TextView) findViewById(R.id.tv_title);
        anchorIcon = (CircleImageView) findViewById(R.id.civ_anchor_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        signView = (TextView) findViewById(R.id.tv_sign);
        lookerCountView = (TextView) findViewById(R.id.tv_num_looker);
        durationView = (TextView) findViewById(R.id.tv_num_time);
        timeLabelView = (TextView) findViewById(R.id.tv_label_time);
        lookerLabelView = (TextView) findViewById(R.id.tv_label_looker);
        followButton = (Button) findViewById(R.id.btn_follow);
        closeButton = (Button) findViewById(R.id.btn_close);

        // The same anchorUrl feeds both the background image and the round avatar.
        ImageLoader.loadImage(getApplicationContext(), backgroundImage, anchorUrl);
        ImageLoader.loadAvatarImage(getApplicationContext(), anchorIcon, anchorUrl);
        nameView.setText(anchorName);
        // Only the value 1 selects the boy icon; 0 (the default) or any other value shows the girl
        // icon.
        int sexRes = anchorSex == 1 ? R.drawable.liveplay_sex_boy : R.drawable.liveplay_sex_girl;
        sexIcon.setImageResource(sexRes);
        signView.setText(anchorSign);
        // Prefixing "" turns the count into text, for example 42 becomes "42"; passing the int
        // alone would make setText treat it as a string resource id.
        lookerCountView.setText("" + viewerCount);
        durationView.setText(duration);
        // Any nonzero fromType takes the viewer branch.
        if (fromType == 0) { //主播
            titleView.setText("直播结束");
            timeLabelView.setText("直播时长");
            lookerLabelView.setText("在线人数");
        } else { //观众
            titleView.setText("观看结束");
            timeLabelView.setText("观看时长");
            lookerLabelView.setText("观看人数");
        }

        // Any nonzero status counts as followed, and the button is disabled so the follow request
        // cannot be sent again.
        if (followStatus == 0) { //未关注
            followButton.setEnabled(true);
            followButton.setText("关注");
        } else { //已关注
            followButton.setText("已关注");
            followButton.setEnabled(false);
        }
        followButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * This field initializer runs before onCreate, so the listener already exists when initViews
     * attaches it to both buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_follow:
                    // The button switches to the followed state right after the call, without
                    // waiting for any result from changeFollowState.
                    followManager.changeFollowState(1, anchorId); //关注
                    followButton.setText("已关注");
                    followButton.setEnabled(false);
                    break;
                case R.id.btn_close:
                    finish(); //关闭
                    break;
            }
        }
    };


}
