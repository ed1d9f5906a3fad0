/*
 * Shows one author's home page: a collapsing header with avatar, name, description and a subscribe
 * button, above a tab strip and a ViewPager with one EastMarkFragment per content type. The
 * activity is the presenter's view callback: onCreate reads the intent extras, binds views and
 * asks the presenter to load data, and the presenter then calls back with the description, the
 * type list, or an empty or no-network state. Header scrolling drives the title alpha, which in
 * turn sets the back and close colours and the subscribe button background. The final subscribe
 * state is returned to the caller in finish, and a login round trip can resume a pending
 * subscribe.
 */
package com.cyralin.eastfirst.business.eastmark.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.eastmark.data.model.EastCentreType;
import com.cyralin.eastfirst.business.eastmark.presentation.presenter.EastMarkCenterPresenter;
import com.cyralin.eastfirst.business.eastmark.presentation.presenter.impl.EastMarkCenterPresenterImpl;
import com.cyralin.eastfirst.business.eastmark.view.activity.fragment.EastMarkFragment;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.presentation.adapter.TabFragmentAdapter;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.EastMarkSubscribeView;
import com.cyralin.eastfirst.common.view.widget.EastMrakSubFirstDialog;
import com.cyralin.eastfirst.common.view.widget.ext.titles.ColorFlipPagerTitleView;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ActivityUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 东方号个人主页
 */
public class EastMarkCenterActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, EastMarkCenterPresenter.ViewCallback {

    /**
     * Name, avatar URL and id of the page's account, plus the subscribe state passed in by the
     * caller; all are read from the intent before the views are bound.
     */
    private String eastName;
    private String eastUrl;
    private String eastId;
    private boolean subscribeState;
    /**
     * True until the first onResume finishes; it stops that first resume from repeating the theme
     * and refresh work onCreate has just done.
     */
    private boolean firstResume;

    private EastMrakSubFirstDialog subFirstDialog;
    /**
     * Last header state seen by onOffsetChanged; it starts as null, so the first offset callback
     * always counts as a state change.
     */
    private AppBarState appBarState;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private View titleLine;
    private View titleTopLine;
    private CommonNavigator navigator;

    private TextView titleName;
    private View userInfoView;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout backLayout;
    private ImageView backImage;
    private TextView backText;

    private ImageView userImage;
    private TextView closeText;
    private TextView nameText;
    private TextView explainText;
    private View titleDivider;

    private LinearLayout notNetworkLayout;
    private LinearLayout noCommentLayout;
    private TextView notNetworkText;
    private ImageView noDynamicImage;
    private TextView noDynamicText;
    //滑动背景的资源
    private int scrollBackgroundRes;

    /**
     * Fragment of the selected page; onOffsetChanged sends header expand and scroll events to it.
     */
    private EastMarkFragment currentFragment;
    private EastMarkSubscribeView subscribeView;
    /**
     * Parallel lists: titles.get(i) labels the tab for fragments.get(i). Both are filled only in
     * showTypes.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Collapse phase of the header, used so that visibility changes run only when the phase
     * changes, not on every offset callback.
     */
    private enum AppBarState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    //自定义订阅控件点击事件实现接口
    EastMarkSubscribeView.EaseMarkClickListener markClickListener = new EastMarkSubscribeView.EaseMarkClickListener() {
        @Override
        public void onMarkChange(View view, boolean subscribe) {
            EventReporter.onEvent("236", null);
            presenter.changeSubscribe(subscribe);
        }
    };

    /**
     * Created in onCreate before any view work; it holds this activity as its callback and is
     * released in onDestroy.
     */
    private EastMarkCenterPresenterImpl presenter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be chosen before setContentView so the inflated layout uses the day or
        // night style attributes.
        if (AppGlobals.nightMode) {//夜间模式
            this.setTheme(R.style.account_parent_night);
        } else {
            this.setTheme(R.style.account_parent_day);
        }
        setContentView(R.layout.activity_east_mark_center);
        ToastUtils.init(this);

