/*
 * Fetches the friends of the logged-in account together with their commission and shows one text
 * row per friend. The request is sent once from onCreate. A null body or a network failure shows a
 * toast. Until an adapter with rows is set, including while loading and when the list is empty,
 * the ListView shows the empty view registered here.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.data.remote.api.InviteService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.FriendsBottomInfo;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 瓜分详情：每位邀请的好友为我带来的积分
 */
public class DivideRewardDetailsActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divide_reward_details);
        ToastUtils.init(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.divide_reward_details));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_divide_details);
        listView.setEmptyView(findViewById(R.id.tv_divide_details_empty));

        LoginHelper helper = LoginHelper.getInstance(this);
        ServiceGenerator.createService(InviteService.class)
                .getDivideDetails(helper.isLogin() ? helper.getAccountId() : null)
                .enqueue(new Callback<List<FriendsBottomInfo>>() {
                    @Override
                    public void onResponse(Call<List<FriendsBottomInfo>> call, Response<List<FriendsBottomInfo>> response) {
                        if (response.body() == null) {
                            ToastUtils.showToast(getString(R.string.net_connect_failed));
                            return;
                        }
                        List<String> rows = new ArrayList<>();
                        for (FriendsBottomInfo friend : response.body()) {
                            // Each row is formatted by the divide_reward_item string with the
                            // nickname and the commission as its two arguments.
                            rows.add(getString(R.string.divide_reward_item, friend.getNickname(), friend.getCommission()));
                        }
                        // The adapter is built once from the finished rows; the list has no
                        // adapter before this point.
                        listView.setAdapter(new ArrayAdapter<>(DivideRewardDetailsActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }

                    @Override
                    public void onFailure(Call<List<FriendsBottomInfo>> call, Throwable t) {
                        ToastUtils.showToast(getString(R.string.net_connect_failed));
                    }
                });
    }
}
