/*
 * Shows a list of live-room watch history for the account id from LoginHelper, with an empty view
 * when there is nothing to show and a title-bar action that deletes the whole history. onCreate
 * builds the views first and then asks a LiveRoomPresenter for records. The presenter answers
 * through the LiveView callbacks, which append to the rooms list, switch between the list and the
 * empty view, and re-check whether loading more is allowed. The rooms list is shared by the
 * adapter, the row click handler and the delete action, and each change to it is followed by
 * notifyDataSetChanged.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.eastlive.data.LivePlayInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveHistoryInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveRoomInfo;
import com.cyralin.eastfirst.business.live.presenter.LiveRoomPresenter;
import com.cyralin.eastfirst.business.live.presenter.adapter.LiveHistoryAdapter;
import com.cyralin.eastfirst.business.live.util.LiveRoomConverter;
import com.cyralin.eastfirst.business.live.view.LiveView;
import com.cyralin.eastfirst.business.live.view.liveplayer.EmptyView;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialogWithNoBg;
import com.cyralin.eastfirst.common.view.widget.dialog.CommonHintDialog;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.NewsNavigator;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.util.ArrayList;
import java.util.List;

public class LiveHistoryActivity extends BaseActivity implements LiveView {

    private TitleBar titleBar;
    private LinearLayout rootLayout;
    private EmptyView emptyView;
    private XListView listView;
    private LiveHistoryAdapter adapter;
    private LiveRoomPresenter presenter;
    /**
     * Rows behind the adapter. It starts empty, onRecordsLoaded appends to it and the delete
     * action clears it. Its size decides both the empty view and the load-more switch.
     */
    private List<LiveRoomInfo.Rooms> rooms = new ArrayList<>();
    private WProgressDialogWithNoBg progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is picked before setContentView so the inflated layout uses the day or night
        // style.
        if (AppGlobals.nightMode) {
            setTheme(R.style.account_parent_night);
        } else {
            setTheme(R.style.account_parent_day);
        }
        setContentView(R.layout.activity_live_history);

        // ToastUtils is initialised here because the account lookup below reads
        // ToastUtils.getContext().
        ToastUtils.init(this);

        initView();

        //数据请求
        presenter = new LiveRoomPresenter(this);
        // Runs after initView so the callbacks find every view in place. This screen uses 0 as the
        // first argument in every loadRecords call and as the second argument to deleteRecords,
        // where the house screen uses 1.
        presenter.loadRecords(0, LoginHelper.getInstance(ToastUtils.getContext()).getAccountId(), true);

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
        titleBar.setTitelText(getResources().getString(R.string.live_history));
        // The delete button starts hidden. onRecordsLoaded shows it once records arrive, and
        // confirming a delete hides it again.
        titleBar.showRightBtn(false);
        titleBar.setRightBtnText(getResources().getString(R.string.live_history_delete));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                //观看历史删除按钮
                EventReporter.onEvent("200", null);

                // Reports event "200" first; nothing is deleted until the dialog's confirm button
                // is pressed.
                showDeleteDialog();
            }
        });
        // A second left button is shown only when AppSettings reports an activity count above 2.
        if (AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }
    }

    private void initView() {
        initTitleBar();

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        emptyView.setEmptyText(getResources().getString(R.string.live_watch_empty));
        emptyView.setEmptyImage(R.drawable.live_watch_empty_day, R.drawable.live_watch_empty_night);

        listView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh is turned off; only loading more at the end of the list is wired up.
        listView.setPullRefreshEnable(false);
        // rooms is still empty here, so loading more starts disabled until a response brings the
        // list to 20 rooms.
        updateLoadMoreState();
        listView.setAutoLoadEnable(true);

        // The adapter is given the rooms list, which the callbacks later change in place, each
        // time followed by notifyDataSetChanged.
        adapter = new LiveHistoryAdapter(this, rooms);
        listView.setAdapter(adapter);

        updateBackground();

        initListeners();
    }

    private void updateBackground() {

        if (AppGlobals.nightMode) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_151515));
        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        }
    }

    private void initListeners() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Repeats the onCreate request with the same arguments; whatever comes back is
                // appended by onRecordsLoaded.
                presenter.loadRecords(0, LoginHelper.getInstance(
                        ToastUtils.getContext()).getAccountId(), true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the list run one ahead of rooms indices, so position 1
                // reads rooms.get(0).
                LiveRoomInfo.Rooms room = rooms.get(position - 1);

                // An invalid room and a room whose play info converts to null both end in the same
                // video-error toast. Only a converted room opens the player.
                if (room.checkValid()) {
                    LivePlayInfo liveInfo = LiveRoomConverter.toPlayInfo(room);
                    if (liveInfo == null) {
                        MToast.showToast(LiveHistoryActivity.this, R.string.live_video_error, Toast.LENGTH_SHORT);
                    } else {
                        NewsNavigator.openLivePlayer(LiveHistoryActivity.this, liveInfo);
                    }
                } else {
                    MToast.showToast(LiveHistoryActivity.this, R.string.live_video_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showDeleteDialog() {

        final CommonHintDialog dialog = new CommonHintDialog(this, R.style.WeslyDialog);
        dialog.setContent(getResources().getString(R.string.live_delete_records));
        dialog.setCancelTxt(getResources().getString(R.string.live_cancel));
        dialog.setConfirmTxt(getResources().getString(R.string.live_delete));
        dialog.setOnButtonClickListener(new CommonHintDialog.OnButtonClickListener() {

            @Override
            public void confirm() {
                dialog.dismiss();

                // The local list is cleared straight after the presenter call, without waiting for
                // any result, so the empty state shows at once.
                presenter.deleteRecords(LoginHelper.getInstance(
                        LiveHistoryActivity.this).getAccountId(), 0, 1,
                        "");
                rooms.clear();
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                titleBar.showRightBtn(false);
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateLoadMoreState() {
        // Loading more is on only at 20 rooms or more: 15 rooms turns it off, 20 or 35 turn it on.
        // It is re-checked at setup and after each load result, but not after a failure or a
        // delete.
        if (rooms.size() < 20) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and reused for later loads.
        if (progressDialog == null) {
            progressDialog = WProgressDialogWithNoBg.createDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRecordsLoaded(LiveHistoryInfo liveInfo) {
        // stopLoadMore runs first so the list footer leaves its loading state whatever the
        // response holds.
        listView.stopLoadMore();
        // A null response, null data or an empty page leaves the existing rows untouched. The
        // empty view appears only when nothing has been loaded at all, for example when the first
        // response is empty and rooms.size() is 0.
        if (liveInfo == null || liveInfo.getData() == null ||
                liveInfo.getData().size() == 0) {
            if (rooms.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            titleBar.showRightBtn(true);

            // New records go after those already shown, so successive load-more results
            // accumulate.
            rooms.addAll(liveInfo.getData());

            adapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            titleBar.showRightBtn(true);
        }

        updateLoadMoreState();
    }

    @Override
    public void onRecordsLoadFailed() {
        listView.stopLoadMore();

        // On failure, rows already loaded stay visible; only a list that never received data
        // switches to the empty view.
        if (rooms.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing the dialog here keeps a still-showing progress dialog from outliving the
        // activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
