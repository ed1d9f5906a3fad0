/*
 * Lists the user's reading history page by page from HistoryDao, opens a tapped entry in the
 * matching news screen, and can clear the whole history. onCreate picks the day or night theme
 * before inflating, shows either a count hint or the empty layout, and loads page 1. Each page is
 * read from the DAO on a TaskExecutor thread, then appended to historyList on the UI thread, and
 * the shared HistoryAdapter is refreshed. Stopping a scroll with the last row visible loads the
 * next page. Clearing empties the DAO off the UI thread, then empties the list and shows the empty
 * layout.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.TaskExecutor;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.business.newsdetail.presentation.view.helper.ListLoadMoreHelper;
import com.cyralin.eastfirst.common.data.local.db.dao.HistoryDao;
import com.cyralin.eastfirst.common.domain.model.HistorysItem;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.presentation.adapter.HistoryAdapter;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.BasePreLoadListview;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.dialog.CommonHintDialog;
import com.cyralin.eastfirst.config.EventCodes;
import com.cyralin.eastfirst.utils.NewsNavigator;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 历史阅读界面
 */
@SuppressLint("InflateParams")
public class HistoryReadActivity extends BaseActivity implements
        View.OnClickListener {

    private TitleBar titleBar;
    private LinearLayout noHistoryLayout;
    private TextView historyHintText;
    private TextView readNewsText;//阅读更多
    private BasePreLoadListview listView;
    private HistoryAdapter adapter;
    /**
     * Created lazily by whichever of initListView or loadHistory runs first, and bound to the list
     * view and historyList.
     */
    private ListLoadMoreHelper<HistorysItem> historyLoader;
    /**
     * Rows are shared by the adapter, the load helper and the item click handler. Page loads and
     * the clear change it only inside UI-thread runnables.
     */
    private ArrayList<HistorysItem> historyList = new ArrayList<HistorysItem>();
    /**
     * One-based number of the next DAO page to request; it starts at 1 and goes up by one on each
     * idle scroll that reaches the bottom.
     */
    private int pageIndex;
    /**
     * Posts the delayed hiding of the hint. onDestroy cancels that callback and clears this field.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must come before setContentView so the inflated views pick up the day or night
        // styles.
        if (AppGlobals.nightMode) {
            setTheme(R.style.night_history);
        } else {
            setTheme(R.style.day_history);
        }
        pageIndex = 1;
        setContentView(R.layout.activity_history);
        ToastUtils.init(this);
        initViews();
        initListView();
        // Depends on initViews having bound titleBar, readNewsText and the hint views.
        showHintOrEmpty();
        loadPage(pageIndex);
        loadHistory();
    }

    /**
     * Gives historyList to the load helper, creating the helper if initListView has not already
     * done so.
     */
    private void loadHistory() {
        if (historyLoader == null) {
            historyLoader = new ListLoadMoreHelper<HistorysItem>();
        }
        historyLoader.load(historyList,null,0,10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_read_news:
                onBackPressed();
                // Closes the screen and posts CLOSE_HISTORY on the default EventBus for any
                // subscribers.
                EventBus.getDefault().post(EventCodes.CLOSE_HISTORY);
                break;

            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onNotifyEvent(NotifyMsgEntity msg) {
        super.onNotifyEvent(msg);
        // For notify code 17, recreate() runs onCreate again, which reapplies the theme from
        // AppGlobals.nightMode. The version check is there because recreate only exists from
        // Honeycomb on.
        if (msg.getCode() == 17) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recreate();
            }
        }
    }

    /**
     * Hides the count hint; showHintOrEmpty posts it with a 5000 ms delay.
     */
    Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            historyHintText.setVisibility(View.GONE);

        }
    };

    private void initViews() {
        initTitleBar();
        listView = (BasePreLoadListview) findViewById(R.id.listview);
        historyHintText = (TextView) findViewById(R.id.tv_history_hint);
        noHistoryLayout = (LinearLayout) findViewById(R.id.layout_no_history);
        readNewsText = (TextView) findViewById(R.id.tv_read_news);
        // setFlags replaces every paint flag, which is why anti-aliasing is switched back on
        // afterwards.
        readNewsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        readNewsText.getPaint().setAntiAlias(true);
        readNewsText.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showBottomDivider(true);
        titleBar.setRightBtnText(getString(R.string.clean));
        titleBar.setTitelText(getString(R.string.left_drawer_item_history));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                // Reports event "78" before asking the user to confirm the clear.
                EventReporter.onEvent("78",null);
                showClearDialog();
            }
        });
    }

    /**
     * Reads the total count synchronously from the DAO, then shows either the count hint with the
     * clear button or the empty layout.
     */
    private void showHintOrEmpty() {
        int totalCount = HistoryDao.getInstance(this).getCount();
        if (AppGlobals.nightMode) {
            readNewsText.setTextColor(getResources().getColor(R.color.night_history_number));
        } else {
            readNewsText.setTextColor(getResources().getColor(R.color.day_history_number));
        }
        if (totalCount > 0) {
            titleBar.showRightBtn(true);
            SpannableString spannableString = new SpannableString(String.format(getString(R.string.history_hint), totalCount + ""));

            // At night only the count digits starting at index 8 are styled, for example [8, 11)
            // for a count of 125. By day the whole string is styled.
            if (AppGlobals.nightMode) {
                spannableString.setSpan(new TextAppearanceSpan(HistoryReadActivity.this,
                                R.style.main_blue_night), 8,
                        (8 + String.valueOf(totalCount).length()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(
                        new TextAppearanceSpan(HistoryReadActivity.this,
                                R.style.main_orange_day), 0,
                        spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            historyHintText.setText(spannableString);
            historyHintText.setVisibility(View.VISIBLE);
            // The hint disappears 5 seconds after it is shown, unless onDestroy removes the
            // callback first.
            handler.postDelayed(hideHintRunnable, 5000);
        } else {
            noHistoryLayout.setVisibility(View.VISIBLE);
            historyHintText.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        if (historyLoader == null) {
            historyLoader = new ListLoadMoreHelper<HistorysItem>();
        }
        historyLoader.attach(listView,historyList);
        adapter = new HistoryAdapter(this, historyList);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads more only once scrolling has stopped with the last row visible. For
                    // example, with 20 rows loaded, a last visible position of 19 requests page 2.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        pageIndex++;
                        loadPage(pageIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // listview 的OnItemClick事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Without a network connection, tapping a row does nothing.
                if (NetworkUtils.isNetworkAvailable()) {// 打开新闻详情或者大图
                    final TopNewsInfo info = new TopNewsInfo();
                    info.setUrl(historyList.get(position).getUrl());
                    info.setTopic(historyList.get(position).getTopic());
                    info.setIstuji(historyList.get(position).getIstuji());
                    info.setPicnums(historyList.get(position).getPicnums());
                    info.setType(historyList.get(position).getType());
                    info.setPreload(historyList.get(position).getPreload());
                    info.setEast(historyList.get(position).getEast());
                    // The checks run in this order: the URL prefix first, then istuji == 1, then
                    // east == 1, and otherwise the detail screen. A row with both istuji and east
                    // set to 1 therefore opens through openNormalNews.
                    if (!TextUtils.isEmpty(info.getUrl()) && (info.getUrl().startsWith("http://mini.eastday.com/meinv") ||
                            info.getUrl().startsWith("https://mini.eastday.com/meinv"))) {
                        openBeautyNews(info);
                    } else if (historyList.get(position).getIstuji() == 1) {
                        openNormalNews(info);
                    } else if (historyList.get(position).getEast() == 1) {
                        openEastNews(info);
                    } else {
                        openDetailNews(info);
                    }
                }
            }
        });
    }

    private void openNormalNews(TopNewsInfo info) {
        NewsNavigator.openNormal(this, info, info.getRecommendtype(), info.getType(), "history");
    }

    private void openEastNews(TopNewsInfo info){
        NewsNavigator.openEast(this,info,info.getType(),"history");
    }

    /**
     * Packs the URL and topic into a bundle with recommendtype -1 and from "history", stored under
     * the "topnewsinfo" extra for BeautyWebActivity.
     */
    private void openBeautyNews(TopNewsInfo info){
        Intent intent = new Intent(ToastUtils.getContext(), BeautyWebActivity.class);
        Bundle data = new Bundle();
        data.putString("url", info.getUrl());
        data.putString("topic", info.getTopic());
        data.putInt("recommendtype", -1);
        data.putString("from", "history");//来源于历史列表
        intent.putExtra("topnewsinfo", data);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openDetailNews(TopNewsInfo info){
        NewsNavigator.openDetail(this, info, info.getType(), "history");
    }

    /**
     * 加载阅读历史数据
     */
    private void loadPage(final int index) {
        // The DAO read runs on the executor, and only the append and refresh run on the UI thread.
        // Pages are appended in the order their reads finish.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<HistorysItem> page = HistoryDao.getInstance(
                        HistoryReadActivity.this).getHistory(index);
                ToastUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        historyList.addAll(page);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 弹出清空数据提示框
     */
    private void showClearDialog() {
        // The history is cleared only on confirm; cancel just closes the dialog.
        final CommonHintDialog dialog = new CommonHintDialog(
                HistoryReadActivity.this, R.style.WeslyDialog);
        dialog.setContent(getResources().getString(R.string.clean_hint));
        dialog.setOnButtonClickListener(new CommonHintDialog.OnButtonClickListener() {
            @Override
            public void confirm() {
                dialog.dismiss();
                clearHistory();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清空历史阅读记录
     */
    private void clearHistory() {
        // The database clear runs off the UI thread. After it, the list is emptied, the clear
        // button is hidden and the empty layout is shown, leaving the screen in the same state as
        // a zero count.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HistoryDao.getInstance(HistoryReadActivity.this).clear();
                ToastUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        historyList.clear();
                        adapter.notifyDataSetChanged();
                        titleBar.showRightBtn(false);
                        noHistoryLayout.setVisibility(View.VISIBLE);
                        MToast.showToast(HistoryReadActivity.this,getString(R.string.clean_success),Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending hint callback so it cannot touch views after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacks(hideHintRunnable);
            handler = null;
        }
        if (historyLoader != null){
            historyLoader = null;
        }
    }
}