        // Assigned before initViews, because applySubscribeState inside initViews already passes
        // this resource to the subscribe button.
        scrollBackgroundRes = R.drawable.sharp_eastmark_centre_applayout_scroll_day;
        presenter = new EastMarkCenterPresenterImpl(this,this);
        // Intent data must be read before initViews, which writes the name, avatar URL and
        // subscribe state into the views.
        readIntentData();
        initViews();
        presenter.loadData();
        // Runs after initViews because it recolours views that are bound there.
        applyTheme();
    }

    private void initViews() {
        appBarLayout = findViewById(R.id.appBarLayout);
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        viewPager = findViewById(R.id.viewPager);
        magicIndicator = findViewById(R.id.magic_indicator);
        titleLine = findViewById(R.id.title_type_line);
        titleTopLine = findViewById(R.id.title_type_top_line);

        titleName = findViewById(R.id.tv_east_name_title);
        userInfoView = findViewById(R.id.re_user_info);
        coordinatorLayout = findViewById(R.id.li_eastmark_center);
        backLayout = findViewById(R.id.ll_back);
        backImage = findViewById(R.id.imgbtn_titlebar_left);
        backText = findViewById(R.id.text_back);
        closeText = findViewById(R.id.text_colse);
        // Hidden by default; shown again at the end of initViews only when more than two
        // activities are counted.
        closeText.setVisibility(View.GONE);

        userImage = findViewById(R.id.iv_usr_image);
        nameText = findViewById(R.id.tv_east_name);
        explainText = findViewById(R.id.tv_east_explain);
        titleDivider = findViewById(R.id.title_line);

        notNetworkLayout = findViewById(R.id.ll_not_network);
        notNetworkText = findViewById(R.id.tv_not_network);

        noCommentLayout = findViewById(R.id.ll_no_comment);
        noDynamicImage = findViewById(R.id.iv_no_dynamic);
        noDynamicText = findViewById(R.id.tv_no_dynamic);

        subscribeView = findViewById(R.id.ease_subscribe);
        // Gives the button a known unsubscribed state before the click listener is attached; the
        // real state from the intent is applied a few lines below.
        applySubscribeState(false);
        subscribeView.setEaseMarkClick(markClickListener);
        backLayout.setOnClickListener(this);
        notNetworkLayout.setOnClickListener(this);
        noCommentLayout.setOnClickListener(this);

        nameText.setText(eastName);
        titleName.setText(eastName);
        // The header starts expanded, so the collapsed-bar title is made invisible and the top bar
        // gets its white day colours.
        setTitleAlpha(0.0f);
        ImageLoader.loadImage(this, userImage, eastUrl, R.drawable.headicon_default);
        // The login status is passed to the button through setIsSubscribe; onActivityResult sets
        // it to true after a successful login.
        boolean isSubscribe = LoginHelper.getInstance(mContext).isLogin();
        subscribeView.setIsSubscribe(isSubscribe);
        applySubscribeState(subscribeState);

        // The close link, which jumps back to the main screen, is offered only when AppSettings
        // counts more than two activities.
        if (AppSettings.getInstance().getActivityCount() > 2) {
            closeText.setVisibility(View.VISIBLE);
            closeText.setOnClickListener(this);
        }
    }

    /**
     * Called from showTypes once titles is filled, because getCount and getTitleView read that
     * list.
     */
    private void initMagicIndicator() {
        navigator = new CommonNavigator(this);
        // Adjust mode is off, so each title keeps its own width and the strip can scroll; the
        // pivot sets where the selected title settles during that scroll.
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(titles.get(position));
                // The size is given in pixels converted from 17dp.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils.dip2px(17));
                int paddingLeft = titleView.getPaddingLeft();
                int paddingRight = titleView.getPaddingRight();
                // Widens the default side padding by five thirds, e.g. 30px becomes 50px; top and
                // bottom padding are cleared.
                titleView.setPadding(paddingLeft * 5 / 3, 0, paddingRight * 5 / 3, 0);
                if (AppGlobals.nightMode) {
                    titleView.setNormalColor(getResources().getColor(R.color.favorite_indicator_title_normal_night));
                    titleView.setSelectedColor(getResources().getColor(R.color.favorite_indicator_title_select_night));
                } else {
                    titleView.setNormalColor(getResources().getColor(R.color.favorite_indicator_title_normal_day));
                    titleView.setSelectedColor(getResources().getColor(R.color.favorite_indicator_title_select_day));
                }
                // A tap on a title moves the pager; ViewPagerHelper.bind below moves the indicator
                // back in step when the user swipes the pager.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line use the fixed 10dp width set below rather than the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ToastUtils.dip2px(2));
                indicator.setLineWidth(ToastUtils.dip2px(10));
                indicator.setRoundRadius(ToastUtils.dip2px(3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                if (AppGlobals.nightMode) {
                    indicator.setColors(getResources().getColor(R.color.favorite_indicator_title_select_night));
                } else {
                    indicator.setColors(getResources().getColor(R.color.favorite_indicator_title_select_day));
                }
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Links the indicator to the pager's scroll and page events so the line and title colours
        // follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Paired with the removal in onPause, so offset callbacks reach the activity only while it is
     * in the foreground.
     */
    private void registerOffsetListener() {
        appBarLayout.addOnOffsetChangedListener(this);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            eastName = intent.getStringExtra("east_name");
            eastUrl = intent.getStringExtra("east_url");
            eastId = intent.getStringExtra("east_id");
            // Without an intent all four fields keep their defaults: null strings and false for
            // the subscribe state.
            subscribeState = intent.getBooleanExtra("east_subscri_state", false);
        }
        firstResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerOffsetListener();
        // Later resumes reapply the theme, since AppGlobals.nightMode may have changed while the
        // page was hidden, redraw the button with the current title alpha, and refresh the
        // presenter.
        if (!firstResume) {
            applyTheme();
            subscribeView.setBackgroundColor(titleName.getAlpha(), scrollBackgroundRes);
            presenter.refresh();
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * 跳转到登录页
     */
    @Override
    public void toLogin() {
        // Uses request code 1 with a "from" extra of 17; onActivityResult listens for request 1
        // with result 2.
        Intent intent = new Intent(EastMarkCenterActivity.this, LoginActivity.class);
        intent.putExtra("from", 17);
        startActivityForResult(intent, 1);
        EastMarkCenterActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onSubscribeSuccess(boolean subscribeState) {
        subscribeView.subscribeSuccess();
        // After a subscribe succeeds the button is told to use its scrolled background style.
        subscribeView.scrollBackgroundColor(true);
    }

    @Override
    public void onSubscribeFail(String msg) {
        ToastUtils.showToast(getString(R.string.dongfanghao_subscribe_fail));
        subscribeView.subscribeFail();
    }

    @Override
    public void onCancelSubscribeSuccess(boolean subscribeState) {
        subscribeView.cancleSubscribeSuccess();
    }

    @Override
    public void onCancelSubscribeFail(String msg) {
        ToastUtils.showToast(getString(R.string.dongfanghao_cancel_subscribe_fail));
        subscribeView.cancleSubscribeFail();
    }

    @Override
    public void showEastInfo(String explain, boolean subscribeState) {
        explainText.setText(explain);
        applySubscribeState(subscribeState);
    }

    /**
     * Sets the button state and redraws its background at the title's current alpha, so it matches
     * how far the header is collapsed.
     */
    private void applySubscribeState(boolean subscribeState) {
        subscribeView.setSubscribe(subscribeState);
        subscribeView.setBackgroundColor(titleName.getAlpha(), scrollBackgroundRes);
    }

    @Override
    public void showTypeTabs() {
        magicIndicator.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        titleTopLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTypes(ArrayList<EastCentreType.EastType> list) {
        // The pager, the no-network layout and the no-content layout are mutually exclusive; each
        // of these three show methods makes one visible and hides the other two.
        viewPager.setVisibility(View.VISIBLE);
        notNetworkLayout.setVisibility(View.GONE);
        noCommentLayout.setVisibility(View.GONE);

        int size = list.size();
        for (int i = 0; i < size; i++) {
            EastCentreType.EastType item = list.get(i);
            titles.add(item.getType());
            fragments.add(EastMarkFragment.newInstance(item, eastName));
        }
        initMagicIndicator();

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // setCurrentItem(0) on a newly set adapter does not fire onPageSelected, so the first
        // fragment is stored by hand.
        currentFragment = (EastMarkFragment) fragments.get(0);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bounds check ignores a page position that has no fragment in the list.
                if (fragments != null && position < fragments.size()) {
                    currentFragment = (EastMarkFragment) fragments.get(position);
                }
            }
        });
    }

    @Override
    public void showNoNetwork() {
        viewPager.setVisibility(View.GONE);
        noCommentLayout.setVisibility(View.GONE);
        notNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoContent() {
        viewPager.setVisibility(View.GONE);
        notNetworkLayout.setVisibility(View.GONE);
        noCommentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示第一次点击关注的悬浮框
     */
    @Override
    public void showSubscribeGuideDialog() {
        // The dialog is built at most once and then reused; it is skipped when the page is
        // destroyed or when it is already showing.
        if (!isPageDestroyed()) {
            if (null == subFirstDialog) {
                subFirstDialog = new EastMrakSubFirstDialog(this);
            }
            if (!subFirstDialog.isDialogShowing()) {
                subFirstDialog.builder().setCancleable(true).setCanceledOnTouchOutside(true).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from toLogin (request 1) with result code 2, carrying a loginState of 1,
        // goes on to the subscribe call.
        if (requestCode == 1 && resultCode == 2 && data != null) {
            int loginState = data.getIntExtra("loginState", -1);
            if (loginState == 1) {
                // After a successful login the button is marked as logged in, the presenter gets a
                // subscribe change request, and the button shows loading until a subscribe
                // callback arrives.
                subscribeView.setIsSubscribe(true);
                presenter.changeSubscribe(false);
                subscribeView.subscribeLoading();
            }
        }
    }

    /**
     * Recolours every themed view for the current AppGlobals.nightMode. Called from onCreate and
     * from each later resume.
     */
    public void applyTheme() {
        if (AppGlobals.nightMode) {
            titleDivider.setBackgroundColor(getResources().getColor(R.color.color_212121));
            collapsingToolbar.setBackgroundColor(getResources().getColor(R.color.color_151515));
            collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.color_151515));
            coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.color_212121));
            notNetworkLayout.setBackgroundColor(getResources().getColor(R.color.text_color7));
            nameText.setTextColor(getResources().getColor(R.color.color_6));
            titleName.setTextColor(getResources().getColor(R.color.color_6));
            explainText.setTextColor(getResources().getColor(R.color.color_3));
            ViewHelper.setAlpha(userImage, 0.8f);
            notNetworkText.setTextColor(ToastUtils.getColor(R.color.color_3));
            magicIndicator.setBackgroundResource(R.color.color_212121);
            appBarLayout.setBackgroundResource(R.color.color_212121);
            titleTopLine.setBackgroundColor(ToastUtils.getColor(R.color.common_line_night));
            titleLine.setBackgroundColor(ToastUtils.getColor(R.color.common_line_night));
            noCommentLayout.setBackgroundColor(ToastUtils.getColor(R.color.color_212121));
            noDynamicImage.setBackgroundResource(R.drawable.east_mark_nocontent_night);
            noDynamicText.setTextColor(ToastUtils.getColor(R.color.color_1));
            // Only the night branch sets the button's night title and background; the day branch
            // leaves the button's colours untouched.
            subscribeView.setTitleAlreadyColorNight(getResources().getColor(R.color.color_6));
            subscribeView.setBackgroundAlrNight(R.drawable.shape_east_mark_night_background);
        } else {
            titleDivider.setBackgroundColor(getResources().getColor(R.color.common_big_line_day));
            collapsingToolbar.setBackgroundResource(R.drawable.sub_head_bg);
            collapsingToolbar.setContentScrimResource(R.drawable.sub_head_bg);
            coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.common_bg_white_day));
            notNetworkLayout.setBackgroundColor(getResources().getColor(R.color.common_bg_white_day));
            nameText.setTextColor(getResources().getColor(R.color.common_bg_white_day));
            titleName.setTextColor(getResources().getColor(R.color.common_bg_white_day));
            explainText.setTextColor(getResources().getColor(R.color.common_bg_white_day));
            ViewHelper.setAlpha(userImage, 1.0f);
            notNetworkText.setTextColor(ToastUtils.getColor(R.color.color_7));
            magicIndicator.setBackgroundResource(R.color.white);
            appBarLayout.setBackgroundResource(R.color.white);
            titleTopLine.setBackgroundColor(ToastUtils.getColor(R.color.common_line_day));
            titleLine.setBackgroundColor(ToastUtils.getColor(R.color.common_line_day));
            noCommentLayout.setBackgroundColor(ToastUtils.getColor(R.color.white));
            noDynamicImage.setBackgroundResource(R.drawable.east_mark_nocontent);
            noDynamicText.setTextColor(ToastUtils.getColor(R.color.color_7));
        }
        // Top bar colours depend on both theme and collapse, so they are rebuilt using the alpha
        // the title already has.
        updateTopBarColors(titleName.getAlpha());
    }

    @Override
    public void finish() {
        // Returns the button's final subscribe state under the same key the intent supplied, with
        // result code 3, so the caller can update its own view.
        Intent intent = new Intent();
        intent.putExtra("east_subscri_state", subscribeView.isAlreadySubscribe());
        setResult(3, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both empty-state layouts act as retry buttons: the presenter is refreshed and then
            // loads again.
            case R.id.ll_not_network:
            case R.id.ll_no_comment:
                presenter.refresh();
                presenter.loadData();
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.text_colse:
                ActivityUtils.backToMain(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class teardown.
        presenter.destroy();
        firstResume = false;
        super.onDestroy();
    }

    /**
     * 实现activity折叠时的Toolbar变化
     *
     * @param verticalOffset 和显示的高度一致的一个负值.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 means fully expanded; the info block is shown again only on the change into
        // this state, but the current fragment is notified on every callback.
        if (verticalOffset == 0) {//完全展开
            if (appBarState != AppBarState.EXPANDED) {
                appBarState = AppBarState.EXPANDED;//修改状态标记为完全展开
                userInfoView.setVisibility(View.VISIBLE);
                setTitleAlpha(0.0f);
            }
            if (currentFragment != null) {
                currentFragment.onAppBarExpanded();
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {//完全折叠
            setTitleAlpha(1.0f);
            if (appBarState != AppBarState.COLLAPSED) {
                userInfoView.setVisibility(View.INVISIBLE);
                appBarState = AppBarState.COLLAPSED;//修改状态标记为完全折叠
            }
        } else {//中间状态
            if (appBarState != AppBarState.INTERNEDIATE) {
                // The info block comes back only when leaving the collapsed state; coming from
                // expanded it is already visible.
                if (appBarState == AppBarState.COLLAPSED) {
                    userInfoView.setVisibility(View.VISIBLE);
                }
                appBarState = AppBarState.INTERNEDIATE;//修改状态标记为中间
            }

            if (currentFragment != null) {
                currentFragment.onAppBarScrolling();
            }

            // The title fades in only over the last 35% of the scroll. With a range of 400 and an
            // offset of -340, fraction is 0.85 and alpha is (0.85 - 0.65) / 0.35 ≈ 0.57; at an
            // offset of -200, fraction is 0.5 and alpha stays 0.
            float fraction = Math.abs((float) verticalOffset) / appBarLayout.getTotalScrollRange();
            if (fraction > 0.65f) {
                float alpha = (fraction - 0.65f) / (1 - 0.65f);
                setTitleAlpha(alpha);
            } else {
                setTitleAlpha(0.0f);
            }
        }
    }

    /**
     * 设置标题透明度，并按同一透明度更新顶部栏颜色
     */
    private void setTitleAlpha(float alpha) {
        // The title's alpha is the stored measure of collapse: applyTheme and applySubscribeState
        // read it back with getAlpha.
        titleName.setAlpha(alpha);
        updateTopBarColors(alpha);
    }

    /**
     * <P>Description: color屏幕顶部文字颜色
     * alpha > 0.0 的时候使用 back_title_east_day 返回图标，否则使用白色返回图标
     */
    private void updateTopBarColors(float alpha) {
        // In night mode the colours are fixed whatever the alpha, and the subscribe button
        // background is not redrawn here.
        if (AppGlobals.nightMode){
            backText.setTextColor(ToastUtils.getColor(R.color.text_color6));
            closeText.setTextColor(ToastUtils.getColor(R.color.text_color6));
            backImage.setImageResource(R.drawable.back_title_night);
        } else {
            // In day mode any alpha above zero, even the first faint step of the fade, switches to
            // the dark back icon and dark text; at exactly 0 the white versions are used.
            if (alpha > 0.0f) {
                backText.setTextColor(ToastUtils.getColor(R.color.text_color5));
                closeText.setTextColor(ToastUtils.getColor(R.color.text_color5));
                backImage.setImageResource(R.drawable.back_title_east_day);
            } else {
                backText.setTextColor(ToastUtils.getColor(R.color.common_bg_white_day));
                closeText.setTextColor(ToastUtils.getColor(R.color.common_bg_white_day));
                backImage.setImageResource(R.drawable.back_white_day);
            }
            subscribeView.setBackgroundColor(alpha, scrollBackgroundRes);
        }
    }
}
