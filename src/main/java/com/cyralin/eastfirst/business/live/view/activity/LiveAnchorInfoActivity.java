/*
 * onCreate binds four views and then asks the live service for the profile of the account id in
 * the "accid" extra. The asynchronous reply fills the avatar, nickname, introduction and fan
 * count. A bad reply and a network failure both end in the same load-failure toast. In that case
 * the views keep their layout defaults.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.business.live.data.model.LiveCenterInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveUserInfo;
import com.cyralin.eastfirst.business.live.data.remote.LiveService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主播资料：头像、昵称、签名、粉丝数（extra "accid"）
 */
public class LiveAnchorInfoActivity extends BaseActivity {

    private ImageView avatarView;
    private TextView nameView;
    private TextView signView;
    private TextView fansView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_anchor_info);
        ToastUtils.init(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        signView = (TextView) findViewById(R.id.tv_sign);
        fansView = (TextView) findViewById(R.id.tv_fans);
        // getStringExtra gives null when the extra is missing, and the request is still sent with
        // that null id.
        loadAnchor(getIntent().getStringExtra("accid"));
    }

    private void loadAnchor(String accid) {
        ServiceGenerator.createService(LiveService.class).getUserInfo(accid).enqueue(new Callback<LiveCenterInfo>() {
            @Override
            public void onResponse(Call<LiveCenterInfo> call, Response<LiveCenterInfo> response) {
                LiveCenterInfo info = response.body();
                // A missing body, a non-zero stat or a missing user object all count as failure.
                // Each is routed to onFailure with a null Throwable, so there is a single failure
                // path.
                if (info == null || info.getStat() != 0 || info.getUserinfo() == null) {
                    onFailure(call, null);
                    return;
                }
                LiveUserInfo anchor = info.getUserinfo();
                ImageLoader.loadAvatarImage(LiveAnchorInfoActivity.this, avatarView, anchor.getHeadpic());
                nameView.setText(anchor.getNickname());
                signView.setText(anchor.getIntroduce());
                // The count fills the placeholder of the live_fans_count format string; for
                // example, a count of 12 yields that text with 12 in place.
                fansView.setText(getString(R.string.live_fans_count, anchor.getFanscnt()));
            }

            @Override
            public void onFailure(Call<LiveCenterInfo> call, Throwable t) {
                ToastUtils.showToast(getString(R.string.live_load_failure));
            }
        });
    }
}
