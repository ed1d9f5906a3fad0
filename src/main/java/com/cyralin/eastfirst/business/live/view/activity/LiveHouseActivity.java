/*
 * Lists live rooms for the account id from LoginHelper. The title bar starts a new live session,
 * and each row can be deleted on its own. onCreate builds the views and asks a LiveRoomPresenter
 * for records with 1 as the first argument; the LiveView callbacks append results to the rooms
 * list and switch between the list and the empty view. The rooms list is shared by the adapter,
 * the row click handler and the per-row delete listener, and every change to it is followed by
 * notifyDataSetChanged. A new session starts only when both photo and camera permission checks
 * pass.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.PermissionChecker;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.eastlive.data.LivePlayInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveHistoryInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveRoomInfo;
import com.cyralin.eastfirst.business.live.module.helper.LiveLauncher;
import com.cyralin.eastfirst.business.live.presenter.LiveRoomPresenter;
import com.cyralin.eastfirst.business.live.presenter.adapter.LiveHouseAdapter;
import com.cyralin.eastfirst.business.live.util.LiveRoomConverter;
import com.cyralin.eastfirst.business.live.view.LiveView;
import com.cyralin.eastfirst.business.live.view.liveplayer.EmptyView;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialogWithNoBg;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.NewsNavigator;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.util.ArrayList;
import java.util.List;

public class LiveHouseActivity extends BaseActivity implements LiveView {

    private TitleBar titleBar;
    private EmptyView emptyView;
    private XListView listView;
    private LiveHouseAdapter adapter;
    private LiveRoomPresenter presenter;
    /**
     * Rows behind the adapter. onRecordsLoaded appends to it and the delete listener removes one
     * room at a time. Its size decides the empty view and whether loading more is on.
     */
    private List<LiveRoomInfo.Rooms> rooms = new ArrayList<>();
    private WProgressDialogWithNoBg progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppGlobals.nightMode) {
            setTheme(R.style.account_parent_night);
        } else {
            setTheme(R.style.account_parent_day);
        }
        // setTheme runs before inflation so the layout picks up the day or night style.
        setContentView(R.layout.activity_live_house);

        ToastUtils.init(this);

        initView();

        //数据请求
        presenter = new LiveRoomPresenter(this);
        // ToastUtils.init above must run first because the account id is looked up through
        // ToastUtils.getContext(). The value 1 is used again by onLoadMore and as deleteRecords'
        // second argument, where the history screen uses 0.
        presenter.loadRecords(1, LoginHelper.getInstance(ToastUtils.getContext()).getAccountId(), true);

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
        titleBar.setTitelText(getResources().getString(R.string.live_house));
        // Here the right button is an image whose drawable follows night mode, and it starts a
        // session instead of deleting.
        titleBar.showRightImgBtn(true);
        if (AppGlobals.nightMode) {
            titleBar.setRightImgBtn(R.drawable.live_add_night);
        } else {
            titleBar.setRightImgBtn(R.drawable.live_add);
        }
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {

                // A launch happens only when PermissionChecker reports photo permission and then
                // camera permission. Each ternary is true only when its first check and the
                // repeated check both return true. A missing permission of either kind shows the
                // same camera toast and launches nothing.
                boolean permissionPhoto = PermissionChecker.hasPhotoPermission();
                if (permissionPhoto ? PermissionChecker.hasPhotoPermission() : permissionPhoto) {
                    boolean permissionCamera = PermissionChecker.hasCameraPermission();
                    if (permissionCamera ? PermissionChecker.hasCameraPermission() : permissionCamera) {
                        // Event "201" is reported just before LiveLauncher.launch is called.
                        EventReporter.onEvent("201", null);
                        LiveLauncher.launch(LiveHouseActivity.this, 8);
                    } else {
                        MToast.showToast(LiveHouseActivity.this,
                                LiveHouseActivity.this.getResources().getString(
                                        R.string.live_open_camera), Toast.LENGTH_SHORT);
                    }
                } else {
                    MToast.showToast(LiveHouseActivity.this, LiveHouseActivity.this.getResources()
                            .getString(R.string.live_open_camera), Toast.LENGTH_SHORT);
                }
            }
        });
        // A second left button appears only when AppSettings reports an activity count above 2.
        if (AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }
    }

    private void initView() {
        initTitleBar();

        emptyView = (EmptyView) findViewById(R.id.emptyView);
        emptyView.setEmptyText(getResources().getString(R.string.live_open_watch_empty));
        emptyView.setEmptyImage(R.drawable.live_watch_empty_day, R.drawable.live_watch_empty_night);

        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(false);
        // rooms is empty here, so loading more starts disabled until a response fills the list to
        // 20 rooms.
        updateLoadMoreState();
        listView.setAutoLoadEnable(true);

        // The adapter shares the rooms list, which later callbacks change in place.
        adapter = new LiveHouseAdapter(this, rooms);
        listView.setAdapter(adapter);

        initListeners();
    }

    private void initListeners() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Repeats the onCreate request unchanged; results are appended by onRecordsLoaded.
                presenter.loadRecords(1, LoginHelper.getInstance(
                        ToastUtils.getContext()).getAccountId(), true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of rooms indices, so position 1 reads rooms.get(0).
                LiveRoomInfo.Rooms room = rooms.get(position - 1);

                // Invalid rooms and rooms whose play info converts to null both show the
                // video-error toast.
                if (room.checkValid()) {
                    LivePlayInfo liveInfo = LiveRoomConverter.toPlayInfo(room);
                    if (liveInfo == null) {
                        MToast.showToast(LiveHouseActivity.this, R.string.live_video_error, Toast.LENGTH_SHORT);
                    } else {
                        NewsNavigator.openLivePlayer(LiveHouseActivity.this, liveInfo);
                    }
                } else {
                    MToast.showToast(LiveHouseActivity.this, R.string.live_video_error, Toast.LENGTH_SHORT);
                }
            }
        });

        adapter.setOnItemDeleteListener(new LiveHouseAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                EventReporter.onEvent("202", null);

                // The room's history row is read before remove(position), which shifts later rooms
                // down. The room is dropped locally straight after the presenter call, without
                // waiting for a result.
                presenter.deleteRecords(LoginHelper.getInstance(
                        LiveHouseActivity.this).getAccountId(), 1, 0,
                        rooms.get(position).getHistoryrow());
                rooms.remove(position);
                adapter.notifyDataSetChanged();
                // Deleting the last room switches to the empty view; any other delete leaves the
                // list showing.
                if (rooms.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateLoadMoreState() {
        // Loading more is enabled only at 20 rooms or more: 19 keeps it off, 20 turns it on.
        // Deletes do not call this, so the switch reflects the size at the last load result.
        if (rooms.size() < 20) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    @Override
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = WProgressDialogWithNoBg.createDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Only a dialog that exists and is currently showing gets dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRecordsLoaded(LiveHistoryInfo liveInfo) {
        // stopLoadMore comes first so the footer leaves its loading state whatever arrives.
        listView.stopLoadMore();
        // A missing or empty response keeps the rows already loaded. The empty view appears only
        // while rooms is still empty, for example after an empty first response.
        if (liveInfo == null || liveInfo.getData() == null ||
                liveInfo.getData().size() == 0) {
            if (rooms.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {

            // New records go after the existing ones, so load-more results accumulate.
            rooms.addAll(liveInfo.getData());

            adapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        updateLoadMoreState();
    }

    @Override
    public void onRecordsLoadFailed() {
        listView.stopLoadMore();

        // A failed load leaves loaded rows on screen and switches to the empty view only when
        // nothing was ever loaded; load-more state is not updated here.
        if (rooms.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed on destroy so a still-showing dialog does not outlive the
        // activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
