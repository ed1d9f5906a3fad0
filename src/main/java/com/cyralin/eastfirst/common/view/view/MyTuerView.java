/*
 * Full-screen view that lists the user's invited friends or, when built with isWakeUp, the friends
 * waiting to be woken up. Construction inflates the layout, binds the views, sets up the title bar
 * and list, and immediately asks InviteFriendPresenter for data. The presenter then drives the
 * screen through showFriends, showMoreFriends, showEmpty, showError, setNoMore and setShareInfo. A
 * separate wake-up config request fills the per-friend bonus passed to share dialogs, and
 * setShareInfo supplies the Base64 rule page opened from the title bar or the adapter.
 */
package com.cyralin.eastfirst.common.view.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.channel.view.widget.NoTuerView;
import com.cyralin.eastfirst.business.share.view.dialog.ShareDialog;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.CanTypeCodeModel;
import com.cyralin.eastfirst.common.domain.model.FriendsBottomInfo;
import com.cyralin.eastfirst.common.domain.model.InviteFriendNewCheckInfo;
import com.cyralin.eastfirst.common.domain.model.MasterInfo;
import com.cyralin.eastfirst.common.domain.model.WakeUpFriendsConfigResponse;
import com.cyralin.eastfirst.common.domain.model.WakeUpFriendsModel;
import com.cyralin.eastfirst.common.presentation.presenter.impl.InviteFriendPresenter;
import com.cyralin.eastfirst.common.presentation.adapter.InviteFriendAdapter;
import com.cyralin.eastfirst.common.view.activity.IntegralActivity;
import com.cyralin.eastfirst.common.view.widget.InviteFriendLoadingView;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的小伙伴
 */

