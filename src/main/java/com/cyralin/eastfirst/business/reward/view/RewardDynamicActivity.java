/*
 * Shows a paged list of reward dynamics for the account passed in the intent, twenty entries per
 * request. onCreate applies the day or night theme, builds the views, starts the first load
 * through DynamicPresenterImpl and registers this activity as the list's pull-to-refresh and
 * load-more listener. Results come back through the DynamicListView methods: a first-page result
 * replaces the list, a later page is appended, and a failure arrives in onError with a code naming
 * which of the three request kinds failed. The page field ties these together; it is advanced
 * before each load-more and wound back when a request fails.
 */
package com.cyralin.eastfirst.business.reward.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.reward.bean.RewardDynamicInfo;
import com.cyralin.eastfirst.business.reward.presenter.DynamicPresenter;
import com.cyralin.eastfirst.business.reward.presenter.DynamicPresenterImpl;
import com.cyralin.eastfirst.business.reward.view.adapter.DynamicAdapter;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialog;
import com.cyralin.eastfirst.utils.ActivityUtils;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardDynamicActivity extends BaseActivity implements XRecyclerView.LoadingListener, DynamicListView {
    private View rootView;
    private TitleBar titleBar;
    private XRecyclerView recyclerView;
    private LinearLayout noDynamicLayout;
    private ImageView noDynamicImage;
    private TextView noDynamicText;
    private LinearLayout networkErrorLayout;
    private DynamicPresenter presenter;
    /**
     * Backing rows for the adapter. The list is cleared and refilled in place, never reassigned,
     * and this same object is handed to the DynamicAdapter constructor, so every change is
     * followed by an adapter notify.
     */
    private List<RewardDynamicInfo> dynamicList = new ArrayList<>();
    private DynamicAdapter adapter;
    /**
     * One-based number of the last page requested. It is 1 after the first load, bumped by
     * onLoadMore, and reset or corrected by onRefresh and onError.
     */
    private int page = 1;
    /**
     * Created lazily on the first load or on a retry, then reused; dismissed when results or a
     * first-load error arrive.
     */
    private WProgressDialog progressDialog;
    /**
     * Account read from the intent extra "reader"; its accid is sent with every load request.
     */
    private LoginInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is picked before the layout is inflated so that the inflated views take the
        // day or night style.
        if (AppGlobals.nightMode) {
            setTheme(R.style.account_parent_night);
        } else {
            setTheme(R.style.account_parent_day);
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_reward_dynamic, null);
        setContentView(rootView);
        ToastUtils.init(this);
        // initViews must run first, because initData hands the adapter to recyclerView and
        // setListeners registers on it, and both need the views it finds.
        initViews();
        initData();
        setListeners();
    }

    /**
     * Recolours the background, the title bar and the empty-state image and text for the current
     * AppGlobals.nightMode; it runs from onResume, so a mode change made elsewhere shows on
     * return.
     */
    private void applyTheme() {
        Resources resources = getResources();
        titleBar.updateNightView();
        if (AppGlobals.nightMode) {
            rootView.setBackgroundColor(resources.getColor(R.color.layout_partbg_night_color));
            noDynamicImage.setImageResource(R.drawable.no_reword_record_night);
            noDynamicText.setTextColor(resources.getColor(R.color.text_night_color_one));
        } else {
            rootView.setBackgroundColor(resources.getColor(R.color.white));
            noDynamicImage.setImageResource(R.drawable.no_reword_record_day);
            noDynamicText.setTextColor(resources.getColor(R.color.color_7));
        }
    }

    public void initData() {
        presenter = new DynamicPresenterImpl(this);
        // When the extra is missing or its accid is empty, nothing is loaded and no adapter is
        // created, so adapter stays null in that case.
        loginInfo = (LoginInfo) getIntent().getSerializableExtra("reader");
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccid())) {
            // Requests page 1 with 20 rows. The last argument 0 marks the first load, the same
            // code onError turns into the full-screen network error.
            presenter.loadDynamics(loginInfo.getAccid(), 20, 1, 0);
            if (progressDialog == null) {
                progressDialog = WProgressDialog.createDialog(this);
            }
            progressDialog.show();
            adapter = new DynamicAdapter(this, dynamicList, presenter, loginInfo);
            recyclerView.setAdapter(adapter);
        }
    }

    public void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        noDynamicLayout = (LinearLayout) findViewById(R.id.ll_no_reward_dynamic);
        networkErrorLayout = (LinearLayout) findViewById(R.id.ll_not_network);
        noDynamicImage = (ImageView) noDynamicLayout.findViewById(R.id.img_no_dynamic);
        noDynamicText = (TextView) noDynamicLayout.findViewById(R.id.tv_no_dynamic);
        initTitleBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
    }

    private void initTitleBar() {
        // The back arrow goes through onBackPressed, while the second left button finishes the
        // activity directly through ActivityUtils.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        titleBar.setTitelText("打赏动态");
        titleBar.showLeftSecondBtn(true);
        titleBar.setLeftSecondBtnText("关闭");
        titleBar.setLeftSecondBtnOnClickListener(new TitleBar.LeftSecondBtnOnClickListener() {
            @Override
            public void onClick() {
                ActivityUtils.finishActivity(RewardDynamicActivity.this);
            }
        });
        titleBar.showBottomDivider(true);
    }

    public void setListeners() {
        recyclerView.setLoadingListener(this);
    }

    /**
     * Handles a first-page or refresh result. A null or empty list hides the recycler and shows
     * the no-dynamics layout; otherwise the rows are replaced with the new page.
     */
    @Override
    public void onDynamicsLoaded(List<RewardDynamicInfo> list) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (list == null || list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            noDynamicLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
            noDynamicLayout.setVisibility(View.GONE);
            dynamicList.clear();
            dynamicList.addAll(list);
            recyclerView.refreshComplete();
            // Load-more is re-enabled first, because a refresh after the last page was reached
            // must allow paging again.
            recyclerView.setNoMore(false);
            recyclerView.setLoadingMoreEnabled(true);
            // A short page means there is nothing further. With 12 rows, 12 < 20, so load-more is
            // switched off; with exactly 20 it stays on and the next onLoadMore asks for page 2.
            if (list.size() < 20) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a later page. A null or empty result only ends loading and marks no more, leaving
     * the shown rows untouched; a page under 20 rows, such as 7 rows on page 3, also marks the end
     * but still adds its rows.
     */
    @Override
    public void onMoreDynamicsLoaded(List<RewardDynamicInfo> list) {
        if (list == null || list.size() == 0) {
            recyclerView.loadMoreComplete();
            recyclerView.setNoMore(true);
        } else {
            // New entries are appended after those already shown; the page counter was advanced in
            // onLoadMore() before this request.
            dynamicList.addAll(list);
            recyclerView.loadMoreComplete();
            if (list.size() < 20) {
                recyclerView.setNoMore(true);
            }
            adapter.setFooterVisible(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the new follow flag in the row at list index position, hides the footer, then
     * refreshes only that row; the adapter is notified at position + 1, one slot past the list
     * index.
     */
    @Override
    public void updateItemStatus(int position, String isFollow) {
        dynamicList.get(position).setIsdy(isFollow);
        adapter.setFooterVisible(false);
        adapter.notifyItemChanged(position + 1);
    }

    /**
     * type tells which request failed: 0 the first load or its retry, 1 a pull-to-refresh, 2 a
     * load-more. Each case undoes only what that request changed.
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

                // The retry listener repeats the first-page request with code 0 and shows the
                // dialog again; it is set anew on each such error and replaces the earlier
                // listener.
                networkErrorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loadDynamics(loginInfo.getAccid(), 20, 1, 0);
                        if (progressDialog == null) {
                            progressDialog = WProgressDialog.createDialog(RewardDynamicActivity.this);
                        }
                        progressDialog.show();
                    }
                });
                break;
            // Refresh failed, so page is rounded up to whole pages still shown: 45 rows give (45 +
            // 19) / 20 = 3 and the next onLoadMore asks for page 4, while an empty list gives 0
            // and the next one asks for page 1.
            case 1:
                MToast.makeText(this, getResources().getString(R.string.netword_err_msg),
                        Toast.LENGTH_SHORT).show();
                // The pages still shown stay the ones that the next onLoadMore() follows.
                page = (dynamicList.size() + 19) / 20;
                recyclerView.refreshComplete();
                break;
            // Load-more failed. onLoadMore had already moved page to, say, 3, so it drops back to
            // 2 and the next pull-up asks for 3 again.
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

    /**
     * Re-applies the theme and re-binds all rows on every return to the foreground, so night-mode
     * changes reach both the chrome and the list items; adapter is null when no account was
     * passed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Load the next page
    @Override
    public void onLoadMore() {
        // The counter moves before the request goes out, so onError case 2 must step it back if
        // this page fails; code 2 marks a load-more.
        page += 1;
        presenter.loadDynamics(loginInfo.getAccid(), 20, page, 2);
    }

    // Pull-to-refresh: reload the first page
    @Override
    public void onRefresh() {
        // Reset so the next onLoadMore() asks for page 2 again.
        page = 1;
        // Footer visibility is turned back on, the opposite of what updateItemStatus does; the
        // request carries code 1, so a failure lands in onError's refresh case.
        adapter.setFooterVisible(true);
        presenter.loadDynamics(loginInfo.getAccid(), 20, 1, 1);
    }

    @Override
    protected void onDestroy() {
        // Dismisses and drops the dialog so its window is not left attached to a destroyed
        // activity.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
