/*
 * Loads a friend list for the view page by page from InviteService and hands the view the whole
 * accumulated list. loadFriends sets the wake-up mode and restarts at page 1, while loadMore asks
 * for the page after the last one that loaded. Each usable response adds to the shared friends
 * list, which is cleared only when page 1 arrives, and the view always gets a copy of the full
 * list rather than just the new page. The page counter moves forward only on success, so a failed
 * loadMore retries the same page next time.
 */
package com.cyralin.eastfirst.common.presentation.presenter.impl;

import com.cyralin.eastfirst.common.data.remote.api.InviteService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.FriendsBottomInfo;
import com.cyralin.eastfirst.common.domain.model.InviteFriendsResponse;
import com.cyralin.eastfirst.common.domain.model.MasterInfo;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的小伙伴 / 待唤醒的好友：按页加载，加载更多时交给界面的是已加载的全部好友
 */
public class InviteFriendPresenter {

    public interface InviteFriendView {
        void showFriends(List<FriendsBottomInfo> friends);

        void showMoreFriends(List<FriendsBottomInfo> friends);

        void showError(boolean hasRefreshAnim);

        void showEmpty();

        void setNoMore(boolean noMore);

        void setShareInfo(String wakeUpDesc, String share, String invite, String html, String inviteTip,
                          MasterInfo masterInfo);
    }

    private final InviteFriendView view;
    /**
     * Holds every page loaded so far. It is emptied only when page 1 arrives.
     */
    private final List<FriendsBottomInfo> friends = new ArrayList<>();
    private boolean wakeUp;
    /**
     * Last page that loaded successfully. It is 0 before any load, so calling loadMore first
     * requests page 1 and behaves like a first load.
     */
    private int page;

    public InviteFriendPresenter(InviteFriendView view) {
        this.view = view;
    }

    public void loadFriends(boolean wakeUp) {
        this.wakeUp = wakeUp;
        load(1);
    }

    public void loadMore() {
        load(page + 1);
    }

    /**
     * The account id is null when logged out, and the wake-up flag is sent as 1 or 0.
     */
    private void load(final int nextPage) {
        LoginHelper helper = LoginHelper.getInstance(ToastUtils.getContext());
        String accid = helper.isLogin() ? helper.getAccountId() : null;
        ServiceGenerator.createService(InviteService.class).getFriends(accid, wakeUp ? 1 : 0, nextPage)
                .enqueue(new Callback<InviteFriendsResponse>() {
                    @Override
                    public void onResponse(Call<InviteFriendsResponse> call, Response<InviteFriendsResponse> response) {
                        InviteFriendsResponse body = response.body();
                        if (body == null || body.data == null) {
                            // The flag is true only for pages after the first.
                            view.showError(nextPage > 1);
                            return;
                        }
                        // Set only after a usable body, so after an error page still points at the
                        // last good page.
                        page = nextPage;
                        if (nextPage == 1) {
                            friends.clear();
                            view.setShareInfo(body.wake_up_desc, body.share, body.invite, body.html_base64ed,
                                    body.invite_tip, body.master);
                        }
                        friends.addAll(body.data);
                        if (friends.isEmpty()) {
                            view.showEmpty();
                        } else if (nextPage == 1) {
                            view.showFriends(new ArrayList<>(friends));
                        } else {
                            view.showMoreFriends(new ArrayList<>(friends));
                        }
                        view.setNoMore(!body.more);
                    }

                    @Override
                    public void onFailure(Call<InviteFriendsResponse> call, Throwable t) {
                        view.showError(nextPage > 1);
                    }
                });
    }
}
