/*
 * Implements a search screen as a LinearLayout that inflates its own layout and is driven by a
 * SearchPresenterImpl. After construction, setSearchParams must run to load history, find the
 * child views and bind listeners, since most view fields stay null until then. setState chooses
 * which of the history list, hot-key panel, news result list, catalog list and loading or error
 * panel are shown. The presenter's callbacks feed data back and pick the next state. Typed input,
 * the search button, hot-key clicks and history clicks all lead to startSearch, which checks
 * searchKeyword and asks the presenter for a first or appended page. Loading and error images are
 * decoded on a worker thread and applied through messageHandler.
 */
package com.cyralin.eastfirst.business.search.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.channel.data.local.manager.ChannelManager;
import com.cyralin.eastfirst.business.newsdetail.presentation.view.helper.ListLoadMoreHelper;
import com.cyralin.eastfirst.business.search.presentation.adapter.CatalogAdapter;
import com.cyralin.eastfirst.business.search.presentation.adapter.HistoryAdapter;
import com.cyralin.eastfirst.business.search.presentation.adapter.HotKeysAdapter;
import com.cyralin.eastfirst.business.search.presentation.adapter.NewsSearchAdapter;
import com.cyralin.eastfirst.business.search.presentation.adapter.TitleListAdapter;
import com.cyralin.eastfirst.business.search.presentation.presenter.SearchContract;
import com.cyralin.eastfirst.business.search.presentation.presenter.impl.SearchPresenterImpl;
import com.cyralin.eastfirst.business.search.data.NewsSearchInfo;
import com.cyralin.eastfirst.business.subscribe.data.model.SubscribtCatalogInfo;
import com.cyralin.eastfirst.business.subscribe.view.activity.SubScribtActivity;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.view.ItemClickListener;
import com.cyralin.eastfirst.common.view.ScrollViewListener;
import com.cyralin.eastfirst.common.view.activity.IntegralActivity;
import com.cyralin.eastfirst.common.view.widget.BasePreLoadListview;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.ObservableScrollView;
import com.cyralin.eastfirst.common.view.widget.OtherGridView;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.helper.CatalogManager;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 类描述：搜索页
 */
