/*
 * Connects each field of a RoomActivity to its view in the layout and clears those fields again
 * later. bind() looks up one required view per field by resource id through the Finder, casts it
 * to the field's type and stores it on the target. It returns a FieldUnbinder that holds the same
 * target. That unbinder's unbind() may be called once; it sets every bound field back to null and
 * then drops its reference to the target. Any field added to bind() must also be cleared in
 * clearViews(), or unbinding leaves that view reachable from the activity.
 */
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
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.eastlive.view.widget.ZhiboBottomView;
import com.cyralin.eastfirst.business.live.view.liveplayer.LiveUserBottomView;
import com.cyralin.eastfirst.business.video.view.widget.VideoFlowOptimiView;
import com.cyralin.eastfirst.common.view.widget.HorizontalListView;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Binder for RoomActivity or a subclass of it; every binding here is required, so a layout without
 * one of these ids fails at bind time instead of leaving a null field.
 */
public class RoomActivity$$ViewBinder<T extends RoomActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup, so it points at the same target whose fields
        // are filled below.
        FieldUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with an exception that includes the quoted field description when
        // the id is not present under the source view.
        view = finder.findRequiredView(source, R.id.iv_finish, "field 'mIvFinish'");
        // castView turns a wrong view type for the id into an exception naming the field, instead
        // of a bare ClassCastException.
        target.mIvFinish = (ImageView) finder.castView(view, R.id.iv_finish, "field 'mIvFinish'");
        view = finder.findRequiredView(source, R.id.ll_bg, "field 'mLinTrumb'");
        target.mLinTrumb = (LinearLayout) finder.castView(view, R.id.ll_bg, "field 'mLinTrumb'");
        view = finder.findRequiredView(source, R.id.tv_onlinepeople, "field 'mTvOnlinepeople'");
        target.mTvOnlinepeople = (TextView) finder.castView(view, R.id.tv_onlinepeople, "field 'mTvOnlinepeople'");
        view = finder.findRequiredView(source, R.id.lv_danwu, "");
        target.mLvDanwu = (ListView) finder.castView(view, R.id.lv_danwu, "");
        view = finder.findRequiredView(source, R.id.iv_danmu, "field 'mIvDanmu'");
        target.mIvDanmu = (ImageView) finder.castView(view, R.id.iv_danmu, "field 'mIvDanmu'");
        view = finder.findRequiredView(source, R.id.iv_share, "field 'mIvShare'");
        target.mIvShare = (ImageView) finder.castView(view, R.id.iv_share, "field 'mIvShare'");
        view = finder.findRequiredView(source, R.id.iv_gift, "field 'mIvGift'");
        target.mIvGift = (ImageView) finder.castView(view, R.id.iv_gift, "field 'mIvGift'");
        view = finder.findRequiredView(source, R.id.rl_function, "field 'mRlFunction'");
        target.mRlFunction = (RelativeLayout) finder.castView(view, R.id.rl_function, "field 'mRlFunction'");
        view = finder.findRequiredView(source, R.id.iv_user_photo, "field 'ivUserPhoto'");
        target.ivUserPhoto = (ImageView) finder.castView(view, R.id.iv_user_photo, "field 'ivUserPhoto'");
        view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
        target.tvUserName = (TextView) finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
        view = finder.findRequiredView(source, R.id.tv_fans, "field 'tvFans'");
        target.tvFans = (TextView) finder.castView(view, R.id.tv_fans, "field 'tvFans'");
        view = finder.findRequiredView(source, R.id.app_video_endTime, "field 'mVideoEndTime'");
        target.mVideoEndTime = (TextView) finder.castView(view, R.id.app_video_endTime, "field 'mVideoEndTime'");
        view = finder.findRequiredView(source, R.id.tv_dfnumber, "field 'tvDfnumber'");
        target.tvDfnumber = (TextView) finder.castView(view, R.id.tv_dfnumber, "field 'tvDfnumber'");
        view = finder.findRequiredView(source, R.id.fl_room, "field 'mContentLive'");
        target.mContentLive = (RelativeLayout) finder.castView(view, R.id.fl_room, "field 'mContentLive'");
        view = finder.findRequiredView(source, R.id.lv_people_number, "field 'lvPeopleNumber'");
        target.lvPeopleNumber = (HorizontalListView) finder.castView(view, R.id.lv_people_number, "field 'lvPeopleNumber'");
        view = finder.findRequiredView(source, R.id.danmakuView, "field 'danmakuView'");
        target.danmakuView = (DanmakuView) finder.castView(view, R.id.danmakuView, "field 'danmakuView'");
        view = finder.findRequiredView(source, R.id.llgiftcontent, "field 'llgiftcontent'");
        target.llgiftcontent = (LinearLayout) finder.castView(view, R.id.llgiftcontent, "field 'llgiftcontent'");
        view = finder.findRequiredView(source, R.id.ll_bottom_bar, "field 'llbottombar'");
        target.llbottombar = (LinearLayout) finder.castView(view, R.id.ll_bottom_bar, "field 'llbottombar'");
        view = finder.findRequiredView(source, R.id.app_video_loading, "field 'loading'");
        target.loading = (LinearLayout) finder.castView(view, R.id.app_video_loading, "field 'loading'");
        view = finder.findRequiredView(source, R.id.app_video_seekBar, "field 'mSeekBar'");
        target.mSeekBar = (SeekBar) finder.castView(view, R.id.app_video_seekBar, "field 'mSeekBar'");
        view = finder.findRequiredView(source, R.id.progress_load, "field 'mProgress'");
        target.mProgress = (ProgressBar) finder.castView(view, R.id.progress_load, "field 'mProgress'");
        view = finder.findRequiredView(source, R.id.app_video_fastForward_box, "field 'mFastForwBox'");
        target.mFastForwBox = (LinearLayout) finder.castView(view, R.id.app_video_fastForward_box, "field 'mFastForwBox'");
        view = finder.findRequiredView(source, R.id.fastForward_box_lin, "field 'mFastForwBoxLin'");
        target.mFastForwBoxLin = (LinearLayout) finder.castView(view, R.id.fastForward_box_lin, "field 'mFastForwBoxLin'");
        view = finder.findRequiredView(source, R.id.rl_userbottom, "field 'mPlayerBottomView'");
        target.mPlayerBottomView = (LiveUserBottomView) finder.castView(view, R.id.rl_userbottom, "field 'mPlayerBottomView'");
        // mHeadName is declared as a plain View, so the found view is stored directly with no
        // cast.
        target.mHeadName = finder.findRequiredView(source, R.id.rl_userphoto, "field 'mHeadName'");
        view = finder.findRequiredView(source, R.id.zhibo_bottom_view, "field 'mZhiboBottomView'");
        target.mZhiboBottomView = (ZhiboBottomView) finder.castView(view, R.id.zhibo_bottom_view, "field 'mZhiboBottomView'");
        view = finder.findRequiredView(source, R.id.live_flow, "field 'mLiveFlowerView'");
        target.mLiveFlowerView = (VideoFlowOptimiView) finder.castView(view, R.id.live_flow, "field 'mLiveFlowerView'");
        // The caller keeps this unbinder and must call unbind() at most once.
        return unbinder;
    }

    /**
     * Protected so a binder for a subclass can return an unbinder that also clears its own extra
     * fields.
     */
    protected FieldUnbinder<T> createUnbinder(T target) {
        return new FieldUnbinder<>(target);
    }

    /**
     * Holds the bound activity until unbind(); a null target marks this unbinder as already used.
     */
    protected static class FieldUnbinder<T extends RoomActivity> implements Unbinder {
        private T target;

        protected FieldUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind() call fails fast instead of clearing a target that was already
            // released.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // Fields are cleared before the target reference is dropped, because clearViews
                // needs the target to reach them.
                this.clearViews(this.target);
                this.target = null;
            }
        }

        /**
         * Sets to null every field that bind() assigns, so the activity stops holding views after
         * unbinding; it must list the same fields as bind().
         */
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
