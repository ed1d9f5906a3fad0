/*
 * Loads a user's reward feed page by page and toggles subscriptions, reporting to the
 * DynamicListView on the UI thread through MainThreadCallback. Both requests send the logged-in
 * account id, or null when logged out, so isdy in the feed is relative to the current reader. The
 * tag passed to loadDynamics only selects which view method receives the result.
 */
package com.cyralin.eastfirst.business.reward.presenter;

import com.cyralin.eastfirst.business.reward.bean.RewardDynamicInfo;
import com.cyralin.eastfirst.business.reward.data.MainThreadCallback;
import com.cyralin.eastfirst.business.reward.data.RewardService;
import com.cyralin.eastfirst.business.reward.view.DynamicListView;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 打赏动态：从服务器分页取某人的打赏，订阅状态对当前登录用户而言
 */
public class DynamicPresenterImpl implements DynamicPresenter {

    private final DynamicListView view;
    /**
     * Each presenter creates its own service instance when it is constructed.
     */
    private final RewardService service = ServiceGenerator.createService(RewardService.class);

    public DynamicPresenterImpl(DynamicListView view) {
        this.view = view;
    }

    @Override
    public void loadDynamics(String accid, int pageSize, int page, final int tag) {
        service.getDynamics(AppConstants.rewardDynamicsUrl, accid, currentAccid(), pageSize, page)
                .enqueue(new MainThreadCallback<List<RewardDynamicInfo>>() {
                    @Override
                    protected void onSuccess(List<RewardDynamicInfo> list) {
                        // Tag 2 delivers a further page; tags 0 and 1 deliver a fresh list. A
                        // failure passes the tag back, so the view knows which kind of load
                        // failed.
                        if (tag == 2) {
                            view.onMoreDynamicsLoaded(list);
                        } else {
                            view.onDynamicsLoaded(list);
                        }
                    }

                    @Override
                    protected void onFailed() {
                        view.onError(tag);
                    }
                });
    }

    @Override
    public void changeSubscribe(final int position, RewardDynamicInfo info) {
        // Requests the opposite of the current state: isdy "1" sends "0", and anything else,
        // including null, sends "1".
        String isdy = "1".equals(info.getIsdy()) ? "0" : "1";
        service.subscribe(AppConstants.rewardSubscribeUrl, currentAccid(), info.getDfh_uid(), isdy)
                .enqueue(new MainThreadCallback<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject body) {
                        if (body.get("code").getAsInt() == 0) {
                            // The view gets the isdy value from the server, not the requested one,
                            // for the same list position it passed in.
                            view.updateItemStatus(position, body.get("isdy").getAsString());
                        }
                    }

                    // On failure the item keeps its current state and no message is shown.
                    @Override
                    protected void onFailed() {
                    }
                });
    }

    /**
     * Null when logged out; Retrofit then leaves the parameter out of the request.
     */
    private String currentAccid() {
        LoginHelper helper = LoginHelper.getInstance(ToastUtils.getContext());
        return helper.isLogin() ? helper.getAccountId() : null;
    }
}
