/*
 * Implements a search screen that acts as the view for a SearchPresenter and switches one layout
 * among four panels: search history, a grid of hot keywords, a live suggestion list and a row of
 * five result tabs over a ViewPager. setUp must run before anything that touches views, because
 * the constructor only inflates the layout and starts the presenter. Typing goes through a
 * TextWatcher that opens the suggestion list and asks the presenter for terms, while a submit goes
 * through getSearchKeyWords, doSearch and search, which opens the result tabs and asks the
 * presenter to search. Shared state such as keyword, the suppressTextChange flag and the hotKeys
 * list object held by the grid adapter links these paths, and setState picks which panels show.
 */
package com.cyralin.eastfirst.business.search.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.search.data.SearchHotWord;
import com.cyralin.eastfirst.business.search.presentation.adapter.SearchHistoryAdapter;
import com.cyralin.eastfirst.business.search.presentation.adapter.SearchHotKeyAdapter;
import com.cyralin.eastfirst.business.search.presentation.adapter.SearchHotWordAdapter;
import com.cyralin.eastfirst.business.search.presentation.adapter.SearchTermAdapter;
import com.cyralin.eastfirst.business.search.presentation.presenter.SearchContract;
import com.cyralin.eastfirst.business.search.presentation.presenter.impl.SearchPresenter;
import com.cyralin.eastfirst.business.search.view.fragment.SearchCompositeFragment;
import com.cyralin.eastfirst.business.search.view.fragment.UserSearchFragment;
import com.cyralin.eastfirst.business.search.view.fragment.VideoSearchFragment;
import com.cyralin.eastfirst.business.search.view.fragment.WebSearchFragment;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.presentation.adapter.TabFragmentAdapter;
import com.cyralin.eastfirst.common.view.ScrollViewListener;
import com.cyralin.eastfirst.common.view.ItemClickListener;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.ObservableScrollView;
import com.cyralin.eastfirst.common.view.widget.OtherGridView;
import com.cyralin.eastfirst.common.view.widget.SearchScrollViewPager;
import com.cyralin.eastfirst.common.view.widget.ext.titles.ColorFlipPagerTitleView;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;
import com.cyralin.eastfirst.utils.ActivityUtils;
import com.cyralin.eastfirst.utils.WindowUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 搜索主视图
 */
@SuppressLint("NewApi")
public class SearchTabView extends LinearLayout implements ViewPager.OnPageChangeListener, SearchContract.IView, Observer {
    public ImageView backButton;
    private Activity activity;
    private View searchBar;
    private ImageView clearButton;
    private TextView searchButton;
    private EditText searchEdit;
    private OtherGridView hotKeysGrid;
    private TextView clearHistoryText;
    private ListView historyList;
    private TextView hotSubTitle;
    private LinearLayout hotSubContent;
    private TextView historyTitle;
    private View historyContent;
    private ImageView clearHistoryButton;
    private ListView searchTermsList;
    private ObservableScrollView scrollView;


    private SearchHotKeyAdapter hotKeyAdapter;
    private SearchHistoryAdapter historyAdapter;
    public SearchTermAdapter termAdapter;
    private SearchHotWordAdapter hotWordAdapter;

    /**
     * List from presenter.getHistory(), handed to historyAdapter through setData. Clicks remove
     * from it by index and read entries from it, so it must stay the list the adapter shows.
     */
    public List<String> historyWords;

    private SearchPresenter presenter;

    /**
     * Screen source code, only compared with fixed values: 1 picks the search-button event id, 5
     * hides history and hot words in state 2, skips the watcher's empty-text handling and makes
     * cancel finish the activity, and 6 opens the results on tab 1.
     */
    private int source;

    private WebSearchFragment webFragment;
    private SearchCompositeFragment compositeFragment;
    private VideoSearchFragment videoFragment;
    private WebSearchFragment secondWebFragment;
    private UserSearchFragment userFragment;
    private View rootLayout;
    private RelativeLayout tabLayout;
    private ViewPager viewPager;
    private View titleDivider;
    private View bottomDivider;

    /**
     * Current query; isKeywordValid checks it, and setupFragments hands it to every result
     * fragment.
     */
    public String keyword = "";
    /**
     * Only read by setHotWordsVisible: while it is non-empty the hot keyword grid stays hidden.
     */
    private String pendingQuery = "";

