package com.cyralin.eastfirst.business.eastlive.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.eastlive.view.widget.ZhiboBottomView;
import com.cyralin.eastfirst.business.live.view.liveplayer.LiveUserBottomView;
import com.cyralin.eastfirst.business.video.view.widget.VideoFlowOptimiView;
import com.cyralin.eastfirst.common.view.widget.HorizontalListView;

import master.flame.danmaku.ui.widget.DanmakuView;

public class RoomActivity$$ViewBinder<T extends RoomActivity> implements c_2<T> {
    @Override
    public Unbinder a(b_2 finder, T target, Object source) {
        FieldUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.a(source, R.id.iv_finish, "field 'mIvFinish'");
        target.mIvFinish = (ImageView) finder.a(view, R.id.iv_finish, "field 'mIvFinish'");
        view = finder.a(source, R.id.ll_bg, "field 'mLinTrumb'");
        target.mLinTrumb = (LinearLayout) finder.a(view, R.id.ll_bg, "field 'mLinTrumb'");
        view = finder.a(source, R.id.tv_onlinepeople, "field 'mTvOnlinepeople'");
        target.mTvOnlinepeople = (TextView) finder.a(view, R.id.tv_onlinepeople, "field 'mTvOnlinepeople'");
        view = finder.a(source, R.id.lv_danwu, "");
        target.mLvDanwu = (ListView) finder.a(view, R.id.lv_danwu, "");
        view = finder.a(source, R.id.iv_danmu, "field 'mIvDanmu'");
        target.mIvDanmu = (ImageView) finder.a(view, R.id.iv_danmu, "field 'mIvDanmu'");
        view = finder.a(source, R.id.iv_share, "field 'mIvShare'");
        target.mIvShare = (ImageView) finder.a(view, R.id.iv_share, "field 'mIvShare'");
        view = finder.a(source, R.id.iv_gift, "field 'mIvGift'");
        target.mIvGift = (ImageView) finder.a(view, R.id.iv_gift, "field 'mIvGift'");
        view = finder.a(source, R.id.rl_function, "field 'mRlFunction'");
        target.mRlFunction = (RelativeLayout) finder.a(view, R.id.rl_function, "field 'mRlFunction'");
        view = finder.a(source, R.id.iv_user_photo, "field 'ivUserPhoto'");
        target.ivUserPhoto = (ImageView) finder.a(view, R.id.iv_user_photo, "field 'ivUserPhoto'");
        view = finder.a(source, R.id.tv_user_name, "field 'tvUserName'");
        target.tvUserName = (TextView) finder.a(view, R.id.tv_user_name, "field 'tvUserName'");
        view = finder.a(source, R.id.tv_fans, "field 'tvFans'");
        target.tvFans = (TextView) finder.a(view, R.id.tv_fans, "field 'tvFans'");
        view = finder.a(source, R.id.app_video_endTime, "field 'mVideoEndTime'");
        target.mVideoEndTime = (TextView) finder.a(view, R.id.app_video_endTime, "field 'mVideoEndTime'");
        view = finder.a(source, R.id.tv_dfnumber, "field 'tvDfnumber'");
        target.tvDfnumber = (TextView) finder.a(view, R.id.tv_dfnumber, "field 'tvDfnumber'");
        view = finder.a(source, R.id.fl_room, "field 'mContentLive'");
        target.mContentLive = (RelativeLayout) finder.a(view, R.id.fl_room, "field 'mContentLive'");
        view = finder.a(source, R.id.lv_people_number, "field 'lvPeopleNumber'");
        target.lvPeopleNumber = (HorizontalListView) finder.a(view, R.id.lv_people_number, "field 'lvPeopleNumber'");
        view = finder.a(source, R.id.danmakuView, "field 'danmakuView'");
        target.danmakuView = (DanmakuView) finder.a(view, R.id.danmakuView, "field 'danmakuView'");
        view = finder.a(source, R.id.llgiftcontent, "field 'llgiftcontent'");
        target.llgiftcontent = (LinearLayout) finder.a(view, R.id.llgiftcontent, "field 'llgiftcontent'");
        view = finder.a(source, R.id.ll_bottom_bar, "field 'llbottombar'");
        target.llbottombar = (LinearLayout) finder.a(view, R.id.ll_bottom_bar, "field 'llbottombar'");
        view = finder.a(source, R.id.app_video_loading, "field 'loading'");
        target.loading = (LinearLayout) finder.a(view, R.id.app_video_loading, "field 'loading'");
        view = finder.a(source, R.id.app_video_seekBar, "field 'mSeekBar'");
        target.mSeekBar = (SeekBar) finder.a(view, R.id.app_video_seekBar, "field 'mSeekBar'");
        view = finder.a(source, R.id.progress_load, "field 'mProgress'");
        target.mProgress = (ProgressBar) finder.a(view, R.id.progress_load, "field 'mProgress'");
        view = finder.a(source, R.id.app_video_fastForward_box, "field 'mFastForwBox'");
        target.mFastForwBox = (LinearLayout) finder.a(view, R.id.app_video_fastForward_box, "field 'mFastForwBox'");
        view = finder.a(source, R.id.fastForward_box_lin, "field 'mFastForwBoxLin'");
        target.mFastForwBoxLin = (LinearLayout) finder.a(view, R.id.fastForward_box_lin, "field 'mFastForwBoxLin'");
        view = finder.a(source, R.id.rl_userbottom, "field 'mPlayerBottomView'");
        target.mPlayerBottomView = (LiveUserBottomView) finder.a(view, R.id.rl_userbottom, "field 'mPlayerBottomView'");
        target.mHeadName = (View) finder.a(source, R.id.rl_userphoto, "field 'mHeadName'");
        view = finder.a(source, R.id.zhibo_bottom_view, "field 'mZhiboBottomView'");
        target.mZhiboBottomView = (ZhiboBottomView) finder.a(view, R.id.zhibo_bottom_view, "field 'mZhiboBottomView'");
        view = finder.a(source, R.id.live_flow, "field 'mLiveFlowerView'");
        target.mLiveFlowerView = (VideoFlowOptimiView) finder.a(view, R.id.live_flow, "field 'mLiveFlowerView'");
        return unbinder;
    }

    protected FieldUnbinder<T> createUnbinder(T target) {
        return new FieldUnbinder<>(target);
    }

    protected static class FieldUnbinder<T extends RoomActivity> implements Unbinder {
        private T target;

        protected FieldUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.clearViews(this.target);
                this.target = null;
            }
        }

        protected void clearViews(T target) {
            target.mIvFinish = null;
            target.mLinTrumb = null;
            target.mTvOnlinepeople = null;
            target.mLvDanwu = null;
            target.mIvDanmu = null;
            target.mIvShare = null;
            target.mIvGift = null;
            target.mRlFunction = null;
            target.ivUserPhoto = null;
            target.tvUserName = null;
            target.tvFans = null;
            target.mVideoEndTime = null;
            target.tvDfnumber = null;
            target.mContentLive = null;
            target.lvPeopleNumber = null;
            target.danmakuView = null;
            target.llgiftcontent = null;
            target.llbottombar = null;
            target.loading = null;
            target.mSeekBar = null;
            target.mProgress = null;
            target.mFastForwBox = null;
            target.mFastForwBoxLin = null;
            target.mPlayerBottomView = null;
            target.mHeadName = null;
            target.mZhiboBottomView = null;
            target.mLiveFlowerView = null;
        }
    }
}
