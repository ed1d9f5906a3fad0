/*
 * Lists LiveFanInfo entries for one account, with a follow toggle on each row and paging by
 * scroll. onCreate applies the day or night theme, reads the title, account id and source flag,
 * and builds the views and adapter. It then creates LiveFanPresenter and asks it for the first
 * page. The presenter reports back through the LiveFanView callbacks. showFanList appends a page
 * to fanList, the list handed to the adapter; showEmpty handles a reply with nothing to show;
 * onFollowToggled flips one row. Tapping a row opens LiveAnchorInfoActivity for that row's host
 * id.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.live.presentation.adapter.LiveFanAdapter;
import com.cyralin.eastfirst.business.live.presentation.LiveFanPresenter;
import com.cyralin.eastfirst.business.live.data.model.LiveFanInfo;
import com.cyralin.eastfirst.business.live.view.LiveFanView;
import com.cyralin.eastfirst.business.live.view.liveplayer.EmptyView;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialogWithNoBg;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.util.ArrayList;
import java.util.List;

public class LiveGuanZhuActivity extends BaseActivity implements LiveFanView {
    private TitleBar titleBar;
    private XListView listView;
    private LinearLayout rootLayout;
    private EmptyView emptyView;

    private String title;
    private String accountId;
    private boolean fromLive;

    private LiveFanAdapter fanAdapter;
    /**
     * Grows across pages and is never cleared here; its size drives load-more and the empty view,
     * and row indices from the listeners index into it.
     */
    private List<LiveFanInfo.Data> fanList = new ArrayList<>();

    private LiveFanPresenter fanPresenter;

    private WProgressDialogWithNoBg loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen before setContentView so the layout inflates with it.
        if (AppGlobals.nightMode) {
            setTheme(R.style.account_parent_night);
        } else {
            setTheme(R.style.account_parent_day);
        }
        setContentView(R.layout.activity_live_guan_zhu);
        ToastUtils.init(this);
        readIntent();
        initViews();
        // Created after initViews, because its callbacks touch listView, fanAdapter and emptyView.
        fanPresenter = new LiveFanPresenter(this);
        fanPresenter.loadFanList(accountId);
    }

    private void readIntent() {
        if (getIntent() == null) {
            finish();
        } else {
            title = getIntent().getStringExtra("title");
            accountId = getIntent().getStringExtra("accid");
            // from defaults to false and reaches the adapter as fromLive.
            fromLive = getIntent().getBooleanExtra("from", false);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showLeftImgBtn(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.showTitelText(true);
        titleBar.setTitelText(title);
        // The second left button appears only when more than two activities are counted, e.g. 3.
        if (AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }
    }

    private void initViews() {
        initTitleBar();
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        emptyView.setEmptyText(getResources().getString(R.string.live_follow_empty));
        emptyView.setEmptyImage(R.drawable.live_follow_empty_day,
                R.drawable.live_follow_empty_night);
        listView = (XListView) findViewById(R.id.listView);
        // 不能下拉刷新
        listView.setPullRefreshEnable(false);
        // Called while fanList is still empty, so load-more starts disabled until a page arrives.
        updateLoadMoreEnable();
        listView.setAutoLoadEnable(true);

        fanAdapter = new LiveFanAdapter(LiveGuanZhuActivity.this, fanList, fromLive);
        fanAdapter.setOnFollowClickListener(followClickListener);
        listView.setAdapter(fanAdapter);

        updateBackground();
        setListeners();
    }

    private void updateBackground() {
        if (AppGlobals.nightMode) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_151515));
        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        }
    }

    private LiveFanAdapter.OnFollowClickListener followClickListener = new LiveFanAdapter.OnFollowClickListener() {
        @Override
        public void onFollowClick(int position) {
            EventReporter.onEvent("187", null);
            // isHasCancel true sends state 1 and false sends 0 for that row's host id; position is
            // passed along with the request.
            if (fanList.get(position).isHasCancel()) {
                fanPresenter.changeFollowState(1, fanList.get(position).getHostid(), position);
            } else {
                fanPresenter.changeFollowState(0, fanList.get(position).getHostid(), position);
            }
        }
    };

    private void setListeners() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // 不能下拉刷新
            }

            @Override
            public void onLoadMore() {
                // Each load-more repeats loadFanList with the same accountId; the activity passes
                // no page number.
                fanPresenter.loadFanList(accountId);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent onliveIntent = new Intent(LiveGuanZhuActivity.this, LiveAnchorInfoActivity.class);
                // List positions are offset by one from fanList, so position 1 opens fanList[0].
                onliveIntent.putExtra("accid", fanList.get(position - 1).getHostid());
                startActivity(onliveIntent);
            }
        });
    }

    private void updateLoadMoreEnable() {
        // The check uses the accumulated list: 15 rows keeps load-more off, while 20 rows, or 25
        // after a short second page, turns it on.
        if (fanList.size() < 20) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }


    @Override
    public void showLoading() {
        // The dialog is created on first use and reused for later loads.
        if (loadingDialog == null) {
            loadingDialog = WProgressDialogWithNoBg.createDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void showFanList(LiveFanInfo info) {
        // stopLoadMore runs first so the footer resets whatever the reply holds.
        listView.stopLoadMore();
        // A non-empty page is appended; a null or empty reply shows the empty view only if nothing
        // loaded before, so earlier rows stay visible.
        if (info != null && info.getData() != null && info.getData().size() != 0) {
            fanList.addAll(info.getData());
            fanAdapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (fanList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        updateLoadMoreEnable();
    }

    @Override
    public void showEmpty() {
        listView.stopLoadMore();

        // Rows already loaded stay on screen; the empty view replaces the list only when nothing
        // has loaded.
        if (fanList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFollowToggled(int position) {
        // Flips the row's cancelled flag, so the next follow click on that row sends the opposite
        // state.
        boolean cancel = fanList.get(position).isHasCancel();
        fanList.get(position).setHasCancel(!cancel);
        fanAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFanRemoved(int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a loading dialog that is still showing when the activity closes.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