    private List<TitleInfo> titleInfos;
    /**
     * Page type 0 loads hot words on demand, forces the keyboard on first show and saves history
     * on change; type 1 changes the hot section backgrounds in applyTheme.
     */
    private int pageType = 0;
    boolean searchFlag = false;
    /**
     * One-shot flag: set true before the text is changed in code so the watcher's next non-empty
     * change runs no suggestion load; the watcher or a clear resets it to false.
     */
    public boolean suppressTextChange = false;
    /**
     * Makes the forced keyboard show at most once per view instance, even if bindViews runs again.
     */
    private boolean firstShow = true;
    /**
     * Kept so bindListeners can remove the earlier watcher before it adds a new one, which keeps
     * exactly one watcher on the field.
     */
    private TextWatcher searchWatcher;

    /**
     * Created in resetData and passed to hotKeyAdapter by reference, so showHotWords refills this
     * same object rather than replacing it.
     */
    private List<String> hotKeys;
    /**
     * Null or empty means the result pager has not been built yet; setupFragments uses this to
     * choose between building and updating.
     */
    private List<Fragment> fragments;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Index i labels fragment i in the pager, so the order here must match the order of
     * fragments.add in setupFragments.
     */
    private List<String> tabTitles = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;

    /**
     * Inflates the layout into this view and starts the presenter with mode 0; no view is looked
     * up here, that waits for bindViews. java.util.Observable ignores an observer that is already
     * registered, so the later add in onAttachedToWindow does not duplicate it.
     */
    public SearchTabView(Activity context) {
        super(context);
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_news_tab_search, this, true);

        presenter = new SearchPresenter(this, 0);
        presenter.start();

        NotifyManager.getInstance().addObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach removed this observer; when the constructor already added it
        // this is a no-op.
        NotifyManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops notifications while the view is off screen, so update is not called on a detached
        // view.
        NotifyManager.getInstance().deleteObserver(this);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Uses this view's window token, so it closes whichever soft keyboard is open in the same
        // window; flag 0 applies no extra condition.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * Order matters here. resetData creates the hot key list and fetches the history list, and
     * bindViews hands those lists to the adapters. If resetData ran after bindViews, the adapters
     * would still hold the old lists. bindListeners runs last, so the setEditSearchText("") call
     * in bindViews does not reach the text watcher.
     */
    public void setUp(int source, int page) {
        this.source = source;
        this.pageType = page;
        resetData();
        bindViews();
        bindListeners();
        WindowUtils.init(getContext());
        WindowUtils.refresh(getContext());
    }

    /**
     * Looks up every child view and builds the three adapters over the lists resetData prepared,
     * then builds the pager listeners and enters state 0. Any method that dereferences these views
     * without a null check needs this to have run first.
     */
    public void bindViews() {
        rootLayout = findViewById(R.id.ll_root);
        searchBar = findViewById(R.id.search_bar);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        searchButton = (TextView) findViewById(R.id.btn_search);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchContainer = (RelativeLayout) findViewById(R.id.rl_search);
        titleDivider = findViewById(R.id.title_bar_divider);
        backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);

        // Runs right after searchEdit is found; with an empty string the cursor is not moved.
        setEditSearchText("");
        hotSubTitle = (TextView) findViewById(R.id.tv_hotsub);
        hotSubContent = (LinearLayout) findViewById(R.id.content_hotsub);
        hotKeysGrid = (OtherGridView) findViewById(R.id.gridview_hotkeys);

        clearHistoryText = (TextView) findViewById(R.id.tv_clearHistory);
        historyTitle = (TextView) findViewById(R.id.tv_history);
        historyDivider = findViewById(R.id.line_history);
        historyList = (ListView) findViewById(R.id.layout_history);
        historyContent = findViewById(R.id.content_history);
        clearHistoryButton = (ImageView) findViewById(R.id.clear_history);

        searchTermsList = (ListView) findViewById(R.id.listview_search_terms);
        // Scrolling the suggestion list or the content scroll view hides the keyboard.
        searchTermsList.setOnScrollListener(listScrollListener);

        scrollView = (ObservableScrollView) findViewById(R.id.scrollview_content);
        scrollView.setScrollViewListener(scrollListener);

        // The adapter gets the hotKeys list object itself, the reason showHotWords fills it in
        // place.
        hotKeyAdapter = new SearchHotKeyAdapter(getContext(), hotKeys);
        hotKeyAdapter.setClickListener(new SearchClickListener());
        hotKeysGrid.setAdapter(hotKeyAdapter);

