/*
 * Drives the my-rewards page. loadRecords fetches one page of the logged-in user's records and
 * passes it to RecordListView according to the tag. rewardAgain rebuilds a news object from a
 * record and starts the normal order-and-pay flow in a RewardPresenter owned by this presenter.
 */
package com.cyralin.eastfirst.business.reward.presenter;

import android.app.Activity;

import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.business.reward.bean.RewardRecordInfo;
import com.cyralin.eastfirst.business.reward.data.MainThreadCallback;
import com.cyralin.eastfirst.business.reward.data.RewardService;
import com.cyralin.eastfirst.business.reward.view.RecordListView;
import com.cyralin.eastfirst.business.reward.view.RewardCallback;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.config.AppConstants;

import java.util.List;

/**
 * 我的打赏：分页取当前用户的打赏记录；再赏一次走打赏流程，结果交给页面的 RewardCallback
 */
public class RecordPresenterImpl implements RecordPresenter {

    private final Activity activity;
    private final RecordListView view;
    private final RewardPresenter rewardPresenter;
    private final RewardService service = ServiceGenerator.createService(RewardService.class);

    /**
     * The generic bound makes the caller pass one object that is an Activity, the list view and
     * the reward callback, so the same page receives both list results and payment results.
     */
    public <V extends Activity & RecordListView & RewardCallback> RecordPresenterImpl(V view) {
        this.activity = view;
        this.view = view;
        this.rewardPresenter = new RewardPresenter(view, view);
    }

    @Override
    public void loadRecords(int pageSize, int page, final int tag) {
        LoginHelper helper = LoginHelper.getInstance(activity);
        // A logged-out user sends a null accid, which the request omits.
        String accid = helper.isLogin() ? helper.getAccountId() : null;
        service.getRecords(AppConstants.rewardRecordsUrl, accid, pageSize, page)
                .enqueue(new MainThreadCallback<List<RewardRecordInfo>>() {
                    @Override
                    protected void onSuccess(List<RewardRecordInfo> list) {
                        // Tag 2 delivers a further page through onMoreRecords; tags 0 and 1
                        // deliver a fresh list, and errors send the tag back.
                        if (tag == 2) {
                            view.onMoreRecords(list);
                        } else {
                            view.onRecordsLoaded(list);
                        }
                    }

                    @Override
                    protected void onFailed() {
                        view.onError(tag);
                    }
                });
    }

    @Override
    public void rewardAgain(RewardRecordInfo info) {
        // Only the author id, url and topic are copied, because the order request reads just these
        // fields.
        TopNewsInfo news = new TopNewsInfo();
        news.setDfh_uid(info.getDfh_uid());
        news.setUrl(info.getUrl());
        news.setTopic(info.getTopic());
        // The repeat carries an empty message and the record's pay type and amount; for example, a
        // 5-yuan WeChat record becomes reward(news, "", 2, 5).
        rewardPresenter.reward(news, "", info.getPaytype(), info.getAmount());
    }
}