public class MyTuerView extends RelativeLayout implements InviteFriendPresenter.InviteFriendView,
        InviteFriendAdapter.OnInviteListener {


    @BindView(R.id.news_fragment_root)
    protected RelativeLayout mLayoutRoot;

    @BindView(R.id.listView)
    protected XListView mLvNewsList;

    @BindView(R.id.loading_view)
    protected InviteFriendLoadingView mLoadingView;

    @BindView(R.id.no_data_view)
    protected NoTuerView mNoTuerView;

    @BindView(R.id.titleBar)
    protected TitleBar mTitleBar;

    private InviteFriendPresenter mPresenter;

    private InviteFriendAdapter mAdapter;

    private boolean mHasLoaded;
    private final Context mContext;
    /**
     * Filled only when the wake-up config completes with a non-empty bonus; until then share
     * dialogs receive null.
     */
    private String mOneFriendBonus;
    /**
     * "--" marks an unknown amount. setSenderMoney fetches the real amount when given null or
     * "--".
     */
    private String mSenderMoney = "--";
    /**
     * Base64-encoded rule page from setShareInfo. While it is empty, the rule button only shows a
     * network-failure toast.
     */
    private String mHtml;
    /**
     * Set by setNoMore and checked by the load-more listener, so no further page is requested once
     * it is true.
     */
    private boolean mNoMore;
    /**
     * Chooses which list the presenter loads and how the adapter and empty view present it.
     */
    private boolean mIsWakeUp = false;

    /**
     * mContext and mIsWakeUp are assigned before initView because initView builds the adapter with
     * mContext and starts loading with mIsWakeUp.
     */
    public MyTuerView(Context context, AttributeSet attrs, int defStyleAttr, boolean isWakeUp) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mIsWakeUp = isWakeUp;
        initView(context);
    }

    public MyTuerView(Context context, boolean isWakeUp) {
        this(context, null, isWakeUp);
    }

    public MyTuerView(Context context, AttributeSet attrs, boolean isWakeUp) {
        this(context, attrs, 0, isWakeUp);
    }

    /**
     * Order matters. The layout must be inflated before ButterKnife binds its views, the presenter
     * must exist before loadData runs, and initListView and loadData use the bound views.
     */
    public void initView(Context context) {
        inflate(context, R.layout.item_my_invite_friends, this);
        mPresenter = new InviteFriendPresenter(this);
        ButterKnife.bind(this,this);
        initListView();
        loadData();
    }

    /**
     * Hides both the loading view and the empty view. Callers that need one of them shown make it
     * visible again afterwards, as showError and showEmpty do.
     */
    private void hideLoading() {
        mLoadingView.hideAnim();
        mLoadingView.setVisibility(View.GONE);
        mNoTuerView.setVisibility(View.GONE);
    }

    /**
     * Bound to the loading view. Tapping it, for example in the no-network state, clears the
     * overlays and runs the whole load again.
     */
    @OnClick(R.id.loading_view)
    void onReLoadClick() {
        hideLoading();
        loadData();
    }

    public void initListView() {
        initTitleBar();
        // Only load-more paging is used; the refresh callback below is left empty.
        mLvNewsList.setPullRefreshEnable(false);
        mLvNewsList.setAutoLoadEnable(true);
        mLvNewsList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Once the presenter has reported no more pages, the footer is stopped and
                // disabled instead of another request being made.
                if (mNoMore) {
                    mLvNewsList.stopLoadMore();
                    mLvNewsList.setPullLoadEnable(false);
                } else {
                    mPresenter.loadMore();
                }
            }

        });

        mAdapter = new InviteFriendAdapter(mContext, this);
        mLvNewsList.setAdapter(mAdapter);
        // Load-more stays disabled until setNoMore(false) enables it.
        mLvNewsList.stopLoadMore();
        mLvNewsList.setPullLoadEnable(false);
    }

    public void setSenderMoney(String senderMoney) {
        this.mSenderMoney = senderMoney;
        if (mSenderMoney == null || "--".equals(mSenderMoney)) {
            //如果传小伙伴界面没有发送金额的话，就自己去获取金额
            fetchSenderMoney();
        }
    }

    public String getHtml() {
        return mHtml;
    }

    private void fetchSenderMoney() {
        // Runs asynchronously. mSenderMoney keeps its old value until a response arrives, and a
        // failure or an empty body leaves it unchanged.
        new CanTypeCodeModel().canTypeCode(new Callback<InviteFriendNewCheckInfo>() {
            @Override
            public void onResponse(Call<InviteFriendNewCheckInfo> call, Response<InviteFriendNewCheckInfo> response) {

                if (response != null) {
                    InviteFriendNewCheckInfo inviteFriendNewCheckInfo = response.body();
                    if (inviteFriendNewCheckInfo != null) {
                        mSenderMoney = inviteFriendNewCheckInfo.getSender_money();
                    }
                }

            }

            @Override
            public void onFailure(Call<InviteFriendNewCheckInfo> call, Throwable t) {

            }
        });
    }

    private void initTitleBar() {

        // Looks up the title bar again by id, which gives the same view ButterKnife already bound.
        mTitleBar = (TitleBar) this.findViewById(R.id.titleBar);
        mTitleBar.setTitelText(ToastUtils.getString(R.string.my_invite_friend));
        mTitleBar.setRightBtnText(ToastUtils.getString(R.string.my_invite_friend_rule));
        mTitleBar.showRightBtn(true);
        mTitleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {

            @Override
            public void onClick() {

            }
        });
        // The second left button is shown only when AppSettings.getActivityCount() is greater than
        // 2.
        if (AppSettings.getInstance().getActivityCount() > 2) {
            mTitleBar.showLeftSecondBtn(true);
        }
        mTitleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

            @Override
            public void onClick() {
                showRule();
            }
        });
    }

    private void showRule() {
        EventReporter.onEvent("336", null);
        // mHtml is empty until setShareInfo delivers it, so a tap before then shows the
        // network-failure toast instead of the rule page.
        if (!TextUtils.isEmpty(mHtml)) {
            openRulePage(mHtml);
        } else {
            ToastUtils.showToast(ToastUtils.getString(R.string.net_connect_failed));
        }

    }

    private void openRulePage(String html) {
        // Decodes the Base64 text and builds the HTML string in the platform's default charset
        // before passing it to IntegralActivity. The transition call after it casts mContext to
        // Activity, so this path needs an Activity context.
        byte[] decodedBytes = Base64.decode(html.getBytes(), Base64.DEFAULT);
        String htmlAfterRuleDecode = new String(decodedBytes);
        Intent intent = new Intent(mContext, IntegralActivity.class);
        intent.putExtra("url", "url");
        intent.putExtra("html", htmlAfterRuleDecode);
        intent.putExtra("source", IntegralActivity.SOURCE_INVITE);
        mContext.startActivity(intent);
        ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Starts the friend list request, shows the loading animation, and separately requests the
     * wake-up config. The two requests complete independently of each other.
     */
    private void loadData() {
        mPresenter.loadFriends(mIsWakeUp);
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.onLoading();
        getWakeUpConfig();
    }

    @Override
    public void showFriends(List<FriendsBottomInfo> friendsList) {
        // Passes the list to the adapter and clears all overlays and the list's footer and refresh
        // states.
        mHasLoaded = true;
        mLoadingView.onLoadingSucess();
        mLoadingView.setVisibility(GONE);
        mAdapter.setData(friendsList, mIsWakeUp);
        mAdapter.notifyDataSetChanged();
        hideLoading();
        mLvNewsList.stopRefresh();
        mLvNewsList.stopLoadMore();
    }

    @Override
    public void showError(boolean hasRefreshAnim) {
        // Does nothing if the adapter or views are not set yet.
        if (mAdapter != null && mLvNewsList != null && mLoadingView != null) {

            ToastUtils.showToast(ToastUtils.getString(R.string.net_connect_failed));
            if (hasRefreshAnim) {
                mLvNewsList.showNotifyText(true, ToastUtils.getString(R.string.net_connect_failed));
            }
            mLvNewsList.stopRefresh();
            mLvNewsList.stopLoadMore();

            // The no-network state, with its reload tap, appears only when nothing is listed yet.
            // If data is already shown, a failed page just stops the footer and shows the toast.
            if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                hideLoading();
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.onNonetwork();
            }
        }
    }

    @Override
    public void showEmpty() {
        mHasLoaded = true;
        mLvNewsList.stopRefresh();
        mLvNewsList.stopLoadMore();
        mLvNewsList.setPullLoadEnable(false);
        hideLoading();
        // In wake-up mode the empty view's content is replaced through setEmptyContent. In invite
        // mode it keeps the content it already has.
        if (mIsWakeUp) {
            mNoTuerView.setEmptyContent("\u8fd8\u6ca1\u6709\u5f85\u5524\u9192\u7684\u597d\u53cb\u5466~", 0, "", View.GONE);
        }
        mNoTuerView.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            // The adapter is reset to an empty list so rows from an earlier result disappear.
            mAdapter.setData(new ArrayList(), mIsWakeUp);
            mAdapter.notifyDataSetChanged();
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void applyTheme() {
        if (AppGlobals.nightMode) {
            mLayoutRoot.setBackgroundColor(ToastUtils.getColor(R.color.common_bg_white_night));
        } else {
            mLayoutRoot.setBackgroundColor(ToastUtils.getColor(R.color.color_19));
        }
        mLvNewsList.updateNightView();
        mNoTuerView.applyNightMode();
    }

    /**
     * Called by the presenter. true stops and disables the load-more footer; false enables it
     * again.
     */
    @Override
    public void setNoMore(boolean noMore) {
        this.mNoMore = noMore;

        if (mNoMore) {
            mLvNewsList.stopLoadMore();
            mLvNewsList.setPullLoadEnable(false);
        } else {
            mLvNewsList.setPullLoadEnable(true);
        }
    }

    /**
     * The text values and master info go to the adapter. The Base64 rule page is kept for
     * showRule.
     */
    @Override
    public void setShareInfo(String wakeUpDesc, String share, String invite, String html, String inviteTip, MasterInfo masterInfo) {
        mAdapter.setWakeUpDesc(wakeUpDesc);
        mAdapter.setShareText(share);
        mAdapter.setInviteText(invite);
        mAdapter.setTipText(inviteTip);
        mAdapter.setMasterInfo(masterInfo);
        this.mHtml = html;
    }

    /**
     * Handled like showFriends, except that mHasLoaded is not set. The list goes to
     * adapter.setData as given.
     */
    @Override
    public void showMoreFriends(List<FriendsBottomInfo> friendsList) {
        mLoadingView.onLoadingSucess();
        mLoadingView.setVisibility(GONE);
        mAdapter.setData(friendsList, mIsWakeUp);
        mAdapter.notifyDataSetChanged();
        hideLoading();
        mLvNewsList.stopRefresh();
        mLvNewsList.stopLoadMore();
    }

    @Override
    public void onRuleClick() {
        showRule();
    }

    @Override
    public void onShareClick(FriendsBottomInfo user) {
        EventReporter.onEvent("381", null);
        // mOneFriendBonus is still null if the wake-up config has not completed.
        new ShareDialog(mContext, "76", user, mOneFriendBonus).show();
    }

    @Override
    public void onHuanxingClick(FriendsBottomInfo user) {
        // Only a logged-in user gets the wake-up share dialog; for anyone else the tap does
        // nothing. The dialog is reset, tagged "huanxing" and given an empty title before it is
        // shown.
        if (LoginHelper.getInstance(mContext).isLogin()) {
            EventReporter.onEvent("382", null);
            ShareDialog shareDialog = new ShareDialog(mContext, "76", user, mOneFriendBonus);
            shareDialog.reset();
            shareDialog.setFrom("huanxing");
            shareDialog.setTitle("");
            shareDialog.show();
        }

    }

    /**
     * The result arrives through WakeUpSubscriber, and only mOneFriendBonus is updated from it.
     */
    private void getWakeUpConfig() {
        WakeUpFriendsModel wakeUpFriendsModel = new WakeUpFriendsModel();
        WakeUpSubscriber wakeUpSubscriber = new WakeUpSubscriber();
        wakeUpFriendsModel.getWakeUpFriendsConfig(wakeUpSubscriber);
    }

    /**
     * Raw Subscriber. onNext casts and stores each response, overwriting the one before, and
     * onCompleted then reads the last stored config. Errors are ignored, so mOneFriendBonus keeps
     * its earlier value.
     */
    class WakeUpSubscriber extends Subscriber {
        @Override
        public void onCompleted() {
            if (config != null && !TextUtils.isEmpty(config.getOne_friend_bonus())) {
                mOneFriendBonus = config.getOne_friend_bonus();
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            setConfig((WakeUpFriendsConfigResponse) o);
        }

        public void setConfig(WakeUpFriendsConfigResponse config) {
            this.config = config;
        }

        WakeUpFriendsConfigResponse config;
    }
}
