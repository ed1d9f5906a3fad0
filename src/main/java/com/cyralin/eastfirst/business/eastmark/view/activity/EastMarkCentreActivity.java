/*
 * Shows one East Mark account's page: a collapsible title header with the account image, name,
 * explanation and subscribe button, above a pull-to-refresh list of EastMarkInfo items. onCreate
 * reads the intent, builds the views, applies the day or night theme and asks the presenter for
 * data. The presenter answers through the IView callbacks, which fill the shared eastMarkList in
 * place for the adapter. While the list is dragged, a touch listener resizes the title layout, and
 * its size-change listener fades the image by height. The subscription state comes from the
 * intent, is refreshed by the presenter and is returned to the caller in finish.
 */
package com.cyralin.eastfirst.business.eastmark.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nineoldandroids.view.ViewHelper;
import com.cyralin.common.bitmap.ImageBlurUtils;
import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.eastmark.presentation.adapter.EastMarkAdapter;
import com.cyralin.eastfirst.business.eastmark.presentation.presenter.EastMarkCentrePresenter;
import com.cyralin.eastfirst.business.eastmark.presentation.presenter.impl.EastMarkCentrePresenterImpl;
import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkInfo;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.CustomRelativeLayout;
import com.cyralin.eastfirst.common.view.widget.EastMarkSubscribeView;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListViewForPersonCenter;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ActivityUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.util.ArrayList;

/**
 * 详情页 东方号
 */