@SuppressLint("NewApi")
public class NewsSearchView extends LinearLayout implements SearchContract.ViewContract,
        Observer {

    private View rootView;
    private OtherGridView hotKeysGrid;
    private ListView hotKeysListView, catalogListView;
    private BasePreLoadListview newsListView;
    private RelativeLayout searchContainer;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView historyTitleText, hotSubText;
    private View errorLayout, errorGapView, onSearchLayout, onSearchContent, titleBarDivider,
            searchBar;
    private TextView searchButton, clearHistoryText, onSearchText;
    private ImageView clearHistoryButton, onSearchImage, errorImage;
    private ListView historyList;// 历史记录
    /**
     * Holds the last response given to onSearchResult; setNewsVisible(true) builds the result
     * adapter from it, so it must be set before state 3 is entered.
     */
    private NewsSearchInfo searchInfo;
    private View historyLine, hotSubLine, historyContent;
    private LinearLayout hotSubContent;
    public ImageView backButton;
    public String searchKeyword = "";// 搜索的关键词
    private HistoryAdapter historyAdapter;
    private NewsSearchAdapter newsAdapter;
    private ListLoadMoreHelper<NewsSearchInfo.NewsData> newsLoader;
    private HotKeysAdapter hotKeysAdapter;// 热门搜索
    private TitleListAdapter hotKeysListAdapter;// 热门订阅列表adapter
    private List<String> hotKeyList;// 热门搜索关键词
    /**
     * The list returned by presenter.getHistory() in loadSearchData. historyAdapter is built on
     * it, setCatagory clears it and the history click handler removes from it, so loadSearchData
     * must run before initViews or setCatagory.
     */
    public List<String> historyKeys;
    /**
     * Empty until setCatagory runs; updateHotKeys shows the hot-key panel only while this is
     * empty, so a non-empty category type keeps hot keys hidden in every state.
     */
    private String categoryType = "";
    /**
     * True from startSearch until onSearchFinished.
     */
    boolean searching = false;
    /**
     * Set by startSearch and cleared when the box is emptied or the search is cancelled;
     * onSearchFinished does nothing while it is false, so a finish that arrives after cancelling
     * leaves the screen alone.
     */
    public boolean searchActive = false;
    /**
     * Makes initViews force the soft keyboard open only on its first run.
     */
    private boolean firstFocus = true;
    private ObservableScrollView contentScrollView;
    private Activity mActivity;
    private SearchPresenterImpl presenter;
    /**
     * searchType 0 is news search with a hot-key grid; other values show the channel list instead,
     * and searchType 1 also changes theming and error handling. fromSource values 0, 3, 4 and 5
     * change which panels setState shows and how the error panel is sized.
     */
    private int fromSource, searchType;
    private TextView errorText;
    private List<TitleInfo> channelList, otherChannelList, recommendList;
    private TitleInfo category;
    private List<SubscribtCatalogInfo> catalogList;// 订阅分类列表
    public CatalogAdapter catalogAdapter;

    /**
     * Inflates the layout and starts the presenter but finds no child views, so setSearchParams
     * must follow before anything that touches views. Observer registration happens both here and
     * in onAttachedToWindow, and onDetachedFromWindow removes it, so a detached view gets no
     * NotifyManager updates until it is attached again.
     */
    public NewsSearchView(Activity context) {
        super(context);
        mActivity = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_newssearch, this, true);
        presenter = new SearchPresenterImpl(this, 0);
        presenter.init();
        NotifyManager.getInstance().addObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotifyManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotifyManager.getInstance().deleteObserver(this);
    }

    /**
     * catagory must not be null, and historyKeys must already be loaded, or this throws. With the
     * history cleared, setState(0) hides the history panel, and the non-empty categoryType keeps
     * hot keys hidden from then on.
     */
    public void setCatagory(TitleInfo catagory) {
        category = catagory;
        categoryType = catagory.getType();
        historyKeys.clear();
        setState(0);
    }


    /**
     * Called after every search and on every scroll state change, using this view's window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * 隐藏搜索框
     */
    public void hideSearchBar() {
        searchBar.setVisibility(GONE);
    }

    /**
     * Order matters: the channel lists and history must exist before initViews builds adapters on
     * them, and the views must exist before bindListeners attaches to them. Calling this again
     * replaces hotKeyList and builds fresh adapters.
     */
    public void setSearchParams(int fromSource, int searchType) {
        this.fromSource = fromSource;
        this.searchType = searchType;
        // 获得栏目数据
        ChannelManager channelManager = ChannelManager.getInstance(getContext());
        channelList = channelManager.getSubscribedChannels();
        otherChannelList = channelManager.getOtherChannels();
        // 初始化界面
        loadSearchData();
        initViews();
        bindListeners();
    }

    /**
     * initViews assigns searchButton from the layout, so a value set here lasts only if it is set
     * after setSearchParams.
     */
    public void setSearchBtn(TextView searchBtn) {
        searchButton = searchBtn;
    }

    /**
     * 初始化组件
     */
    public void initViews() {
        titleBarDivider = findViewById(R.id.title_bar_divider);
        rootView = findViewById(R.id.ll_root);
        searchBar = findViewById(R.id.search_bar);
        hotSubText = (TextView) findViewById(R.id.tv_hotsub);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        clearHistoryText = (TextView) findViewById(R.id.tv_clearHistory);
        historyTitleText = (TextView) findViewById(R.id.tv_history);
        searchButton = (TextView) findViewById(R.id.btn_search);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        // Runs before bindListeners adds the TextWatcher, so clearing the box here causes no state
        // change.
        setEditSearchText("");
        errorGapView = findViewById(R.id.errorGap);
        errorLayout = findViewById(R.id.rl_onsearcherror);
        onSearchLayout = findViewById(R.id.ll_onsearch);
        errorImage = (ImageView) findViewById(R.id.img_onsearcherror);
        errorText = (TextView) findViewById(R.id.text_onsearcherror);
        searchContainer = (RelativeLayout) findViewById(R.id.rl_search);
        onSearchContent = findViewById(R.id.content_onsearch);
        onSearchImage = (ImageView) findViewById(R.id.img_onsearch);
        onSearchText = (TextView) findViewById(R.id.text_onsearch);
        historyLine = findViewById(R.id.line_history);
        hotSubLine = findViewById(R.id.line_hotsub);
        historyList = (ListView) findViewById(R.id.layout_history);
        historyContent = findViewById(R.id.content_history);
        clearHistoryButton = (ImageView) findViewById(R.id.clear_history);

        // The adapter works on historyKeys, which refreshHistory and updateHistory push into it
        // again after changes.
        historyAdapter = new HistoryAdapter(getContext(), historyKeys);
        historyAdapter.setOnItemClickListener(itemClickListener);
        historyList.setAdapter(historyAdapter);

        hotKeysListView = (ListView) findViewById(R.id.list_hotkeys);
        hotSubContent = (LinearLayout) findViewById(R.id.content_hotsub);
        hotKeysGrid = (OtherGridView) findViewById(R.id.gridview_hotkeys);
        // News search shows the hot-key grid. With fromSource 0 the error panel is fixed at 150dp
        // high; other sources hide the gap view instead.
        if (searchType == 0) {
            hotSubText.setText(R.string.hotsearch);
            hotKeysGrid.setVisibility(VISIBLE);
            hotKeysListView.setVisibility(GONE);
            if (fromSource == 0) {
                RelativeLayout.LayoutParams errorParam = new RelativeLayout.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, ToastUtils.dip2px(150));
                errorLayout.setLayoutParams(errorParam);
            } else {
                errorGapView.setVisibility(GONE);
            }
        } else {
            hotKeysGrid.setVisibility(GONE);
            hotKeysListView.setVisibility(VISIBLE);
        }
        recommendList = new ArrayList<>();
        // Both hot-key adapters use HotKeyClickListener, which turns the clicked item's toString()
        // into a search keyword.
        hotKeysListAdapter = new TitleListAdapter(getContext(), otherChannelList, channelList,
                hotKeysListView);
        hotKeysListAdapter.setOnItemClickListener(new HotKeyClickListener());
        hotKeysListView.setAdapter(hotKeysListAdapter);

        hotKeysAdapter = new HotKeysAdapter(getContext(), hotKeyList);
        hotKeysAdapter.setOnItemClickListener(new HotKeyClickListener());
        hotKeysGrid.setAdapter(hotKeysAdapter);

        newsListView = (BasePreLoadListview) findViewById(R.id.listview_news);
        // Both list scroll listeners and the scroll view listener only hide the keyboard.
        newsListView.setOnScrollListener(listScrollListener);
        contentScrollView = (ObservableScrollView) findViewById(R.id.scrollview_content);
        contentScrollView.setScrollViewListener(scrollListener);
        catalogListView = (ListView) findViewById(R.id.listview_catalog);
        catalogListView.setOnScrollListener(listScrollListener);
        initLayout();
        backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
        // The keyboard is forced open only once, only for news search, and not when fromSource is
        // 4.
        if (firstFocus && searchType == 0 && fromSource != 4) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            firstFocus = false;
        }
        // Starts in state 0, which shows history when there is any.
        setState(0);
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {

    }

    /**
     * 应用当前主题
     */
    public void applyTheme() {
        // Must run after initViews, because every view it touches is found there. Only searchType
        // 1 recolors the hot-subscription header and content backgrounds; for other types those
        // keep their current background. It ends by notifying each adapter that exists so its rows
        // redraw in the new theme.
        if (AppGlobals.nightMode) {
            rootView.setBackgroundResource(R.color.bg_news_night);
            searchBar.setBackgroundResource(R.color.main_red_night);
            historyLine.setBackgroundResource(R.color.mine_line_night);
            hotSubLine.setBackgroundResource(R.color.mine_line_night);
            searchButton.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_night));
            historyTitleText.setTextColor(ToastUtils.getColor(R.color.sub_catalog_detail_night));
            if (this.searchType == 1) {
                hotSubText.setBackgroundResource(R.color.bg_news_night);
                hotSubContent.setBackgroundResource(R.color.bg_news_night);
            }
            hotSubText.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_night));
            clearHistoryText.setBackgroundResource(R.color.night_sub_search_itemcolor);
            clearHistoryButton.setImageResource(R.drawable.icon_delete_night);
            errorGapView.setBackgroundResource(R.color.night_sub_search_itemcolor);
            searchContainer.setBackgroundResource(R.drawable.bg_search_sharp_night);
            clearButton.setImageResource(R.drawable.night_ic_clear);
            searchEdit.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_night));
            titleBarDivider.setVisibility(GONE);
            backButton.setImageResource(R.drawable.night_setting_back);
        } else {
            rootView.setBackgroundResource(R.color.main_white_day);
            searchBar.setBackgroundResource(R.color.color_19);
            historyLine.setBackgroundResource(R.color.color_20);
            hotSubLine.setBackgroundResource(R.color.mine_line_day);
            searchButton.setTextColor(ToastUtils.getColor(R.color.main_red_day));
            historyTitleText.setTextColor(ToastUtils.getColor(R.color.font_list_item_title1_day));
            hotSubText.setTextColor(ToastUtils.getColor(R.color.font_list_item_title1_day));
            errorGapView.setBackgroundResource(R.color.bg_clear_history);
            if (this.searchType == 1) {
                hotSubText.setBackgroundResource(R.color.font_list_item_title1_day1);
                hotSubContent.setBackgroundResource(R.color.bg_news_day);
            }
            clearHistoryText.setBackgroundResource(R.color.bg_clear_history);
            clearHistoryButton.setImageResource(R.drawable.icon_delete);
            searchContainer.setBackgroundResource(R.drawable.sub_search_sharp_day);
            clearButton.setImageResource(R.drawable.ic_clear);
            searchEdit.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_day));
            titleBarDivider.setVisibility(VISIBLE);
            backButton.setImageResource(R.drawable.setting_back_comment_detail);
        }
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
        if (hotKeysListAdapter != null) {
            hotKeysListAdapter.notifyDataSetChanged();
        }
        if (hotKeysAdapter != null) {
            hotKeysAdapter.notifyDataSetChanged();
        }
        if (catalogAdapter != null) {
            catalogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 启动时，初始化热门搜索列表并获取搜索历史
     */
    public void loadSearchData() {
        // A fresh empty list. initViews hands this same object to HotKeysAdapter and onHotKeys
        // fills it in place, so replacing it after initViews would leave the adapter on the old
        // list.
        hotKeyList = new ArrayList<>();
        presenter.loadHistory();
        historyKeys = presenter.getHistory();
    }

    /**
     * 加载热门搜索的数据
     */
    public void loadRecommend() {
        // For searchType 1, copies otherChannelList into recommendList and shows state 1 directly.
        // Otherwise it asks the presenter, whose onHotKeys answer switches the state.
        // recommendList is created in initViews, so this needs initViews done.
        if (searchType == 1) {
            recommendList.clear();
            recommendList.addAll(otherChannelList);
            setState(1);
        } else {
            presenter.loadHotKeys();
        }
    }

    /**
     * 设置关键字
     *
     * @param keyword
     */
    public void setKeyword(String keyword) {
        searchKeyword = keyword;
    }

    /**
     * 设置状态
     *
     * @param state
     *            状态
     */
    public void setState(int state) {
        // States: 0 history, 1 hot keys with refresh, 2 idle after clearing, 3 results, 4 loading
        // animation, 5 network error, 6 no result, 7 catalog list while typing. Any value outside
        // 0 to 7 changes nothing.
        switch (state) {
            case 0:
                // showLoading(false, …) only hides the loading and error panel; the type is
                // ignored.
                showLoading(false, NET_ONSEARCH);
                setNewsVisible(false);
                setHistoryVisible(true);
                setCatalogVisible(false);
                break;
            case 1:
                showLoading(false, NET_ONSEARCH);
                setNewsVisible(false);
                // State 1 leaves the history panel as it was, so hot keys appear alongside
                // whatever history is already shown.
                updateHotKeys(true, true);
                setCatalogVisible(false);
                break;
            case 2:
                showLoading(false, NET_ONSEARCH);
                setNewsVisible(false);
                // Sources 4 and 5 show neither history nor hot keys when idle; other sources show
                // both, without refreshing the hot-key adapter.
                if (fromSource == 5
                        || fromSource == 4) {
                    setHistoryVisible(false);
                    updateHotKeys(false, false);
                } else {
                    setHistoryVisible(true);
                    updateHotKeys(true, false);
                }
                setCatalogVisible(false);
                break;
            case 3:
                showLoading(false, NET_ONSEARCH);
                setHistoryVisible(false);
                updateHotKeys(false, false);
                setNewsVisible(true);
                setCatalogVisible(false);
                break;
            case 4:
                setHistoryVisible(false);
                updateHotKeys(false, false);
                // The loading panel shows the animation; the image arrives later through
                // messageHandler.
                showLoading(true, NET_ONSEARCH);
                setNewsVisible(false);
                setCatalogVisible(false);
                break;
            case 5:
                setHistoryVisible(false);
                showLoading(true, NET_ERROR);
                // Hot keys stay hidden under the error for fromSource 3 or 5 and for searchType 1;
                // otherwise they are shown beneath it.
                if (fromSource == 3
                        || searchType == 1
                        || fromSource == 5) {
                    updateHotKeys(false, false);
                } else {
                    updateHotKeys(true, false);
                }
                setNewsVisible(false);
                setCatalogVisible(false);
                break;
            case 6:
                setHistoryVisible(false);
                showLoading(true, NET_NO_RESULT);
                if (fromSource == 3
                        || searchType == 1
                        || fromSource == 5) {
                    updateHotKeys(false, false);
                } else {
                    updateHotKeys(true, false);
                }
                setNewsVisible(false);
                setCatalogVisible(false);
                break;
            case 7:
                showLoading(false, NET_ONSEARCH);
                setHistoryVisible(false);
                updateHotKeys(false, false);
                setNewsVisible(false);
                setCatalogVisible(true);
                break;

        }
    }

    /**
     * These values equal setState's states 4, 5 and 6, and they also serve as the Message what
     * codes handled by messageHandler.
     */
    private static final int NET_ONSEARCH = 4, NET_ERROR = 5, NET_NO_RESULT = 6;

    /**
     * Decodes the drawable on the thread that runs it, then posts it to messageHandler with what
     * set to messageWhat. A drawableRes of -1 sends a null object, and the handler then falls back
     * to a fixed resource.
     */
    class DrawableLoader implements Runnable {
        private int drawableRes, messageWhat;

        public DrawableLoader(int drawableRes, int messageWhat) {
            this.drawableRes = drawableRes;
            this.messageWhat = messageWhat;
        }

        @Override
        public void run() {
            Drawable drawable = null;
            if (drawableRes != -1) {
                drawable = getResources().getDrawable(drawableRes);
            }
            messageHandler.obtainMessage(messageWhat, drawable).sendToTarget();
        }
    }

    /**
     * With switchView false this only hides the panel. With true it shows the panel and starts a
     * new thread to load the image for type. Example: setState(5) passes NET_ERROR, so
     * load_network_error is decoded and delivered as message 5, which shows errorLayout. Any other
     * type leaves resId at -1.
     */
    private void showLoading(boolean switchView, int type) {
        if (!switchView) {
            onSearchContent.setVisibility(GONE);
        } else {
            onSearchContent.setVisibility(VISIBLE);
            int resId = -1;
            switch (type) {
                case NET_ONSEARCH:
                    resId = R.drawable.anim_nativeload;
                    break;
                case NET_ERROR:
                    resId = R.drawable.load_network_error;
                    break;
                case NET_NO_RESULT:
                    resId = R.drawable.search_no_result;
                    break;
            }
            DrawableLoader drawableLoader = new DrawableLoader(resId, type);
            new Thread(drawableLoader).start();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that constructs this view. All updates to the loading and error panels happen here, after
     * super.dispatchMessage runs.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case NET_ONSEARCH:
                    errorLayout.setVisibility(GONE);
                    onSearchLayout.setVisibility(VISIBLE);
                    // The cast below assumes the background just set is an AnimationDrawable.
                    if (msg.obj != null && msg.obj instanceof Drawable) {
                        onSearchImage.setBackgroundDrawable((Drawable) msg.obj);
                    } else {
                        onSearchImage.setBackgroundResource(R.drawable.frame_anim);
                    }
                    AnimationDrawable animationDrawable = (AnimationDrawable) onSearchImage
                            .getBackground();
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                    // News search and recommendation mode show different loading texts.
                    if (searchType == 0) {
                        onSearchText.setText("正在努力搜索你喜欢的新闻");
                    } else {
                        onSearchText.setText("正在努力推荐您感兴趣的内容");
                    }
                    break;
                case NET_ERROR:
                    errorLayout.setVisibility(VISIBLE);
                    onSearchLayout.setVisibility(GONE);
                    if (msg.obj != null && msg.obj instanceof Drawable) {
                        errorImage.setBackgroundDrawable((Drawable) msg.obj);
                    } else {
                        errorImage.setBackgroundResource(R.drawable.load_network_error);
                    }
                    errorText.setText(ToastUtils.getString(R.string.load_network_error));
                    // Only news search opened with fromSource 0 resizes the panel. With no hot
                    // keys loaded, the panel takes 300dp and the gap is hidden. With hot keys, it
                    // shrinks to 150dp with a 110dp image and the gap shown.
                    if (searchType == 0
                            && fromSource == 0) {
                        if (hotKeyList == null || hotKeyList.size() == 0) {
                            RelativeLayout.LayoutParams errorParam = new RelativeLayout.LayoutParams(
                                    WindowManager.LayoutParams.MATCH_PARENT, ToastUtils.dip2px(300));
                            errorLayout.setLayoutParams(errorParam);
                            errorGapView.setVisibility(GONE);
                        } else {
                            RelativeLayout.LayoutParams errorParam = new RelativeLayout.LayoutParams(
                                    WindowManager.LayoutParams.MATCH_PARENT, ToastUtils.dip2px(150));
                            ViewGroup.LayoutParams layoutParams = errorImage.getLayoutParams();
                            layoutParams.width = ToastUtils.dip2px(110);
                            layoutParams.height = ToastUtils.dip2px(110);
                            errorImage.setLayoutParams(layoutParams);
                            errorLayout.setLayoutParams(errorParam);

                            errorGapView.setVisibility(VISIBLE);
                        }
                    } else {
                        errorGapView.setVisibility(GONE);
                    }
                    break;
                case NET_NO_RESULT:
                    errorLayout.setVisibility(VISIBLE);
                    onSearchLayout.setVisibility(GONE);
                    if (msg.obj != null && msg.obj instanceof Drawable) {
                        errorImage.setBackgroundDrawable((Drawable) msg.obj);
                    } else {
                        // The fallback sets the image source, while a loaded drawable is set as
                        // the background.
                        errorImage.setImageResource(R.drawable.search_no_result);
                    }
                    if (searchType == 0) {
                        errorText.setText("您搜索的新闻或许未在地球发生");
                    } else {
                        errorText.setText("未搜索到相关新闻，换个词试试吧");
                    }
                    if (searchType == 0
                            && fromSource == 0) {
                        // Same sizing rule as the error case, except that with no hot keys the
                        // image also grows to 250dp square.
                        if (hotKeyList == null || hotKeyList.size() == 0) {
                            RelativeLayout.LayoutParams errorParam = new RelativeLayout.LayoutParams(
                                    WindowManager.LayoutParams.MATCH_PARENT, ToastUtils.dip2px(300));
                            errorLayout.setLayoutParams(errorParam);
                            ViewGroup.LayoutParams layoutParams = errorImage.getLayoutParams();
                            layoutParams.width = ToastUtils.dip2px(250);
                            layoutParams.height = ToastUtils.dip2px(250);
                            errorImage.setLayoutParams(layoutParams);
                            errorGapView.setVisibility(GONE);
                        } else {
                            RelativeLayout.LayoutParams errorParam = new RelativeLayout.LayoutParams(
                                    WindowManager.LayoutParams.MATCH_PARENT, ToastUtils.dip2px(150));
                            errorLayout.setLayoutParams(errorParam);
                            ViewGroup.LayoutParams layoutParams = errorImage.getLayoutParams();
                            layoutParams.width = ToastUtils.dip2px(110);
                            layoutParams.height = ToastUtils.dip2px(110);
                            errorImage.setLayoutParams(layoutParams);
                            errorGapView.setVisibility(VISIBLE);
                        }
                    } else {
                        errorGapView.setVisibility(GONE);
                    }
                    break;

            }
        }
    };

    /**
     * 设置历史记录列表是否可见
     *
     * @param visible
     */
    public void setHistoryVisible(boolean visible) {
        // Showing is refused for a null or empty history, so the area appears only with at least
        // one key, and each show pushes historyKeys into the adapter again.
        if (visible) {
            if (historyKeys == null || historyKeys.size() == 0) {
                historyContent.setVisibility(GONE);
            } else {
                historyContent.setVisibility(VISIBLE);
                refreshHistory();
            }
        } else {
            historyContent.setVisibility(GONE);
        }
    }

    /**
     * 更新热门搜索或推荐 visible 是否可见 load 是否需要刷新
     */
    public void updateHotKeys(boolean visible, boolean load) {
        // Hot keys show only when no category is set. For news search with no keys yet this asks
        // for them; onHotKeys then calls setState(1) for a non-empty list, which comes back here
        // with the list filled.
        if (visible && TextUtils.isEmpty(categoryType)) {
            if (searchType == 0
                    && (hotKeyList == null || hotKeyList.size() == 0)) {
                loadRecommend();
            } else {
                hotSubContent.setVisibility(View.VISIBLE);
                // With load false the panel is shown without notifying either adapter; states 2, 5
                // and 6 use this.
                if (load) {
                    if (searchType == 0) {
                        hotKeysAdapter.notifyDataSetChanged();
                    } else {
                        // recommendList is only checked for emptiness here; the list adapter was
                        // built on otherChannelList and channelList.
                        if (recommendList == null || recommendList.size() == 0) {
                            return;
                        } else {
                            hotSubContent.setVisibility(View.VISIBLE);
                            hotKeysListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else {
            // Also reached whenever a category type is set, even if visible is true.
            hotSubContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        NotifyMsgEntity msg = (NotifyMsgEntity) arg;
        if (msg.getCode() == -3) {
            if (newsAdapter != null) {
                newsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置新闻列表是否可见
     *
     * @param visible
     *            如果为true 设置可见
     */
    public void setNewsVisible(boolean visible) {
        // Each call with true builds a new adapter from searchInfo, so showing results resets the
        // list to the latest response. The adapter's load-more callback asks for an appended page
        // through startSearch(true). newsLoader is created once and reattached to each new
        // adapter's list.
        if (visible) {
            newsListView.setVisibility(View.VISIBLE);
            newsAdapter = new NewsSearchAdapter(mActivity, searchInfo, fromSource, searchType,
                    channelList, otherChannelList, this);
            newsAdapter.setOnLoadMoreListener(new NewsSearchAdapter.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    startSearch(true);
                }
            });
            if (newsLoader == null) {
                newsLoader = new ListLoadMoreHelper<>();
            }
            newsLoader.attach(newsListView, newsAdapter.getNewsList());
            newsListView.setAdapter(newsAdapter);
            newsAdapter.notifyDataSetChanged();
        } else {
            newsListView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置订阅分类列表是否可见
     *
     * @param visible
     */
    public void setCatalogVisible(boolean visible) {
        if (visible) {
            catalogListView.setVisibility(View.VISIBLE);
        } else {
            catalogListView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新历史记录
     */
    private void refreshHistory() {
        historyAdapter.setData(historyKeys);
    }

    /**
     * 搜索某一关键字
     */
    public void setToSearch(String key) {
        // Setting the box text fires the TextWatcher. Example: key "abc" switches to state 7, then
        // startSearch replaces that with loading state 4. An empty key instead goes to state 2
        // (except with fromSource 5), and startSearch only shows the empty-keyword toast.
        searchKeyword = key;
        setEditSearchText(searchKeyword);
        setKeyword(searchKeyword);
        startSearch(false);
    }

    /**
     * Must follow initViews. Repeated calls replace the click and editor-action listeners but add
     * another TextWatcher each time.
     */
    public void bindListeners() {
        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromSource == 1) {
                    EventReporter.onEvent("86", null);
                } else {
                    EventReporter.onEvent("18", null);
                }
                // The button text doubles as its mode. "搜索" (search) starts a search; any other
                // text, such as the "取消" (cancel) set by startSearch, clears the box and returns
                // to the idle state.
                if ("搜索".equals(searchButton.getText().toString().trim())) {
                    getSearchKeyWords();
                    setKeyword(searchKeyword);
                    startSearch(false);
                } else {
                    // Clearing the box already fires the TextWatcher's state 2 unless fromSource
                    // is 5; the explicit setState(2) also covers that source.
                    setEditSearchText("");
                    setState(2);
                    searchActive = false;
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setEditSearchText("");
                setState(2);
                searchActive = false;
                hotKeysLocked = false;
            }
        });
        clearHistoryText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // setState(0) reads historyKeys again, so the panel hides only if that list is now
                // empty.
                presenter.clearHistory();
                setState(0);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Triggers on the send action or an Enter key press; returning false leaves the
                // event to the editor's default handling as well.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    getSearchKeyWords();
                    setKeyword(searchKeyword);
                    startSearch(false);
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit puts the button back into search mode, even while results are shown.
                searchButton.setText("搜索");
                if (TextUtils.isEmpty(s.toString())) {
                    // With fromSource 5, emptying the box keeps the current panels and
                    // searchActive unchanged.
                    if (fromSource != 5) {
                        setState(2);
                        searchActive = false;
                    }
                } else {
                    // Non-empty text shows the catalog list and filters it; catalogAdapter exists
                    // only after onCatalogs has run.
                    setState(7);
                    if (catalogAdapter != null) {
                        catalogAdapter.getFilter().filter(s.toString());
                    }
                }
            }
        });

    }

    /**
     * 获取搜索关键字
     */
    public void getSearchKeyWords() {
        // Whitespace-only input trims to empty, which isKeywordValid then rejects.
        searchKeyword = searchEdit.getText().toString().trim();
    }

    public String getSearchKeys() {
        return searchEdit.getText().toString().trim();
    }

    /**
     * Checks the searchKeyword field, not the box text, and shows a toast when it is empty.
     */
    private boolean isKeywordValid() {
        boolean result = false;
        if (TextUtils.isEmpty(searchKeyword)) {
            MToast.showToast(getContext(), "请输入关键词", Toast.LENGTH_SHORT);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 开始搜索
     *
     * @param append
     *            是否追加的搜索更多 如是 则true，否则为false
     */
    public void startSearch(boolean append) {
        // append false is a new search: history is refreshed, the button becomes cancel, and
        // loading state 4 shows. append true, used for load-more, skips those steps and keeps the
        // current list. Both cases set searchActive so that onSearchFinished will act.
        if (isKeywordValid()) {
            if (!append) {
                updateHistory();
                searchButton.setText("取消");
                setState(4);
            }
            searching = true;
            presenter.search(append, searchKeyword);
            searchActive = true;
            hideKeyboard();
        }
    }

    /**
     * 更新历史记录
     */
    private void updateHistory() {
        // Pushes historyKeys into the adapter and, only for news search, asks the presenter to
        // save history; nothing here adds searchKeyword to historyKeys.
        if (historyAdapter != null) {
            historyAdapter.setData(historyKeys);
        }
        if (searchType == 0) {
            presenter.saveHistory();
        }
    }

    /**
     * While true, onHotKeys stores new keys without switching state; the clear button sets it back
     * to false.
     */
    private boolean hotKeysLocked = false;// 是否锁定热门搜索的状态

    /**
     * Used by both the hot-key grid and the channel list. The clicked keyword goes through the
     * text box and startSearch exactly like typed input.
     */
    class HotKeyClickListener implements ItemClickListener {

        @Override
        public void onClick(View item, Object data) {
            EventReporter.onEvent("58", null);
            String keyword = data.toString();
            setEditSearchText(keyword);
            setKeyword(keyword);
            startSearch(false);
        }

    }

    /**
     * 搜索历史或关键词列表项的点击事件
     */
    ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onClick(View item, Object data) {
            // data is the row position, not the key. A click on the view with id iv_history
            // removes that entry, saves through updateHistory and redraws state 0; a click on any
            // other view searches the key stored at pos.
            int pos = (Integer) data;
            int id = item.getId();
            if (id == R.id.iv_history) {
                historyKeys.remove(pos);
                updateHistory();
                setState(0);
            } else {
                EventReporter.onEvent("60", null);
                searchKeyword = historyKeys.get(pos);
                setEditSearchText(searchKeyword);
                setKeyword(searchKeyword);
                startSearch(false);
            }
        }
    };

    private void initLayout() {
    }

    @Override
    public void onSearchResult(boolean isMore, NewsSearchInfo news) {
        // isMore true appends to the adapter built by an earlier first page, so newsAdapter must
        // already exist. False goes through setState(3), which builds a new adapter from this
        // response.
        searchInfo = news;
        setKeyword(searchKeyword);// 更新关键词，以便显示
        if (isMore) {
            // 搜索更多，在原有基础上更新
            List<NewsSearchInfo.NewsData> result = searchInfo.getNewsList();
            newsAdapter.addNews(result);
        } else {
            // 显示结果
            setState(3);
        }
    }

    @Override
    public void onSearchFinished(boolean isNullData) {
        // Does nothing when searchActive is false, for example after cancelling. isNullData true
        // tells the adapter there is no more data by adding null; otherwise the screen switches to
        // network-error state 5.
        searching = false;
        if (searchActive) {
            if (isNullData) {
                // 无搜索更多的数据时处理
                newsAdapter.addNews(null);
            } else {// 网络链接错误时
                if (isNullData) {
                    newsAdapter.addNews(null);
                } else {
                    setState(5);
                }
            }
        }
    }

    @Override
    public void onHotKeys(List<String> keys) {
        // Fills hotKeyList in place so that HotKeysAdapter, built on the same object, sees the new
        // keys; keys must not be null.
        hotKeyList.clear();
        hotKeyList.addAll(keys);
        // While hotKeysLocked is true, or the list is empty, the current state is kept.
        if (!hotKeysLocked && !keys.isEmpty()) {
            setState(1);
        }
    }

    @Override
    public void onSearchError() {
        // Hot keys are always hidden, but only searchType 1 switches to the error state; news
        // search keeps its other panels.
        updateHotKeys(false, false);
        if (searchType == 1) {
            setState(5);
        }
    }

    @Override
    public void onCatalogs(List<SubscribtCatalogInfo> catalogs) {
        // Without a category, the presenter's list is used as-is. With one, CatalogManager builds
        // the list from the category and the channel lists, and the argument is ignored. A new
        // adapter is made on each call and attached only if initViews has already found the list
        // view.
        if (category == null) {
            catalogList = catalogs;
        } else {
            catalogList = CatalogManager.getInstance().getCatalogs(getContext(), category, channelList, otherChannelList);
        }

        catalogAdapter = new CatalogAdapter(ToastUtils.getContext(), catalogList, channelList, otherChannelList);
        catalogAdapter.setOnItemClickListener(new SubscribeClickListener());
        if (catalogListView != null) {
            catalogListView.setAdapter(catalogAdapter);
        }
    }

    public void setIsSub(SubscribtCatalogInfo nowCatalog) {
        // Marks the catalog subscribed when channelList contains it by equals; it never clears the
        // mark.
        if (channelList.contains(nowCatalog)) {
            nowCatalog.setSubscribt(1);
        }
    }

    class SubscribeClickListener implements ItemClickListener {

        @Override
        public void onClick(View item, Object data) {
            // Marks the subscription state, then opens SubScribtActivity with fromSource under
            // "from" and the catalog under "subcatalog". The context must be a FragmentActivity
            // for the cast.
            SubscribtCatalogInfo catalogInfo = (SubscribtCatalogInfo) data;
            setIsSub(catalogInfo);
            Intent intent = new Intent();
            intent.putExtra("from", fromSource);
            Bundle bundle = new Bundle();
            bundle.putSerializable("subcatalog", catalogInfo);
            intent.putExtras(bundle);
            intent.setClass(getContext(), SubScribtActivity.class);
            ((FragmentActivity) getContext()).startActivity(intent);
        }

    }

    /**
     * 设置搜索框的文本
     *
     * @param text
     */
    private void setEditSearchText(String text) {
        // The null check lets this run before initViews. Once bindListeners has run, each call
        // fires the TextWatcher. The cursor is moved to the end only for non-empty text.
        if (searchEdit != null) {
            searchEdit.setText(text);
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.moveCursorToEnd(searchEdit);
            }
        }
    }

    /**
     * Any scroll of the content area hides the keyboard.
     */
    private ScrollViewListener scrollListener = new ScrollViewListener() {

        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
            hideKeyboard();
        }
    };
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            hideKeyboard();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }

    };



    /**
     * Compares the trimmed keyword with each array entry. The first exact match returns the
     * special string; otherwise the input comes back unchanged, including null. Example: "  w "
     * returns the special string when the array holds "w".
     */
    public static String replaceLuckyKeyword(String keyword) {
        String[] words = ToastUtils.getStringArray(R.array.lucky_despoil_treasure_words_array);
        String specialStr = ToastUtils.getString(R.string.lucky_despoil_treasure_str);
        if (words != null) {
            for (String word : words) {
                if (keyword != null && keyword.trim().equals(word)) {
                    keyword = specialStr;
                    return keyword;
                }
            }
        }
        return keyword;
    }

    /**
     * 判断是否是幸运屋关键字(需要替换)
     *
     * @param keyword
     * @return
     */
    public static boolean isLuckyKeyword(String keyword) {

        // Uses the same match as replaceLuckyKeyword, so it returns true exactly when that method
        // would swap the keyword.
        boolean isLucky = false;
        String[] words = ToastUtils.getStringArray(R.array.lucky_despoil_treasure_words_array);
        ToastUtils.getString(R.string.lucky_despoil_treasure_str);

        if (words != null) {
            for (String word : words) {
                if (keyword != null && keyword.trim().equals(word)) {
                    isLucky = true;
                    return isLucky;
                }
            }
        }
        return isLucky;
    }

    /**
     * 判断是否是夺宝关键字
     *
     * @param keyword
     * @return
     */
    public static boolean isLuckyTreasure(String keyword) {
        // Compares the trimmed keyword with the special string, so it is true for any keyword that
        // replaceLuckyKeyword has swapped.
        String specialStr = ToastUtils.getString(R.string.lucky_despoil_treasure_str);
        if (keyword != null && keyword.trim().equals(specialStr)) {
            return true;
        }
        return false;
    }

    public static void openIntegral(Context context) {
        // The source extra marks the opened screen as reached from search.
        Intent intent = new Intent(context, IntegralActivity.class);
        intent.putExtra("source", IntegralActivity.SOURCE_SEARCH);
        context.startActivity(intent);
    }

}