        historyAdapter = new SearchHistoryAdapter(getContext(), historyWords);
        historyAdapter.setClickListener(historyClickListener);
        historyList.setAdapter(historyAdapter);

        hotWordAdapter = new SearchHotWordAdapter(getContext());
        searchTermsList.setOnItemClickListener(hotWordClickListener);
        searchTermsList.setAdapter(hotWordAdapter);

        initViewPager();
        titleInfos = new ArrayList<>();

        // Forced display, so the keyboard opens on the first setup of page type 0 even before the
        // field is touched.
        if (firstShow && pageType == 0) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            firstShow = false;
        }

        // State 0 shows history and hides results and suggestions; it does not touch the hot grid,
        // which stays as the layout left it until a later state.
        setState(0);
    }

    private RelativeLayout searchContainer;
    private View historyDivider;

    /**
     * Finds the tab row and pager and starts with the results hidden. The listener is removed
     * before it is added so a repeated call keeps a single registration.
     */
    private void initViewPager() {
        tabLayout = (RelativeLayout) findViewById(R.id.tabLayout);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        bottomDivider = findViewById(R.id.title_bar_bottom_divider);
        // Fixes the indicator width at 321dp converted to pixels for this activity's screen
        // density.
        magicIndicator.getLayoutParams().width = DimenUtils.dip2px(activity, 321);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        hideTabs();
    }

    //搜索列表
    public void setSearchListVisible(boolean show) {
        if (!show) {
            searchTermsList.setVisibility(View.GONE);
        } else {
            searchTermsList.setVisibility(View.VISIBLE);
        }
    }

    //设置搜索宫格
    public void setHotWordsVisible(boolean showHotSuggestions, boolean reset) {
        // Hides the grid and its title when not requested or when pendingQuery holds text; either
        // case returns before any load.
        if (!showHotSuggestions || !TextUtils.isEmpty(pendingQuery)) {
            hotKeysGrid.setVisibility(View.GONE);
            hotSubTitle.setVisibility(View.GONE);
            return;
        }
        // Page types other than 0 show the grid even while hotKeys is empty, and never start a
        // load.
        if (pageType != 0) {
            hotKeysGrid.setVisibility(View.VISIBLE);
            hotSubTitle.setVisibility(View.VISIBLE);
            if (reset) {
                hotKeyAdapter.notifyDataSetChanged();
            }
        } else {
            // In page type 0 an empty list starts a load and leaves visibility unchanged. The
            // words arrive in showHotWords, which for a non-empty list calls setState(1) and comes
            // back here with it filled.
            if (hotKeys == null || hotKeys.size() == 0) {
                loadHotWords();
            } else {
                hotKeysGrid.setVisibility(View.VISIBLE);
                hotSubTitle.setVisibility(View.VISIBLE);
                if (reset) {
                    hotKeyAdapter.notifyDataSetChanged();
                }
            }
        }


    }

    //设置历史列表
    public void setHistoryVisible(boolean show) {
        // History appears only with at least one entry; an empty or null list hides it even when
        // show is true, and each time it is shown the adapter is given the current list.
        if (!show) {
            historyContent.setVisibility(View.GONE);
            return;
        }
        if (historyWords != null && historyWords.size() != 0) {
            historyContent.setVisibility(View.VISIBLE);
            updateHistoryAdapter();
        } else {
            historyContent.setVisibility(View.GONE);
        }
    }

    /**
     * Showing results first builds or updates the fragments with the current keyword, then reveals
     * tabs, pager and divider together.
     */
    public void setResultVisible(boolean show) {
        if (!show) {
            hideTabs();
        } else {
            setupFragments();
            showTabs();
        }
    }

    private void hideTabs() {
        tabLayout.setVisibility(GONE);
        viewPager.setVisibility(GONE);
        bottomDivider.setVisibility(GONE);
    }

    private void showTabs() {
        tabLayout.setVisibility(VISIBLE);
        viewPager.setVisibility(VISIBLE);
        bottomDivider.setVisibility(VISIBLE);
    }

    /**
     * The first call builds five fragments, the pager adapter and the tab navigator; later calls
     * only push the new keyword into the existing fragments. The activity must be a
     * FragmentActivity because its support fragment manager backs the adapter.
     */
    private void setupFragments() {
        if (fragments == null || fragments.size() == 0) {
            fragments = new ArrayList<>();
            compositeFragment = SearchCompositeFragment.newInstance(keyword);
            videoFragment = VideoSearchFragment.newInstance(keyword);
            userFragment = UserSearchFragment.newInstance(keyword);
            webFragment = WebSearchFragment.newInstance(keyword, 0);
            secondWebFragment = WebSearchFragment.newInstance(keyword, 1);
            fragments.add(compositeFragment);
            fragments.add(videoFragment);
            fragments.add(userFragment);
            // The web fragment made with type 1 sits at index 3 and the one made with type 0 at
            // index 4, matching the fourth and fifth titles in tabTitles.
            fragments.add(secondWebFragment);
            fragments.add(webFragment);

            pagerAdapter = new TabFragmentAdapter(((FragmentActivity) activity).getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);

            navigator = new CommonNavigator(activity);
            // Adjust mode spreads the five titles evenly across the indicator width instead of
            // letting them scroll.
            navigator.setAdjustMode(true);
            navigator.setScrollPivotX(0.65f);
            navigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Reads tabTitles live, so the tab count follows that list when the navigator
                    // is rebuilt.
                    return tabTitles == null ? 0 : tabTitles.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {


                    // setTextSize in pixels takes the dip2px result as it is, so the title is 16dp.
                    SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                    simplePagerTitleView.setText(tabTitles.get(index));
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dip2px(activity, 16));
                    // Colors are chosen at creation, so applyTheme must rebuild the titles through
                    // navigator.notifyDataSetChanged for a theme change to show.
                    if (AppGlobals.nightMode) {
                        simplePagerTitleView.setNormalColor(SearchTabView.this.getResources().getColor(R.color.found_radio_text_night));
                        simplePagerTitleView.setSelectedColor(SearchTabView.this.getResources().getColor(R.color.common_text_red_night));
                    } else {
                        simplePagerTitleView.setNormalColor(SearchTabView.this.getResources().getColor(R.color.color_1));
                        simplePagerTitleView.setSelectedColor(SearchTabView.this.getResources().getColor(R.color.found_radio_text_day));
                    }

                    simplePagerTitleView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every tab except index 3 turns the shared static
                            // SearchScrollViewPager.canScroll on; tab 3 leaves it as it was. The
                            // jump then happens without animation.
                            if (3 != index) {
                                SearchScrollViewPager.canScroll = true;
                            }
                            viewPager.setCurrentItem(index, false);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    // With MODE_EXACTLY the line keeps the fixed 10dp width instead of stretching
                    // to the title, drawn 2dp high with 3dp rounded corners.
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    linePagerIndicator.setLineHeight(DimenUtils.dip2px(context, 2));
                    linePagerIndicator.setLineWidth(DimenUtils.dip2px(context, 10));
                    linePagerIndicator.setRoundRadius(DimenUtils.dip2px(context, 3));
                    linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                    linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2f));
                    if (AppGlobals.nightMode) {
                        linePagerIndicator.setColors(SearchTabView.this.getResources().getColor(R.color.common_text_red_night));
                    } else {
                        linePagerIndicator.setColors(SearchTabView.this.getResources().getColor(R.color.found_radio_text_day));
                    }
                    return linePagerIndicator;
                }
            });
            magicIndicator.setNavigator(navigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);

            // Example: source 6 opens on index 1, the video tab; any other source reports event
            // 318 and opens on index 0.
            if (source == 6) {
                viewPager.setCurrentItem(1);
            } else {
                EventReporter.onEvent("318", null);
                viewPager.setCurrentItem(0);
            }
        } else {
            // Fragments already exist, so the new query reaches them through updateKeyword instead
            // of new instances.
            compositeFragment.updateKeyword(keyword);
            videoFragment.updateKeyword(keyword);
            userFragment.updateKeyword(keyword);
            secondWebFragment.updateKeyword(keyword);
            webFragment.updateKeyword(keyword);
        }
    }

    @Override
    public void setPresenter(SearchContract.IPresenter presenter) {
    }

    /**
     * Repaints every themed view for the current AppGlobals.nightMode value. The view fields are
     * used without null checks, so this needs bindViews to have run; only page type 1 changes the
     * hot section backgrounds.
     */
    public void applyTheme() {
        if (AppGlobals.nightMode) {
            rootLayout.setBackgroundResource(R.color.bg_news_night);
            searchBar.setBackgroundResource(R.color.main_red_night);
            historyDivider.setBackgroundResource(R.color.mine_line_night);
            bottomDivider.setBackgroundResource(R.color.mine_line_night);
            searchButton.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_night));
            historyTitle.setTextColor(ToastUtils.getColor(R.color.sub_catalog_detail_night));
            if (pageType == 1) {
                hotSubTitle.setBackgroundResource(R.color.bg_news_night);
                hotSubContent.setBackgroundResource(R.color.bg_news_night);
            }
            hotSubTitle.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_night));
            clearHistoryText.setBackgroundResource(R.color.night_sub_search_itemcolor);
            clearHistoryButton.setImageResource(R.drawable.icon_delete_night);
            searchContainer.setBackgroundResource(R.drawable.bg_search_sharp_night);
            clearButton.setImageResource(R.drawable.night_ic_clear);
            searchEdit.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_night));
            titleDivider.setVisibility(GONE);
            backButton.setImageResource(R.drawable.night_setting_back);
            tabLayout.setBackgroundColor(activity.getResources().getColor(R.color.common_bg_white_night));
            magicIndicator.setBackgroundColor(activity.getResources().getColor(R.color.common_bg_white_night));
        } else {
            rootLayout.setBackgroundResource(R.color.main_white_day);
            searchBar.setBackgroundResource(R.color.color_19);
            historyDivider.setBackgroundResource(R.color.color_20);
            bottomDivider.setBackgroundResource(R.color.detail_divider_day);
            searchButton.setTextColor(ToastUtils.getColor(R.color.main_red_day));
            historyTitle.setTextColor(ToastUtils.getColor(R.color.font_list_item_title1_day));
            hotSubTitle.setTextColor(ToastUtils.getColor(R.color.font_list_item_title1_day));
            if (pageType == 1) {
                hotSubTitle.setBackgroundResource(R.color.font_list_item_title1_day1);
                hotSubContent.setBackgroundResource(R.color.bg_news_day);
            }
            clearHistoryText.setBackgroundResource(R.color.bg_clear_history);
            clearHistoryButton.setImageResource(R.drawable.icon_delete);
            searchContainer.setBackgroundResource(R.drawable.sub_search_sharp_day);
            clearButton.setImageResource(R.drawable.ic_clear);
            searchEdit.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_day));
            titleDivider.setVisibility(VISIBLE);
            backButton.setImageResource(R.drawable.setting_back_comment_detail);
            tabLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
            magicIndicator.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        // Adapters redraw their rows so item views can pick up the new theme; navigator stays null
        // until results are first shown, hence the checks.
        if (hotKeyAdapter != null) {
            hotKeyAdapter.notifyDataSetChanged();
        }
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        if (termAdapter != null) {
            termAdapter.notifyDataSetChanged();
        }
        if (navigator != null) {
            navigator.notifyDataSetChanged();
        }
        if (hotWordAdapter != null) {
            hotWordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts hotKeys as a new empty list, which makes page type 0 fetch hot words the first time
     * they should show. The titles are cleared before being added, so calling this again never
     * repeats the five tabs.
     */
    public void resetData() {
        hotKeys = new ArrayList<>();

        // History is loaded before it is read, so historyWords gets the freshly loaded list.
        presenter.loadHistory();
        historyWords = presenter.getHistory();

        tabTitles.clear();
        tabTitles.add("综合");
        tabTitles.add("视频");
        tabTitles.add("用户");
        tabTitles.add("图片");
        tabTitles.add("问答");
    }

    public void loadHotWords() {
        presenter.loadHotWords();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Panel switch: 0 history, 1 hot words, 2 idle after clearing, 3 results, 7 suggestions; any
     * other value changes nothing. States 0 and 1 each leave the other's panel as it was.
     */
    public void setState(int state) {
        switch (state) {
            case 0: {
                setResultVisible(false);
                setHistoryVisible(true);
                setSearchListVisible(false);
                break;
            }
            case 1: {
                setResultVisible(false);
                setHotWordsVisible(true, true);
                setSearchListVisible(false);
                break;
            }
            case 2: {
                setResultVisible(false);
                // Source 5 shows an empty idle screen with neither history nor hot words.
                if (source == 5) {
                    setHistoryVisible(false);
                    setHotWordsVisible(false, false);
                } else {
                    setHistoryVisible(true);
                    setHotWordsVisible(true, false);
                }
                setSearchListVisible(false);
                break;
            }
            // History and hot words are hidden before setResultVisible(true) builds the fragments
            // with the current keyword.
            case 3: {
                setHistoryVisible(false);
                setHotWordsVisible(false, false);
                setResultVisible(true);
                setSearchListVisible(false);
                break;
            }
            case 7: {
                setHistoryVisible(false);
                setHotWordsVisible(false, false);
                setResultVisible(false);
                setSearchListVisible(true);
                break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Expects each notification's data to be a NotifyMsgEntity, since it is cast before its
        // code is read.
        if (((NotifyMsgEntity) data).getCode() == -3) {
        }
    }

    private void updateHistoryAdapter() {
        historyAdapter.setData(historyWords);
    }


    /**
     * Any scroll of the content area closes the keyboard so it does not cover the panels.
     */
    private ScrollViewListener scrollListener = new ScrollViewListener() {

        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
            hideKeyboard();
        }
    };

    /**
     * Only a change of scroll state hides the keyboard; onScroll does nothing.
     */
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            hideKeyboard();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * The adapter passes the row position as the object. A tap on the view with id iv_history
     * deletes that entry; any other tap reports event 60 and searches the entry.
     */
    ItemClickListener historyClickListener = new ItemClickListener() {
        @Override
        public void onClick(View v, Object object) {
            int position = (Integer) object;
            if (v.getId() == R.id.iv_history) {
                // position is an unboxed int, so List.remove(int) removes by index, not by value.
                historyWords.remove(position);
                notifyHistoryChanged();
                // State 0 re-checks the list, so removing the last entry hides the whole history
                // panel.
                setState(0);
            } else {
                EventReporter.onEvent("60", null);
                keyword = historyWords.get(position);
                setToSearch(keyword);
            }
        }
    };
    //热门搜索词点击事件
    AdapterView.OnItemClickListener hotWordClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Suggestion rows hold SearchHotWord items; a tap on any other item type is ignored.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof SearchHotWord) {
                SearchHotWord termInfo = (SearchHotWord) item;
                String term = termInfo.getWord();
                setToSearch(term);
            }
        }
    };

    /**
     * The flag is set before the text so the watcher's afterTextChanged sees it and clears it
     * instead of opening suggestions. Example: tapping the word "abc" puts "abc" in the field, the
     * watcher resets the flag, and doSearch then searches "abc".
     */
    public void setToSearch(String query) {
        suppressTextChange = true;
        setEditSearchText(query);
        doSearch(query);
    }

    private void doSearch(String query) {
        // search validates the keyword field, so it has to be set here before search runs.
        setKeyword(query);
        search(query);
    }

    /**
     * Clearing the text also fires the watcher's empty branch; the explicit setState(2) still runs
     * for source 5, where that branch returns early.
     */
    private void resetSearch() {
        setEditSearchText("");
        setState(2);
    }

    public void bindListeners() {
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is reset after the clear so the next typed character loads suggestions.
                resetSearch();
                suppressTextChange = false;
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (source == 1) {
                    EventReporter.onEvent("86", null);
                } else {
                    EventReporter.onEvent("18", null);
                }
                // The button label is its mode: "搜索" submits the field, while the label set after
                // a search makes it cancel. The watcher puts "搜索" back on any text change.
                if ("搜索".equals(searchButton.getText().toString().trim())) {
                    getSearchKeyWords();
                    doSearch(keyword);
                } else {
                    // Cancel goes back to main when ActivityUtils says so, otherwise source 5
                    // closes the activity and any other source clears the search.
                    if (ActivityUtils.shouldBackToMain()) {
                        ActivityUtils.backToMain();
                    } else {
                        if (source == 5) {
                            ActivityUtils.finishActivity(SearchTabView.this.getContext());
                        } else {
                            resetSearch();
                            suppressTextChange = false;
                        }
                    }
                }
            }
        });

        clearHistoryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearHistory();
                // State 0 re-checks the history list after the presenter clears it.
                setState(0);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on the keyboard's send action or on an Enter key press; the key-up half of
                // Enter is ignored so one press searches once. Returning false leaves the editor's
                // default action in place.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    getSearchKeyWords();
                    doSearch(keyword);
                }
                return false;
            }
        });

        searchEdit.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchButton.setText("搜索");
                String query = s.toString();
                if (TextUtils.isEmpty(query)) {
                    // Source 5 returns before the flag reset, so an emptied field changes no panel
                    // there.
                    if (source == 5) {
                        return;
                    }
                    setState(2);
                    suppressTextChange = false;
                } else {
                    // A change made in code with the flag set consumes the flag and skips the
                    // suggestion load.
                    if (suppressTextChange) {
                        suppressTextChange = false;
                    } else {
                        setState(7);
                        // Suggestions are requested for the trimmed text while state 7 shows the
                        // list.
                        presenter.loadSearchTerms(query.trim());
                    }
                }
            }
        };
        searchEdit.addTextChangedListener(searchWatcher);
    }

    public void getSearchKeyWords() {
        // Trims the field, so a query of only spaces becomes empty and fails isKeywordValid.
        keyword = searchEdit.getText().toString().trim();
    }

    /**
     * An empty keyword shows a short toast and returns false; any other text passes.
     */
    private boolean isKeywordValid() {
        boolean flag = false;
        if (TextUtils.isEmpty(keyword)) {
            MToast.showToast(getContext(), "请输入关键词", Toast.LENGTH_SHORT);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Validates the keyword field rather than query; doSearch sets both to the same value.
     * setState(3) builds or updates the fragments with the keyword before the presenter searches,
     * and the button label becomes the cancel text.
     */
    public void search(String query) {
        if (isKeywordValid()) {
            setState(3);
            presenter.search(query);
            searchButton.setText("取消");
            hideKeyboard();
        }
    }

    /**
     * The adapter gets the edited list; only page type 0 asks the presenter to persist it.
     */
    private void notifyHistoryChanged() {
        if (historyAdapter != null) {
            historyAdapter.setData(historyWords);
        }
        if (pageType == 0) {
            presenter.saveHistory();
        }
    }

    @Override
    public void showHotWords(List<String> words) {
        // The list is filled in place because hotKeyAdapter holds this same list object.
        // Assigning a new list would leave the grid showing the old words. While the result tabs
        // are visible, or no words came, only the grid is refreshed and the state is kept.
        hotKeys.clear();
        hotKeys.addAll(words);
        if (tabLayout.getVisibility() != VISIBLE && !words.isEmpty()) {
            setState(1);
        } else {
            hotKeyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHotWordsFailed() {
        // A failed load hides the grid and its title whatever the page type.
        setHotWordsVisible(false, false);
        if (pageType == 1) {
        }
    }

    @Override
    public void showSearchTerms(List<SearchHotWord> searchTermInfos, String queryWord) {
        if (hotWordAdapter != null) {
            // queryWord goes to the adapter with the terms; nothing happens if the adapter is not
            // built yet.
            hotWordAdapter.setData(searchTermInfos, queryWord);
        }
    }

    @Override
    public void clearSearchTerms() {
        if (hotWordAdapter != null) {
            // Passing null to updateList is how this view empties the suggestion list.
            hotWordAdapter.updateList(null);
        }
    }

    /**
     * Does nothing before bindViews has found the field. For non-empty text the cursor moves to
     * the end so typing continues after the inserted word; setting text fires the watcher when one
     * is attached.
     */
    private void setEditSearchText(String text) {
        if (searchEdit != null) {
            searchEdit.setText(text);
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.moveCursorToEnd(searchEdit);
            }
        }
    }


    /**
     * Grid item listener: the value's toString is the keyword, reported as event 58 and then
     * searched through setToSearch.
     */
    class SearchClickListener implements ItemClickListener {

        @Override
        public void onClick(View view, Object value) {
            EventReporter.onEvent("58", null);
            String keyword = value.toString();
            setToSearch(keyword);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere in this view, the search field included, hides the keyboard before
        // normal dispatch.
        hideKeyboard();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the tab click: any page except index 3 re-enables the shared canScroll flag,
        // then one statistics event per page index is reported.
        if (3 != position) {
            SearchScrollViewPager.canScroll = true;
        }
        switch (position) {
            case 0:
                EventReporter.onEvent("318", null);
                break;
            case 1:
                EventReporter.onEvent("286", null);
                break;
            case 2:
                EventReporter.onEvent("287", null);
                break;
            case 3:
                EventReporter.onEvent("288", null);
                break;
            case 4:
                EventReporter.onEvent("289", null);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Replaces historyWords with the presenter's freshly loaded list and hands that new list to
     * the adapter, so later removals by position act on the list on screen.
     */
    public void reloadHistory() {
        presenter.loadHistory();
        historyWords = presenter.getHistory();
        if (historyAdapter != null) {
            historyAdapter.setData(historyWords);
        }
    }
}