public class EastMarkCentreActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, EastMarkCentrePresenter.IView,
        XListViewForPersonCenter.IXListViewListener {
    private LinearLayout eastMarkCenterLayout, backLayout;
    private CustomRelativeLayout titleLayout;
    private ImageView titleBarLeftIcon, userImage, noDynamicIcon;
    private TextView backText, eastNameText, eastExplainText, notNetworkText, noDynamicText,
            closeText;
    private XListViewForPersonCenter listView;
    private EastMarkAdapter adapter;
    private ArrayList<EastMarkInfo> eastMarkList;
    private LinearLayout notNetworkLayout;
    private View noCommentLayout, titleLine;
    /**
     * Set by setHasMore from the presenter and checked in onLoadMore before asking for another
     * page.
     */
    private boolean hasMore;
    private EastMarkSubscribeView subscribeView;
    /**
     * Filled by readIntent from the launching intent; null when an extra is absent.
     */
    private String eastName, eastUrl, eastId;
    private Resources resources;
    /**
     * Pixel sizes read once in onCreate. titleBarHeight and titleHeight are the upper and lower
     * bounds of the title drag; noImgTitleHeight and alphaImgTitleHeight are the thresholds for
     * the image fade in updateTitleAlpha.
     */
    private int titleBarHeight, titleHeight, noImgTitleHeight, alphaImgTitleHeight;
    /**
     * skipNextResume is true from readIntent until the end of the first onResume, so the resume
     * that follows onCreate does not repeat the load onCreate already started.
     */
    private boolean subscribeState, skipNextResume;
    private EastMarkCentrePresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the matching day or
        // night styles.
        if (AppGlobals.nightMode) {
            setTheme(R.style.night_invite);
        } else {
            setTheme(R.style.day_invite);
        }
        setContentView(R.layout.activity_east_centre);
        resources = getResources();
        titleBarHeight = (int) resources.getDimension(R.dimen.eastCentre_titleBarHeight);
        titleHeight = (int) resources.getDimension(R.dimen.personageCentre_titleHeight);
        noImgTitleHeight = (int) resources.getDimension(R.dimen.personageCentre_noImgStateTitleHeight);
        alphaImgTitleHeight = (int) resources.getDimension(R.dimen.personageCentre_startAlphaImgStateTitleHeight);
        // Created before initViews because the adapter wraps this same list instance; every
        // presenter callback changes it in place and then notifies the adapter.
        eastMarkList = new ArrayList<>();
        presenter = new EastMarkCentrePresenterImpl(this, this);
        // Order matters: readIntent supplies eastName, eastUrl and subscribeState to initViews,
        // and applyTheme needs the views that initViews finds.
        readIntent();
        initViews();
        applyTheme();
        presenter.loadData(true);
    }

    private void initViews() {
        eastMarkCenterLayout = (LinearLayout) findViewById(R.id.li_eastmark_center);
        titleLayout = (CustomRelativeLayout) findViewById(R.id.rl_title);
        titleLayout.setOnSizeChangedListener(sizeChangedListener);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        titleBarLeftIcon = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
        backText = (TextView) findViewById(R.id.text_back);
        closeText = (TextView) findViewById(R.id.text_colse);
        closeText.setVisibility(View.GONE);
        userImage = (ImageView) findViewById(R.id.iv_usr_image);
        eastNameText = (TextView) findViewById(R.id.tv_east_name);
        eastExplainText = (TextView) findViewById(R.id.tv_east_explain);
        noDynamicIcon = (ImageView) findViewById(R.id.iv_no_dynamic);
        noDynamicText = (TextView) findViewById(R.id.tv_no_dynamic);
        noCommentLayout = findViewById(R.id.ll_no_comment);
        titleLine = findViewById(R.id.title_line);
        notNetworkLayout = (LinearLayout) findViewById(R.id.ll_not_network);
        notNetworkText = (TextView) findViewById(R.id.tv_not_network);
        listView = (XListViewForPersonCenter) findViewById(R.id.lv_east);
        listView.setXListViewListener(this);
        // Load-more stays off until setHasMore(true) turns it on.
        listView.setPullLoadEnable(false);
        listView.setOnTouchListener(touchListener);
        adapter = new EastMarkAdapter(this, eastMarkList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        subscribeView = (EastMarkSubscribeView) findViewById(R.id.ease_subscribe);
        subscribeView.setSubscribe(false);
        subscribeView.setEaseMarkClick(markClickListener);
        backLayout.setOnClickListener(this);
        noCommentLayout.setOnClickListener(this);
        notNetworkLayout.setOnClickListener(this);
        eastNameText.setText(eastName);
        ImageLoader.loadImage(this, userImage, eastUrl, R.drawable.headicon_default);
        // The same URL is loaded a second time as a raw bitmap into backgroundTarget, which turns
        // it into the title background.
        Glide.with(this).load(eastUrl).asBitmap().into(backgroundTarget);
        // Passes the login state to the subscribe view, then applies the state from the intent
        // after the earlier reset to false.
        boolean isOnline = LoginHelper.getInstance(mContext).isLogin();
        subscribeView.setIsSubscribe(isOnline);
        subscribeView.setSubscribe(subscribeState);
        // The close button appears only when more than two activities are counted (for example
        // three), and its click returns straight to the main screen.
        int appFrontNum = AppSettings.getInstance().getActivityCount();
        if (appFrontNum > 2) {
            closeText.setVisibility(View.VISIBLE);
            closeText.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as a return from login or another screen, reapply the theme because
        // night mode may have changed, and reload the account info.
        if (!skipNextResume) {
            applyTheme();
            subscribeView.updateNightView();
            adapter.notifyDataSetChanged();
            //刷新数据
            presenter.loadEastMarkInfo();
        }
        // Cleared on every resume, so only the first resume after onCreate is skipped.
        skipNextResume = false;
    }

    /**
     * Marks the next resume to be skipped even when there is no intent; the subscribe state
     * defaults to false when the extra is missing.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            eastName = intent.getStringExtra("east_name");
            eastUrl = intent.getStringExtra("east_url");
            eastId = intent.getStringExtra("east_id");
            subscribeState = intent.getBooleanExtra("east_subscri_state", false);
        }
        // 首次 onResume 不刷新
        skipNextResume = true;
    }

    /**
     * Called from onCreate, onResume and onRefreshFail, so the empty-state layout gets its colors
     * when it is shown.
     */
    public void applyTheme() {
        if (AppGlobals.nightMode) {
            titleLayout.setBackgroundColor(Color.parseColor("#151515"));
            titleLine.setBackgroundColor(Color.parseColor("#151515"));
            titleBarLeftIcon.setImageResource(R.drawable.back_title_night);
            eastMarkCenterLayout.setBackgroundColor(Color.parseColor("#151515"));
            noCommentLayout.setBackgroundColor(Color.parseColor("#212121"));
            notNetworkLayout.setBackgroundColor(Color.parseColor("#212121"));
            noDynamicIcon.setBackgroundResource(R.drawable.east_mark_nocontent_night);
            backText.setTextColor(ToastUtils.getColor(R.color.text_color6));
            closeText.setTextColor(ToastUtils.getColor(R.color.text_color6));
            noDynamicText.setTextColor(getResources().getColor(R.color.color_1));
            eastNameText.setTextColor(getResources().getColor(R.color.color_6));
            eastExplainText.setTextColor(getResources().getColor(R.color.color_3));
            // Night mode dims the account image to 80% opacity; day mode restores full opacity.
            ViewHelper.setAlpha(userImage, 0.8f);
            notNetworkText.setTextColor(ToastUtils.getColor(R.color.color_3));
        } else {
            titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            titleLine.setBackgroundColor(Color.parseColor("#F0F0F0"));
            titleBarLeftIcon.setImageResource(R.drawable.back_news_deile_title_bay);
            eastMarkCenterLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            noCommentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            notNetworkLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            noDynamicIcon.setBackgroundResource(R.drawable.east_mark_nocontent);
            backText.setTextColor(ToastUtils.getColor(R.color.text_color5));
            closeText.setTextColor(ToastUtils.getColor(R.color.text_color5));
            noDynamicText.setTextColor(getResources().getColor(R.color.color_7));
            eastNameText.setTextColor(getResources().getColor(R.color.color_0));
            eastExplainText.setTextColor(getResources().getColor(R.color.color_7));
            ViewHelper.setAlpha(userImage, 1f);
            notNetworkText.setTextColor(ToastUtils.getColor(R.color.color_7));
        }
    }

    @Override
    public void onRefreshSuccess(ArrayList<EastMarkInfo> marks) {
        listView.stopRefresh();
        listView.setVisibility(View.VISIBLE);
        noCommentLayout.setVisibility(View.GONE);
        notNetworkLayout.setVisibility(View.GONE);
        eastMarkList.clear();
        eastMarkList.addAll(marks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreSuccess(ArrayList<EastMarkInfo> marks) {
        listView.stopLoadMore();
        eastMarkList.addAll(marks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFail(String message) {
        listView.stopRefresh();
        noCommentLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        applyTheme();
    }

    @Override
    public void onLoadMoreFail(String message) {
        listView.stopLoadMore();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            listView.setLoadMoreHint(getResources().getString(R.string.footer_hint_load_normal));
            listView.setPullLoadEnable(true);
        } else {
            listView.setLoadMoreHint(getResources().getString(R.string.east_mark_all));
        }
    }

    @Override
    public void onSubscribeSuccess(boolean subscribeState) {
        subscribeView.subscribeSuccess();
    }

    @Override
    public void onSubscribeFail(String message) {
        ToastUtils.showToast(getString(R.string.dongfanghao_subscribe_fail));
        subscribeView.subscribeFail();
    }

    @Override
    public void onCancelSubscribeSuccess(boolean subscribeState) {
        subscribeView.cancleSubscribeSuccess();
    }

    @Override
    public void onCancelSubscribeFail(String message) {
        ToastUtils.showToast(getString(R.string.dongfanghao_cancel_subscribe_fail));
        subscribeView.cancleSubscribeFail();
    }

    @Override
    public void onEastMarkInfoLoaded(String explain, boolean isSubscribe) {
        eastExplainText.setText(explain);
        subscribeView.setSubscribe(isSubscribe);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void showNoNetwork() {
        notNetworkLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void toLogin() {
        // Request code 1 is the one onActivityResult checks when login returns.
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onRefresh() {
        presenter.loadData(false);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            presenter.loadMore();
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the login request with result code 2 and a loginState extra of 1. It then
        // marks the view as logged in, calls changeSubscribe with false and shows the loading
        // state until a presenter callback settles it.
        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                int loginstate = data.getIntExtra("loginState", -1);
                if (loginstate == 1) {
                    // 表示登录成功
                    subscribeView.setIsSubscribe(true);
                    presenter.changeSubscribe(null, false);
                    subscribeView.subscribeLoading();
                }
            }
        }
    }

    /**
     * -1 means no baseline yet for the current gesture; it is reset when the gesture ends.
     */
    private float lastTouchY = -1;

    /**
     * True when the last move resized the title; the release then reaches the list as a cancel.
     */
    private boolean touchHandled = false;

    // 上下拖动列表时在 titleHeight 与 titleBarHeight 之间调整标题栏高度
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true consumes a move, so the list does not scroll while the title is being
            // resized.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = motionEvent.getRawY();
                    touchHandled = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float ry = motionEvent.getRawY();
                    // A move with no baseline, as when the down event was missed, only records the
                    // position.
                    if (lastTouchY == -1) {
                        lastTouchY = ry;
                        touchHandled = false;
                        return true;
                    }
                    // A positive offset means the finger moved up. For example, a last y of 500
                    // and a current y of 480 give an offset of 20, and the title shrinks by 20.
                    float offset = lastTouchY - ry;
                    if (offset == 0) {
                        lastTouchY = ry;
                        touchHandled = false;
                        return true;
                    }
                    // Moving up while the list's pull header is showing, or moving down while the
                    // list is not at its first item, belongs to the list, so the event is passed
                    // through.
                    if (offset > 0 && listView.getHeaderVisibleHeight() != 0
                            || offset < 0 && listView.getFirstVisiblePosition() != 0) {
                        lastTouchY = ry;
                        touchHandled = false;
                        return false;
                    }
                    ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
                    // Moving up shrinks the title and moving down grows it by the same number of
                    // pixels.
                    float dstHeight = params.height - offset;
                    // If the title already sits at a bound and the drag pushes further past it,
                    // the list scrolls instead. For example, with the height equal to titleHeight
                    // and an offset of 10, dstHeight is titleHeight minus 10 and the event goes to
                    // the list.
                    if (dstHeight > titleBarHeight && params.height >= titleBarHeight
                            || dstHeight < titleHeight && params.height <= titleHeight) {
                        lastTouchY = ry;
                        touchHandled = false;
                        return false;
                    }
                    // Clamps a drag that crosses a bound. For example, with a bound of 300, a
                    // height of 290 and an offset of -30, dstHeight is 320 and is cut to 300.
                    if (dstHeight > titleBarHeight) {
                        dstHeight = titleBarHeight;
                    } else if (dstHeight < titleHeight) {
                        dstHeight = titleHeight;
                    }
                    params.height = (int) dstHeight;
                    // The new layout params cause a relayout, and the size-change listener then
                    // calls updateTitleAlpha with the new height.
                    titleLayout.setLayoutParams(params);

                    lastTouchY = ry;
                    touchHandled = true;
                    return true;
                default:
                    // Up, cancel and other actions end the gesture. The release that ended a title
                    // drag reaches the list as a cancel, so the list ends its touch state without
                    // treating the release as its own.
                    lastTouchY = -1;
                    if (touchHandled) {
                        // The event is changed to a cancel before returning false, so the list
                        // ends its touch handling without treating the release as a click or
                        // fling.
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    return false;
            }

            return false;
        }
    };

    /**
     * Maps the title height to the image fade. At or below noImgTitleHeight the image is hidden,
     * above alphaImgTitleHeight it is fully opaque, and in between the alpha rises linearly from 0
     * to 255. For example, with thresholds 100 and 200, a height of 150 gives 50 * 255 / 100 =
     * 127, so the explanation shows; a height of 148 gives 122, so it is hidden.
     */
    private void updateTitleAlpha(int height) {
        if (userImage != null) {
            if (height <= noImgTitleHeight) {
                userImage.setVisibility(View.GONE);
                eastExplainText.setVisibility(View.INVISIBLE);
            } else if (height > noImgTitleHeight && height < alphaImgTitleHeight) {
                if (userImage.getVisibility() != View.VISIBLE) {
                    userImage.setVisibility(View.VISIBLE);
                }
                int totalAlpha = 255, alpha;
                int totalHeight = alphaImgTitleHeight - noImgTitleHeight;
                int curHeight = height - noImgTitleHeight;
                alpha = curHeight * totalAlpha / totalHeight;
                Drawable drawable = userImage.getDrawable();
                if (drawable != null) {
                    // mutate() gives this drawable its own state, so the alpha change does not
                    // spread to other drawables loaded from the same resource.
                    drawable.mutate().setAlpha(alpha);
                }
                if (alpha < 125) {
                    eastExplainText.setVisibility(View.INVISIBLE);
                } else {
                    eastExplainText.setVisibility(View.VISIBLE);
                }
            } else {
                Drawable drawable = userImage.getDrawable();
                if (drawable != null) {
                    drawable.mutate().setAlpha(255);
                }
                userImage.setVisibility(View.VISIBLE);
                eastExplainText.setVisibility(View.VISIBLE);
            }
        }
    }

    private CustomRelativeLayout.OnSizeChangedListener sizeChangedListener = new CustomRelativeLayout.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int w, final int h, int oldw, int oldh) {
            // Posting defers updateTitleAlpha until after the current layout pass, instead of
            // changing views from inside onSizeChanged.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updateTitleAlpha(h);
                }
            });
        }
    };

    SimpleTarget<Bitmap> backgroundTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
            // In night mode the loaded bitmap is ignored and the title keeps its plain dark color;
            // in day mode a blurred copy of the account image becomes the title background.
            if (AppGlobals.nightMode) {
                titleLayout.setBackgroundColor(Color.parseColor("#151515"));
            } else {
                Bitmap blurBackgroundBmp = ImageBlurUtils.blur(bitmap, 70, true);
                titleLayout.setBackgroundDrawable(new BitmapDrawable(blurBackgroundBmp));
            }
        }
    };

    EastMarkSubscribeView.EaseMarkClickListener markClickListener = new EastMarkSubscribeView.EaseMarkClickListener() {
        @Override
        public void onMarkChange(View view, boolean subscribed) {
            // Reports the click as statistics event "236" and then asks the presenter to subscribe
            // or unsubscribe, using the flag the subscribe view supplies.
            EventReporter.onEvent("236", null);
            // 订阅、取消订阅
            presenter.changeSubscribe(null, subscribed);

        }
    };

    @Override
    public void finish() {
        // Whatever path closes the screen, the caller gets result code 3 and the current
        // subscription state under the same extra key the intent supplied, so it can update its
        // own view.
        boolean subscribeState = subscribeView.isAlreadySubscribe();
        Intent intent = new Intent();
        intent.putExtra("east_subscri_state", subscribeState);
        setResult(3, intent);
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks go to the presenter, which holds the list data.
        presenter.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry from the empty state shows the list again and starts the list's own refresh.
            case R.id.ll_no_comment:
                listView.setVisibility(View.VISIBLE);
                noCommentLayout.setVisibility(View.GONE);
                listView.autoRefresh();
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            // Retry after a network failure reloads both the account info and the first page.
            case R.id.ll_not_network:
                presenter.loadEastMarkInfo();
                presenter.loadData(true);
                break;
            case R.id.text_colse:
                ActivityUtils.backToMain(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed before super.onDestroy, and the skip flag is cleared.
        presenter.destroy();
        skipNextResume = false;
        super.onDestroy();
    }
}
