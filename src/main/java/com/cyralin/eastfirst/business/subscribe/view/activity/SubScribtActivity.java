/*
 * Shows one subscribable column: it reads the column's catalog info from the intent, checks it
 * against ChannelManager's subscribed and other channel lists to set the subscribe state, and
 * builds a title bar whose right button subscribes or unsubscribes through the presenter. A list
 * with the column's picture as a header shows the content. The SubscribeView callbacks
 * onLoadResult and showState switch between a status panel (loading animation, network error, no
 * result) and that list. The list uses a BeautyAdapter for the beauty channel and a
 * NewsSearchAdapter for every other column. onCreate must read the intent before the title bar is
 * built, because the bar shows the title and the subscribe state. It must create the presenter
 * before initViews, which starts the first load through it. Scrolling fades the title bar in over
 * the header picture.
 */
package com.cyralin.eastfirst.business.subscribe.view.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.channel.data.local.manager.ChannelManager;
import com.cyralin.eastfirst.business.newsdetail.presentation.view.helper.ListLoadMoreHelper;
import com.cyralin.eastfirst.business.offdownload.manager.OfflineDownloadManager;
import com.cyralin.eastfirst.business.search.data.NewsSearchInfo;
import com.cyralin.eastfirst.business.search.view.adapter.NewsSearchAdapter;
import com.cyralin.eastfirst.business.subscribe.data.model.SubscribtCatalogInfo;
import com.cyralin.eastfirst.business.subscribe.data.model.SubscribtGetBonusModel;
import com.cyralin.eastfirst.business.subscribe.presentation.presenter.SubscribeContract.SubscribePresenter;
import com.cyralin.eastfirst.business.subscribe.presentation.presenter.SubscribeContract.SubscribeView;
import com.cyralin.eastfirst.business.subscribe.presentation.presenter.impl.SubscribePresenterImpl;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.interactor.helper.SubscribeLogHelper;
import com.cyralin.eastfirst.common.domain.model.BeautyInfo;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.presentation.adapter.BeautyAdapter;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.LogUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.nineoldandroids.view.ViewHelper;
import com.stats.agent.PageStatistics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubScribtActivity extends BaseActivity implements AbsListView.OnScrollListener, SubscribeView {

    /**
     * The cast presenter goes to bindPresenter, whose body is empty, so the presenter field is set
     * only in onCreate.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((SubscribePresenter) presenter);
    }

    /**
     * adapter and gridAdapter stay null until showList(true) builds one of them, chosen by the
     * column title; refreshTheme and onNotifyEvent check for null for that reason.
     */
    private NewsSearchAdapter adapter;
    private BeautyAdapter gridAdapter;

    /**
     * Both lists come from ChannelManager in readIntentExtras; subscribedList also caps new
     * subscriptions at 50 entries, and both are handed to NewsSearchAdapter.
     */
    private List<TitleInfo> subscribedList;
    private List<TitleInfo> catalogList;
    private SubscribePresenter presenter;
    private int isSearch;
    /**
     * Created once in showList and attached again to each new NewsSearchAdapter's data list.
     */
    private ListLoadMoreHelper<NewsSearchInfo.NewsData> loadMoreHelper;
    private ChannelManager channelManager;
    private TitleBar titleBar;

    View rootView;
    View searchContent;
    ImageView searchImage;
    TextView searchText;

    /**
     * In uiHandler, 0 selects the search wording for the loading and no-result texts; any other
     * value selects the recommendation wording.
     */
    int mode;
    XListView newsListView;

    /**
     * The "from" intent extra, default 0; it picks the event id reported on the right button and
     * the log code (4 gives 18, any other value 17).
     */
    int fromType;
    SubscribtCatalogInfo catalogInfo;
    String imageUrl = "";
    String title = "";
    String tag = "";
    String subtitle = "";
    String desc = "";
    /**
     * onLoadResult ignores results until this is true; it is set after the first loadData in
     * initViews and after each load-more request.
     */
    boolean loaded = false;
    /**
     * 1 means the column is subscribed, 0 not; it decides both the right button text and what a
     * click on it does.
     */
    private int subscribeState = 0;
    private StringBuffer buffer = new StringBuffer();

    String mainType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views use it.
        // AppGlobals.nightMode selects the night style.
        if (AppGlobals.nightMode) {
            setTheme(R.style.subScribtActivity_night);
        } else {
            setTheme(R.style.subScribtActivity_day);
        }
        setContentView(R.layout.activity_subscribt);
        ToastUtils.init(this);
        channelManager = ChannelManager.getInstance(this);
        // Needs channelManager from the line above, and must precede initTitleBar, which reads
        // title and subscribeState set here.
        readIntentExtras();
        initTitleBar();
        // Built before initViews, because initViews calls presenter.loadData(false) and the
        // adapters' load-more listeners call the presenter.
        presenter = new SubscribePresenterImpl(this, catalogInfo, fromType);
        presenter.start();
        initViews();
        onDataReady();
    }

    public void onDataReady() {
    }

    /**
     * Called at the end of initTitleBar so the button matches the state found in readIntentExtras:
     * for example, subscribeState 1 shows the cancel text.
     */
    public void updateRightButton() {
        if (subscribeState == 1) {
            titleBar.setRightBtnText(getString(R.string.cancel));
        } else {
            titleBar.setRightBtnText(getString(R.string.subscription));
        }
    }

    /**
     * Runs after presenter.unsubscribe; the button only changes here, unlike subscribing, which
     * updates the button immediately.
     */
    @Override
    public void onUnsubscribed() {
        subscribeState = 0;

        // The offline manager is told only for an index above 0 that is inside the list, so a
        // channel found at index 0 is not passed on.
        int index = ToastUtils.indexOfChannel(subscribedList, title);
        if (index > 0 && subscribedList.size() > index) {
            TitleInfo subscribtInfo = subscribedList.get(index);
            OfflineDownloadManager.getInstance().onChannelUnsubscribed(title, subscribtInfo.getType());
        }

        titleBar.setRightBtnText(getString(R.string.subscription));

        // The fourth argument is 0 here and 1 on subscribe; fromType 4 logs code 18, any other
        // value code 17.
        if (fromType == 4) {
            SubscribeLogHelper.report(AppConstants.CHANNEL_SUBSCRIBE_LOG, 18, title, 0, mainType);
        } else if (fromType == 0) {
            SubscribeLogHelper.report(AppConstants.CHANNEL_SUBSCRIBE_LOG, 17, title, 0, mainType);
        } else {
            SubscribeLogHelper.report(AppConstants.CHANNEL_SUBSCRIBE_LOG, 17, title, 0, mainType);
        }

    }

    String keyword = null;
    String category = null;

    /**
     * The "subcatalog" extra must be present, since catalogInfo is dereferenced at once. Matching
     * against both lists relies on equals between the catalog info and their TitleInfo entries. A
     * match copies the stored type into catalogInfo. allowSubscribe is cleared for a column in the
     * other list, for the beauty channel, and for a subscribed entry with column type 0.
     */
    public void readIntentExtras() {

        fromType = getIntent().getIntExtra("from", 0);
        catalogInfo = (SubscribtCatalogInfo) getIntent().getSerializableExtra("subcatalog");
        title = catalogInfo.getTitle();
        isSearch = catalogInfo.getIsSearch();
        imageUrl = catalogInfo.getImg();
        mainType = catalogInfo.getMaintype();

        subscribedList = channelManager.getSubscribedChannels();
        catalogList = channelManager.getOtherChannels();
        subscribeState = 0;
        if (catalogList != null && catalogList.contains(catalogInfo)) {
            int position = catalogList.indexOf(catalogInfo);
            TitleInfo subscribtcatalogInfo = catalogList.get(position);
            catalogInfo.setType(subscribtcatalogInfo.getType());
            allowSubscribe = false;
        }
        if (getResources().getString(R.string.channel_name_meinv).equals(catalogInfo.getTitle())) {
            allowSubscribe = false;
        }
        if (subscribedList != null && subscribedList.contains(catalogInfo)) {
            int position = subscribedList.indexOf(catalogInfo);
            TitleInfo subscribtcatalogInfo = subscribedList.get(position);
            subscribeState = 1;
            // The column type is unboxed, so a matched subscribed entry needs a non-null column
            // type.
            if (subscribtcatalogInfo.getColumntype().intValue() == 0) {
                subscribtcatalogInfo = subscribedList.get(position);
                catalogInfo.setType(subscribtcatalogInfo.getType());
                allowSubscribe = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set before super.onBackPressed finishes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        AppGlobals.topActivity = this;
        super.onResume();
        PageStatistics.onResume(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onNotifyEvent(NotifyMsgEntity entity) {
        super.onNotifyEvent(entity);
        // recreate re-runs onCreate, which picks the theme again from AppGlobals.nightMode; below
        // Honeycomb these codes change nothing. Code -3 only redraws the news adapter.
        switch (entity.getCode()) {
            case 17:
            case 11:
                // 夜间模式切换,更新界面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    recreate();
                }
                break;
            case -3:
                //只更新listview的adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPause(this);
    }

    /**
     * Called both from onCreate and again from initViews; each call finds the same TitleBar and
     * applies every setting and listener again.
     */
    public void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(title);
        titleBar.showBottomDivider(true);
        titleBar.setLeftBtnOnClickListener(
                new TitleBar.LeftBtnOnClickListener() {

                    @Override
                    public void onClick() {
                        onBackPressed();
                    }
                });
        // The second left button appears only when getActivityCount() is above 2.
        if (AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }
        titleBar.showRightBtn(true);
        int margin = ToastUtils.dip2px(8);
        titleBar.setRightBtnPadding(margin, 0, margin, 0);
        titleBar.setRightBtnOnClickListener(
                new TitleBar.RightBtnOnClickListener() {

                    @Override
                    public void onClick() {
                        // Subscribed: the event is reported with "0" and the unsubscribe request
                        // sent; the UI is reset later in onUnsubscribed. fromType values other
                        // than 0, 1, 2 and 4 report no event.
                        if (subscribeState == 1) {
                            if (fromType == 0) {
                                EventReporter.onEvent("59", "0");
                            } else if (fromType == 1) {
                                EventReporter.onEvent("87", "0");
                            } else if (fromType == 4) {
                                EventReporter.onEvent("66", "0");
                            } else if (fromType == 2) {
                                EventReporter.onEvent("64", "0");
                            }
                            presenter.unsubscribe(title);
                        } else {
                            // With 50 or more subscribed channels a toast is shown and nothing is
                            // reported or sent.
                            if (subscribedList.size() >= 50) {
                                ToastUtils.showToast("亲，订阅条数过多！");
                                return;
                            }
                            if (fromType == 0) {
                                EventReporter.onEvent("59", "1");
                            } else if (fromType == 1) {
                                EventReporter.onEvent("87", "1");
                            } else if (fromType == 4) {
                                EventReporter.onEvent("66", "1");
                                // The bonus request is made only for fromType 4 with a logged-in
                                // user; its callback just logs.
                                if (LoginHelper.getInstance(SubScribtActivity.this).isLogin()) {
                                    SubscribtGetBonusModel bonusModel = new SubscribtGetBonusModel();
                                    bonusModel.PostSubToGetBonus(SubScribtActivity.this, bonusCallback);
                                }
                            } else if (fromType == 2) {
                                EventReporter.onEvent("64", "1");
                            }
                            // The state, button text and toast change right away, without waiting
                            // for the presenter's result.
                            subscribeState = 1;
                            presenter.subscribe(title);

                            titleBar.setRightBtnText(getString(R.string.cancel));
                            ToastUtils.showToast("已订阅到首页");
                            if (fromType == 4) {
                                SubscribeLogHelper.report(AppConstants.CHANNEL_SUBSCRIBE_LOG, 18, title, 1, mainType);
                            } else if (fromType == 0) {
                                SubscribeLogHelper.report(AppConstants.CHANNEL_SUBSCRIBE_LOG, 17, title, 1, mainType);
                            } else {
                                SubscribeLogHelper.report(AppConstants.CHANNEL_SUBSCRIBE_LOG, 17, title, 1, mainType);
                            }
                        }
                    }
                });
        // The divider shown in the first lines of this method ends up hidden; showList(false) or
        // scrolling past the header picture shows it again.
        titleBar.showBottomDivider(false);
        updateRightButton();
    }

    /**
     * Logs the response body or the failure only; the subscribe flow does not depend on it.
     */
    private Callback<SimpleHttpResposeEntity> bonusCallback = new Callback<SimpleHttpResposeEntity>() {

        @Override
        public void onResponse(Call<SimpleHttpResposeEntity> call, Response<SimpleHttpResposeEntity> response) {
            SimpleHttpResposeEntity entity = response == null ? null : response.body();
            LogUtils.debug(entity == null ? "" : entity.toString());
        }

        @Override
        public void onFailure(Call<SimpleHttpResposeEntity> call, Throwable t) {
            LogUtils.error("", t);
        }
    };

    /**
     * The list's own pull-to-load and pull-to-refresh are off. More pages come through the
     * adapters' load-more listeners instead, which call loadData(true). The activity listens to
     * scrolling to fade the title bar. The column's picture (a placeholder where it has none) is
     * the list's row 1, after the list's own pull header, under the transparent title bar.
     */
    public void initViews() {
        initTitleBar();
        rootView = findViewById(R.id.root_view);
        searchContent = findViewById(R.id.content_onsearch);
        searchImage = (ImageView) findViewById(R.id.img_onsearch);
        searchText = (TextView) findViewById(R.id.text_onsearch);
        newsListView = (XListView) findViewById(R.id.listview_news);
        newsListView.setPullLoadEnable(false);
        newsListView.setPullRefreshEnable(false);
        newsListView.setOnScrollListener(this);
        // Inflating with the list as parent but without attaching gives the header the list's
        // layout params; addHeaderView then adds it as a non-selectable row.
        ImageView headerImage = (ImageView) getLayoutInflater().inflate(R.layout.item_subscribt_header, newsListView, false);
        ImageLoader.loadImage(this, headerImage, imageUrl, R.drawable.subscribt_header_default);
        newsListView.addHeaderView(headerImage, null, false);
        // false requests the first page; the load-more listeners pass true.
        presenter.loadData(false);
        loaded = true;
        refreshTheme();
    }

    public void bindPresenter(SubscribePresenter presenter) {
    }

    /**
     * Sets the root background from AppGlobals.nightMode and redraws whichever adapters exist, so
     * the rows pick up the current mode.
     */
    public void refreshTheme() {
        ToastUtils.init(this);
        if (AppGlobals.nightMode) {
            rootView.setBackgroundResource(R.color.bg_news_night);
        } else {
            rootView.setBackgroundResource(R.color.bg_news_day);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public NewsSearchAdapter getAdapter() {
        return adapter;
    }

    @Override
    public BeautyAdapter getGridAdapter() {
        return gridAdapter;
    }

    int offset = 0;
    /**
     * The list BeautyAdapter is built on in showList.
     */
    List<BeautyInfo> beauties = new ArrayList<>();

    /**
     * Clears loadingMore, then acts only once loaded is true. On success the news adapter gets
     * updateData(null). On failure, message 6 leads to state 6: showLoadingImage(true, 6) loads
     * search_no_result. Any other message leads to state 5, the network error image.
     */
    @Override
    public void onLoadResult(boolean success, int message) {
        loadingMore = false;
        if (loaded) {
            if (success) {
                getAdapter().updateData(null);
            } else {
                //失败
                if (message == 6) {
                    //为空
                    showState(6);
                } else {
                    //其他原因失败
                    showState(5);
                }
            }
        }
    }

    @Override
    public void showState(int state) {
        // Values outside 2 to 6 leave the screen unchanged; only state 3 shows the list, and each
        // time it does, showList builds a new adapter.
        switch (state) {
            case 2:
                //不显示提示图片,不显示列表
                showLoadingImage(false, 4);
                showList(false);
                break;
            case 3:
                //不显示提示图片,显示列表
                showLoadingImage(false, 4);
                showList(true);
                break;
            case 4:
                //显示加载中图片,不显示列表
                showLoadingImage(true, 4);
                showList(false);
                break;
            case 5:
                //显示网络错误图片,不显示列表
                showLoadingImage(true, 5);
                showList(false);
                break;
            case 6:
                //显示无结果图片,不显示列表
                showLoadingImage(true, 6);
                showList(false);
                break;
        }
    }

    /**
     * Hiding only sets the panel GONE. Showing picks the drawable for type 4, 5 or 6 and decodes
     * it on a new thread. uiHandler receives the result under the same type as Message.what.
     */
    public void showLoadingImage(boolean show, int type) {
        if (!show) {
            searchContent.setVisibility(View.GONE);
        } else {
            searchContent.setVisibility(View.VISIBLE);
            int imgRes = -1;
            switch (type) {
                case 4:
                    imgRes = R.drawable.frame_anim;
                    break;
                case 5:
                    imgRes = R.drawable.load_network_error;
                    break;
                case 6:
                    imgRes = R.drawable.search_no_result;
                    break;
            }
            new Thread(new DrawableLoader(imgRes, type)).start();
        }
    }

    // Loads the drawable off the UI thread and passes it to uiHandler
    class DrawableLoader implements Runnable {

        /**
         * resId is the drawable to decode; msgWhat becomes Message.what, telling uiHandler which
         * state to draw.
         */
        private int resId;
        private int msgWhat;

        public DrawableLoader(int resId, int msgWhat) {
            this.resId = resId;
            this.msgWhat = msgWhat;
        }

        @Override
        public void run() {
            Drawable drawable = getResources().getDrawable(resId);
            // obtainMessage and sendToTarget deliver the drawable to uiHandler, so the views are
            // touched on the handler's thread and not on this worker thread.
            Message message = uiHandler.obtainMessage(msgWhat, drawable);
            message.sendToTarget();
        }
    }

    /**
     * Created in a field initializer while the activity is constructed, so it is bound to the main
     * looper. If obj is not a Drawable, each case falls back to loading the same resource
     * directly.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 4:
                    if (msg.obj != null && msg.obj instanceof Drawable) {
                        searchImage.setBackgroundDrawable((Drawable) msg.obj);
                    } else {
                        searchImage.setBackgroundResource(R.drawable.frame_anim);
                    }
                    ((AnimationDrawable) (searchImage.getBackground())).start();
                    if (mode == 0) {
                        searchText.setText("正在努力搜索你喜欢的新闻");
                    } else {
                        searchText.setText("正在努力推荐您感兴趣的内容");
                    }
                    break;
                case 5:
                    if (msg.obj != null && msg.obj instanceof Drawable) {
                        searchImage.setBackgroundDrawable((Drawable) msg.obj);
                    } else {
                        searchImage.setBackgroundResource(R.drawable.load_network_error);
                    }
                    searchText.setText(ToastUtils.getString(R.string.load_network_error_no_refresh));
                    break;
                case 6:
                    if (msg.obj != null && msg.obj instanceof Drawable) {
                        searchImage.setBackgroundDrawable((Drawable) msg.obj);
                    } else {
                        searchImage.setBackgroundResource(R.drawable.search_no_result);
                    }
                    if (mode == 0) {
                        searchText.setText("您搜索的新闻或许未在地球发生");
                    } else {
                        searchText.setText("未搜索到相关新闻，换个词试试吧");
                    }
                    break;
            }
        }
    };

    /**
     * false hides the list and shows the title divider. true hides the divider and builds a fresh
     * adapter. The beauty channel gets a BeautyAdapter over beauties; any other column gets a
     * NewsSearchAdapter over presenter.getNewsList(). Both load-more listeners call loadData(true)
     * and set loaded.
     */
    public void showList(boolean show) {
        if (!show) {
            newsListView.setVisibility(View.GONE);
            titleBar.showBottomDivider(true);
        } else {
            titleBar.showBottomDivider(false);
            newsListView.setVisibility(View.VISIBLE);
            String meinv = getResources().getString(R.string.channel_name_meinv);
            if (catalogInfo.getTitle().equals(meinv)) {
                gridAdapter = new BeautyAdapter(this, beauties, 2);
                gridAdapter.setOnLoadMoreListener(new BeautyAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        presenter.loadData(true);
                        loaded = true;
                    }
                });
                newsListView.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
            } else {
                adapter = new NewsSearchAdapter(this, presenter.getNewsList(), 2, 2, subscribedList, catalogList);
                adapter.setOnLoadMoreListener(new NewsSearchAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        presenter.loadData(true);
                        loaded = true;
                    }
                });
                newsListView.setAdapter(adapter);
                // The helper is reused across calls, but it is attached again to each new
                // adapter's data list.
                if (loadMoreHelper == null) {
                    loadMoreHelper = new ListLoadMoreHelper<>();
                }
                if (adapter != null) {
                    loadMoreHelper.attach(newsListView, adapter.getDataList());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    boolean enabled = true;
    boolean hasMore = false;
    boolean refreshing = false;
    boolean loadingMore = false;
    boolean allowSubscribe = true;
    int page = 1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 1) {
            View firstVisibleItemView = view.getChildAt(0);
            if (firstVisibleItemView != null) {
                int scrollTop = -firstVisibleItemView.getTop();
                int titleHeight = firstVisibleItemView.getHeight();
                // Keeps the alpha ratio between 0 and 1; outside that range the bar keeps its last
                // look.
                if (scrollTop <= titleHeight && scrollTop >= 0) {
                    ViewHelper.setAlpha(titleBar.getTitleBarBackgroundView(),
                            (float) scrollTop / titleHeight);
                    titleBar.showBottomDivider(false);
                    titleBar.setLeftImgBtnImg(R.drawable.back_white_day);
                    titleBar.setLeftTextColor(R.color.partlayout_background);
                    titleBar.setLeftCloseColor(R.color.partlayout_background);
                    titleBar.setContentTitleTextColor(R.color.partlayout_background);
                    if (AppGlobals.nightMode) {
                        titleBar.setRightTextColor(R.color.fill_color);
                    } else {
                        titleBar.setRightTextColor(R.color.partlayout_background);
                    }
                }
            }
        } else if (firstVisibleItem > 1) {
            ViewHelper.setAlpha(titleBar.getTitleBarBackgroundView(),
                    1f);
            titleBar.showBottomDivider(true);
            if (AppGlobals.nightMode) {
                titleBar.setLeftImgBtnImg(R.drawable.back_title_night);
                titleBar.setLeftTextColor(R.color.text_color6);
                titleBar.setLeftCloseColor(R.color.text_color6);
                titleBar.setContentTitleTextColor(R.color.text_color6);
                titleBar.setRightTextColor(R.color.fill_color);
            } else {
                titleBar.setLeftImgBtnImg(R.drawable.back_title_day);
                titleBar.setLeftTextColor(R.color.font_login_gray);
                titleBar.setLeftCloseColor(R.color.font_login_gray);
                titleBar.setContentTitleTextColor(R.color.font_login_black);
                titleBar.setRightTextColor(R.color.font_login_gray);
            }
        } else {
            ViewHelper.setAlpha(titleBar.getTitleBarBackgroundView(),
                    0f);
            titleBar.showBottomDivider(false);
            titleBar.setLeftImgBtnImg(R.drawable.back_white_day);
            titleBar.setLeftTextColor(R.color.partlayout_background);
            titleBar.setLeftCloseColor(R.color.partlayout_background);
            titleBar.setContentTitleTextColor(R.color.partlayout_background);
            if (AppGlobals.nightMode) {
                titleBar.setRightTextColor(R.color.fill_color);
            } else {
                titleBar.setRightTextColor(R.color.partlayout_background);
            }
        }
    }
}
