/*
 * Shows reward records as a paged list of twenty per request, with pull-to-refresh and load-more
 * driven by XRecyclerView. onCreate sets the day or night theme and finds the views. It then
 * creates RecordPresenterImpl and RecordAdapter and requests page 1 behind a progress dialog.
 * Results come back through the RecordListView methods, which replace the list on a first page and
 * append on later ones, while onError uses the request code to undo page changes. The activity
 * also implements RewardCallback and turns reward outcomes into toasts.
 */
package com.cyralin.eastfirst.business.reward.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkCentreInfoData;
import com.cyralin.eastfirst.business.reward.presenter.RecordPresenter;
import com.cyralin.eastfirst.business.reward.presenter.RecordPresenterImpl;
import com.cyralin.eastfirst.business.reward.bean.RewardRecordInfo;
import com.cyralin.eastfirst.business.reward.view.adapter.RecordAdapter;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialog;
import com.cyralin.eastfirst.utils.ActivityUtils;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * No account is read from the intent; each load is requested by page size, page number and request
 * code alone.
 */
public class RewardRecordActivity extends BaseActivity implements XRecyclerView.LoadingListener, RewardCallback, RecordListView {
    private TitleBar titleBar;
    private View rootView;
    private XRecyclerView recyclerView;
    private LinearLayout noRecordLayout;
    private ImageView noRecordImage;
    private TextView noRecordText;
    private LinearLayout networkErrorLayout;
    private RecordPresenter presenter;
    /**
     * Filled in place and handed by reference to the RecordAdapter built in initData, so every
     * change is followed by an adapter notify.
     */
    private List<RewardRecordInfo> recordList = new ArrayList<>();
    private RecordAdapter adapter;
    /**
     * Set by applyTheme on each resume rather than once in onCreate.
     */
    private Resources resources;
    /**
     * One-based number of the most recently requested page; it starts at 1 to match the first
     * load.
     */
    private int page = 1;
    private WProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before inflation so the inflated views pick up the night or day
        // style.
        if (AppGlobals.nightMode) {
            setTheme(R.style.account_parent_night);
        } else {
            setTheme(R.style.account_parent_day);
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_reward_record, null);
        setContentView(rootView);
        ToastUtils.init(this);
        // Views are found first, because initData attaches the adapter to recyclerView and
        // setListeners registers on it.
        initViews();
        initData();
        setListeners();
    }

    /**
     * Switches the background, the title bar and the empty-state image and text between night and
     * day resources for the current AppGlobals.nightMode.
     */
    private void applyTheme() {
        resources = getResources();
        titleBar.updateNightView();
        if (AppGlobals.nightMode) {
            rootView.setBackgroundColor(resources.getColor(R.color.layout_partbg_night_color));
            noRecordImage.setImageResource(R.drawable.no_reword_record_night);
            noRecordText.setTextColor(resources.getColor(R.color.text_night_color_one));
        } else {
            rootView.setBackgroundColor(resources.getColor(R.color.white));
            noRecordImage.setImageResource(R.drawable.no_reword_record_day);
            noRecordText.setTextColor(resources.getColor(R.color.color_7));
        }
    }

    /**
     * The adapter is attached before the first request is sent, so it exists once onCreate
     * returns; it also receives the presenter.
     */
    public void initData() {
        presenter = new RecordPresenterImpl(this);
        adapter = new RecordAdapter(this, recordList, presenter);
        recyclerView.setAdapter(adapter);
        // Asks for page 1 of 20 rows with code 0, the first-load code that onError turns into the
        // full-screen network error.
        presenter.loadRecords(20, 1, 0);
        if (progressDialog == null) {
            progressDialog = WProgressDialog.createDialog(this);
        }
        progressDialog.show();
    }

    public void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        noRecordLayout = (LinearLayout) findViewById(R.id.ll_no_reward_record);
        networkErrorLayout = (LinearLayout) findViewById(R.id.ll_not_network);
        noRecordImage = (ImageView) noRecordLayout.findViewById(R.id.img_no_record);
        noRecordText = (TextView) noRecordLayout.findViewById(R.id.tv_no_record);
        initTitleBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
    }

    public void setListeners() {
        recyclerView.setLoadingListener(this);
    }

    /**
     * A null or empty first page shows the no-records layout instead of the list. Otherwise the
     * rows are replaced and loading is re-armed before the short-page check.
     */
    @Override
    public void onRecordsLoaded(List<RewardRecordInfo> list) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (list == null || list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);
            recordList.clear();
            recordList.addAll(list);
            recyclerView.refreshComplete();
            recyclerView.setNoMore(false);
            recyclerView.setLoadingMoreEnabled(true);
            // Fewer than 20 rows means this is the only page: 5 rows switch load-more off
            // outright, while a full 20 leave it on for page 2.
            if (list.size() < 20) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Later pages are appended. A null or empty answer just closes the loading footer and marks no
     * more; a short page such as 13 rows also marks the end while still adding its rows.
     */
    @Override
    public void onMoreRecords(List<RewardRecordInfo> list) {
        if (list == null || list.size() == 0) {
            recyclerView.loadMoreComplete();
            recyclerView.setNoMore(true);
        } else {
            recordList.addAll(list);
            recyclerView.loadMoreComplete();
            if (list.size() < 20) {
                recyclerView.setNoMore(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Codes mirror the request that failed: 0 the first load or its retry, 1 a refresh, 2 a
     * load-more.
     */
    @Override
    public void onError(int type) {
        switch (type) {
            case 0:
                //网络不好
                recyclerView.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Tapping the error layout re-requests page 1 with code 0 and shows the progress
                // dialog again, creating it if needed; each new error replaces this listener.
                networkErrorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loadRecords(20, 1, 0);
                        if (progressDialog == null) {
                            progressDialog = WProgressDialog.createDialog(RewardRecordActivity.this);
                        }
                        progressDialog.show();
                    }
                });
                break;
            // Refresh failed, so page becomes the number of pages still shown, rounded up: 41 rows
            // give (41 + 19) / 20 = 3, and the next load-more asks for page 4.
            case 1:
                MToast.makeText(this, getResources().getString(R.string.netword_err_msg),
                        Toast.LENGTH_SHORT).show();
                // The pages still shown stay the ones that the next onLoadMore() follows.
                page = (recordList.size() + 19) / 20;
                recyclerView.refreshComplete();
                break;
            // Load-more failed. Page was already raised in onLoadMore, say to 5, so it returns to
            // 4 and page 5 is requested again next time.
            case 2:
                MToast.makeText(this, getResources().getString(R.string.netword_err_msg),
                        Toast.LENGTH_SHORT).show();
                // The failed page is asked for again by the next onLoadMore().
                page -= 1;
                recyclerView.loadMoreComplete();
                break;
            default:
                break;
        }
    }

    private void initTitleBar() {
        // The back arrow goes through onBackPressed, while the second left button closes the
        // activity directly through ActivityUtils.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        titleBar.setTitelText("我的打赏");
        titleBar.showLeftSecondBtn(true);
        titleBar.setLeftSecondBtnText("关闭");
        titleBar.setLeftSecondBtnOnClickListener(new TitleBar.LeftSecondBtnOnClickListener() {
            @Override
            public void onClick() {
                ActivityUtils.finishActivity(RewardRecordActivity.this);
            }
        });
        titleBar.showBottomDivider(true);
    }

    // Pull-to-refresh: reload the first page
    @Override
    public void onRefresh() {
        // Reset so the following onLoadMore() requests page 2.
        page = 1;
        // page is 1 here, so this asks for the first page, with refresh code 1 so a failure
        // reaches onError's refresh case.
        presenter.loadRecords(20, page, 1);
    }

    // Load the next page
    @Override
    public void onLoadMore() {
        // Page is advanced before sending, which is why onError case 2 decrements it when this
        // request fails.
        page += 1;
        presenter.loadRecords(20, page, 2);
    }

    /**
     * A successful reward re-binds every row so the list can show the new state; a failure or a
     * network error only shows a toast.
     */
    @Override
    public void onRewardSuccess() {
        MToast.makeText(this, "打赏成功", Toast.LENGTH_SHORT).show();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRewardFailed() {
        MToast.makeText(this, "打赏失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing is done for an empty result on this screen.
     */
    @Override
    public void onEmpty() {

    }

    @Override
    public void onNetworkError() {
        MToast.makeText(this, "网络开小差了，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Centre info is not used by this screen.
     */
    @Override
    public void onCentreInfoLoaded(EastMarkCentreInfoData eastMarkCentreInfoData) {

    }

    /**
     * Re-applies the theme on each resume and re-binds the rows so the items also follow the
     * current night mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses and clears the dialog so it does not outlive the activity.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
