/*
 * Channel-management screen with two grids: a draggable grid of the user's selected channels and a
 * grid of other channels that can be added to it. onCreate applies the theme, finds the views,
 * then creates and starts ChannelManagePresenter; showChannels builds both adapters from the lists
 * it is given. The editMode flag (0 or 1) decides whether a tap in the selected grid removes the
 * channel or opens it. Leaving edit mode, pressing back outside it, and opening the subscription
 * menu from edit mode all call presenter.saveChanges. The static PageHolder.page and
 * PageHolder.type track the current channel and are updated when a channel is opened or removed.
 */
package com.cyralin.eastfirst.business.channel.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.channel.domain.area.helper.AreaChannelHelper;
import com.cyralin.eastfirst.business.channel.domain.area.helper.AreaChannelManager;
import com.cyralin.eastfirst.business.channel.presentation.presenter.ChannelManageContract;
import com.cyralin.eastfirst.business.channel.presentation.presenter.impl.ChannelManagePresenter;
import com.cyralin.eastfirst.business.subscribe.view.activity.SubScribtMenuActivity;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.domain.model.PageHolder;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.presentation.adapter.UserChannelAdapter;
import com.cyralin.eastfirst.common.presentation.adapter.OtherChannelAdapter;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.DragGrid;
import com.cyralin.eastfirst.common.view.widget.OtherGridView;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.config.ServerConfig;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.stats.agent.PageStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManageActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, ChannelManageContract.ChannelView, DragGrid.GetStartCannotInsert {

    private ChannelManageContract.ChannelPresenter presenter;
    private int editMode = 0;// 编辑模式标识，0为非编辑模式，1为编辑模式
    private View rootView;
    private TextView selectTipsView;
    private TextView moreCategoryView;
    private View titleLayout;
    private TextView longPressTipsView;
    private TextView editButton;
    private TextView addSubscribeView;
    private DragGrid userGridView;
    private OtherGridView otherGridView;
    private UserChannelAdapter channelAdapter;
    private OtherChannelAdapter otherAdapter;
    private View gapView;
    private View titleDividerView;
    /**
     * These are the same list references given to the adapters in showChannels. Notify codes 18
     * and 19 reapply them to the adapters.
     */
    private List<TitleInfo> selectedTitles;
    private List<TitleInfo> otherTitles;
    private TitleBar titleBar;

    private ArrayList<String> selectedNames = new ArrayList();
    private ArrayList<String> otherNames = new ArrayList();
    private ArrayList<Integer> selectedIds = new ArrayList();
    private HashMap<String, Integer> nameToIndex = new HashMap();

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView inflates the layout, or the views are built
        // with the default theme.
        if (AppGlobals.nightMode) {
            setTheme(R.style.account_parent_night);
        } else {
            setTheme(R.style.account_parent_day);
        }
        setContentView(R.layout.activity_addordel_tab);
        ToastUtils.init(this);


        // Views are found before the presenter is created and started, so a showChannels call made
        // during start finds both grids. Listeners are attached afterwards, once the buttons exist
        // and the presenter field is set.
        findViews();
        presenter = new ChannelManagePresenter(this);
        presenter.start();

        initListeners();
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((ChannelManageContract.ChannelPresenter) presenter);
    }

    public void bindPresenter(ChannelManageContract.ChannelPresenter presenter) {
    }


    public void initListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false makes the button a toggle: it enters edit mode when off, and
                // finishes and saves when on.
                toggleEditMode(false);
            }
        });

        addSubscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getEditMode() == 1) {
                    setEditMode(0);
                    presenter.saveChanges();
                    if (channelAdapter != null) {
                        channelAdapter.setEditMode(getEditMode());
                        channelAdapter.notifyDataSetChanged();
                    }
                }

                // Event 14 is reported and the subscription menu is opened with from=10 and type=1
                // on every click, whether or not edit mode was on.
                EventReporter.onEvent("14", null);
                Intent intent = new Intent(ChannelManageActivity.this, SubScribtMenuActivity.class);
                intent.putExtra("from", 10);
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                // The flag, the button text and the grid's dragging are reset here. The adapter
                // was already updated above when edit mode was on.
                resetEditMode();
            }
        });
    }

    @Override
    public void onResume() {
        // Records this screen as the top activity before the base class resumes.
        AppGlobals.topActivity = this;
        PageStatistics.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        PageStatistics.onPause(this);
        super.onPause();
    }

    /**
     * 获取控件
     */
    public void findViews() {

        initTitleBar();
        rootView = findViewById(R.id.root_view);
        selectTipsView = (TextView) findViewById(R.id.tv_select_tips);
        moreCategoryView = (TextView) findViewById(R.id.more_category_text);
        longPressTipsView = (TextView) findViewById(R.id.tv_long_press);
        titleLayout = findViewById(R.id.rl_title);
        editButton = (TextView) findViewById(R.id.tv_edit);
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
        addSubscribeView = (TextView) findViewById(R.id.iv_add_subscribe);
        gapView = findViewById(R.id.gap);
        titleDividerView = findViewById(R.id.title_bar_divider);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.channelManage));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
    }


    @Override
    public void showChannels(List<TitleInfo> selectedChannels, List<TitleInfo> otherChannels) {
        selectedTitles = selectedChannels;
        otherTitles = otherChannels;

        channelAdapter = new UserChannelAdapter(this, selectedChannels);
        channelAdapter.setOnItemActionListener(new UserChannelAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int position) {
                // Actions on fixed leading entries are ignored: index 0 always, and index 1 when
                // ServerConfig.hideLocation is set. With hideLocation off and area channels off,
                // an action on index 1 enters edit mode, while one on index 0 does nothing.
                if (position == 0 || (ServerConfig.hideLocation && position == 1)) {
                    return;
                }
                // With area channels on, index 1 is also fixed when it is the province channel.
                // Index 2 is fixed when AreaChannelManager holds an entry of its type.
                if (AreaChannelHelper.isAreaEnabled()) {
                    TitleInfo titleInfo = selectedTitles.get(position);
                    if (position == 1 && titleInfo.getName().equals(ToastUtils.getContext().getString(R.string.area_province_name))) {
                        return;
                    }
                    if (position == 2) {
                        if (AreaChannelManager.getInstance().getByType(titleInfo.getType()) != null) {
                            return;
                        }
                    }
                }
                // Passing true can only enter edit mode. If editing is already on, toggleEditMode
                // just refreshes the adapter.
                toggleEditMode(true);
            }

            @Override
            public void onItemClick(int position, View v, ViewGroup parent) {
                presenter.removeTitle(position);
            }
        });
        userGridView.setAdapter(channelAdapter);
        // The adapter and the grid both use this activity as their GetStartCannotInsert source,
        // which supplies getCountEditOrDeleteCount.
        channelAdapter.setStartCannotInsertListener(this);
        userGridView.setmGetStartCannotInsert(this);
        otherAdapter = new OtherChannelAdapter(this, otherChannels);
        otherGridView.setAdapter(otherAdapter);
        //设置GRIDVIEW的ITEM的点击监听
        otherGridView.setOnItemClickListener(this);

        userGridView.setOnItemClick(itemClickListener);
        userGridView.setOnTouchUpAndChange(touchUpListener);
    }

    /**
     * Created with the activity, before onCreate runs. It reads channelAdapter only when called,
     * so it depends on showChannels having run.
     */
    private DragGrid.OnTouchUpAndChange touchUpListener = new DragGrid.OnTouchUpAndChange() {
        @Override
        public void onTouchUpAndChange() {
            channelAdapter.notifyOrderChanged();
        }
    };

    private DragGrid.OnItemClick itemClickListener = new DragGrid.OnItemClick() {
        @Override
        public void onItemClick(int page, View view) {
            // In edit mode a tap removes the channel through removeChannel's checks. Otherwise it
            // selects the channel and leaves the screen.
            if (getEditMode() == 1) {
                removeChannel(page);
            } else {
                // Clears the highlight on the previously current channel. getChildAt takes an
                // index among the visible children, so the page is shifted by the first visible
                // position. An item that is off screen gives null and is skipped.
                ViewGroup vg = (ViewGroup) userGridView.getChildAt(PageHolder.page - userGridView.getFirstVisiblePosition());
                if (vg != null) {
                    TextView tv = (TextView) vg.findViewById(R.id.text_item);
                    tv.setSelected(false);
                }
                View textItem = view.findViewById(R.id.text_item);
                View rlItem = view.findViewById(R.id.rl_text_item);
                textItem.setSelected(true);
                rlItem.setSelected(true);
                // page and type are set together from the presenter's titles so they describe the
                // same entry. onBackPressed then saves, because edit mode is off on this path.
                PageHolder.page = page;
                PageHolder.type = presenter.getTitles().get(page).getType();
                onBackPressed();
            }
        }
    };

    @Override
    public void finish() {
        // The presenter is released before the base finish runs, so every exit that goes through
        // finish releases it.
        presenter.release();
        super.finish();
    }


    /**
     * 点击跳出
     */
    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and saves. The screen stays open until back is
        // pressed again.
        if (getEditMode() == 1) {
            setEditMode(0);
            presenter.saveChanges();
            button_setText();
            userGridView.setIsOnClickDrag(false);
            if (channelAdapter != null) {
                channelAdapter.setEditMode(getEditMode());
                channelAdapter.notifyDataSetChanged();
            }
        } else {
            // Leaving the screen saves the changes, also those made outside edit mode.
            presenter.saveChanges();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            super.onBackPressed();
        }
    }


    private void button_setText() {
        editButton.setText(R.string.favorites_edit_do);
    }


    @Override
    public void onDragFinished(boolean selected, final int position) {
        // Only a drag that ended with selected set removes the item. The removal and the selection
        // refresh are posted through ToastUtils.runOnUiThread.
        if (selected) {
            ToastUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelAdapter.removeItem(position);
                    channelAdapter.refreshSelection();
                }
            });
        }
    }

    @Override
    public void onChannelDeselected(TitleInfo titleInfo) {
        // The flag is cleared on the passed TitleInfo itself, and otherAdapter is then redrawn on
        // the UI thread.
        titleInfo.setSelected(0);
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otherAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onChannelRemoved(int removePosition) {
        // Keeps PageHolder on the same channel after a removal. With current page 3, removing
        // index 1 gives 2. Removing index 3 leaves 3, unless 3 is the last index of
        // presenter.getTitles(), in which case it gives 2. A result below 0 is clamped to 0, and
        // getTitles must then hold at least one entry for the type lookup.
        int currentPosition = PageHolder.page;
        if (removePosition < currentPosition
                || (removePosition == currentPosition && removePosition == (presenter.getTitles().size() - 1))) {
            currentPosition--;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        PageHolder.page = currentPosition;
        PageHolder.type = presenter.getTitles().get(currentPosition).getType();
    }

    /**
     * GRIDVIEW对应的ITEM点击监听接口
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only clicks from otherGridView are handled here. Taps in the selected grid arrive
        // through itemClickListener instead.
        switch (parent.getId()) {
            case R.id.otherGridView:
                addChannel(parent, view, position);
                break;
            default:
                break;
        }
    }

    private void removeChannel(int position) {
        // Ignores positions beyond the list and entries of type "toutiao", so those channels are
        // never removed while editing.
        if (selectedTitles == null || position >= selectedTitles.size()) {
            return;
        }
        TitleInfo titleInfo = selectedTitles.get(position);
        if (titleInfo == null) {
            return;
        }
        if ("toutiao".equals(titleInfo.getType())) {
            return;
        }
        presenter.removeTitle(position);
    }


    /**
     * 当栏目编辑操作后，要进行编辑模式的切换
     *
     * @param startOrDrag true:拖动排序和拖动删除状态   false:点击右上角编辑和完成状态
     */
    public void toggleEditMode(boolean startOrDrag) {
        // Example: in edit mode with false, event 84 "compelete" is reported, the mode goes to 0,
        // changes are saved and click-dragging is turned off. With true while in edit mode,
        // neither branch runs.
        if (getEditMode() == 1 && !startOrDrag) {
            EventReporter.onEvent("84", "compelete");
            setEditMode(0);
            presenter.saveChanges();
            editButton.setText(R.string.favorites_edit_do);
            userGridView.setIsOnClickDrag(false);
        } else if (getEditMode() == 0) {
            EventReporter.onEvent("84", "edit");
            editButton.setText(ToastUtils.getString(R.string.compelete));
            setEditMode(1);
            userGridView.setIsOnClickDrag(true);
        }
        // The adapter gets the mode on every call, so its items are redrawn to match it.
        if (channelAdapter != null) {
            channelAdapter.setEditMode(getEditMode());
            channelAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 添加频道到左边
     *
     * @param position 点击GRIDVIEW的ITEM item对应的位置
     */
    public void addChannel(AdapterView<?> parent, View view, int position) {
        // Caps the selected grid at 50 entries: the 51st add only shows a toast and changes
        // nothing.
        if (channelAdapter.getItems().size() >= 50) {
            ToastUtils.showToast("亲，订阅条数过多！");
            return;
        }
        // The item is read from the clicked grid's adapter, then the same position is removed from
        // otherAdapter. These match because only otherGridView clicks reach this method. The
        // adapters change before the presenter is told through addTitle.
        final OtherChannelAdapter adapter = (OtherChannelAdapter) parent.getAdapter();
        final TitleInfo titleInfo = adapter.getItemAt(position);
        channelAdapter.addItem(titleInfo);
        otherAdapter.removeAt(position);
        otherAdapter.refreshList();
        presenter.addTitle(titleInfo);
    }

    private void applyTheme() {
        // Both branches set the same views, so a view themed in one branch must also be themed in
        // the other.
        if (AppGlobals.nightMode) {
            selectTipsView.setTextColor(ToastUtils.getColor(R.color.color_7));
            moreCategoryView.setTextColor(ToastUtils.getColor(R.color.color_7));
            longPressTipsView.setTextColor(ToastUtils.getColor(R.color.color_3));
            rootView.setBackgroundResource(R.color.bg_news_night);
            editButton.setTextColor(ToastUtils.getColor(R.color.blue_night));
            editButton.setBackgroundResource(R.drawable.bg_btn_channel_sharp_edit_night);
            addSubscribeView.setTextColor(ToastUtils.getColor(R.color.blue_night));
            addSubscribeView.setBackgroundResource(R.drawable.bg_btn_channel_sharp_edit_night);
            gapView.setBackgroundResource(R.color.common_big_line_night);
        } else {
            selectTipsView.setTextColor(ToastUtils.getColor(R.color.color_4));
            moreCategoryView.setTextColor(ToastUtils.getColor(R.color.color_4));
            longPressTipsView.setTextColor(ToastUtils.getColor(R.color.color_6));
            editButton.setTextColor(ToastUtils.getColor(R.color.main_red_day));
            editButton.setBackgroundResource(R.drawable.bg_btn_channel_sharp_edit);
            addSubscribeView.setTextColor(ToastUtils.getColor(R.color.main_red_day));
            addSubscribeView.setBackgroundResource(R.drawable.bg_btn_channel_sharp_edit);
            rootView.setBackgroundResource(R.color.bg_news);
            gapView.setBackgroundResource(R.color.common_big_line_day);
        }

        ToastUtils.init(this);
    }

    @Override
    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int m) {
        editMode = m;
    }


    @SuppressLint("NewApi")
    @Override
    protected void onNotifyEvent(NotifyMsgEntity notifyMsgEntity) {
        super.onNotifyEvent(notifyMsgEntity);
        // Codes 18 and 19 reapply the stored lists to both adapters and redraw them. Code 17
        // recreates the activity, but only on API level HONEYCOMB or later; below that it does
        // nothing.
        int code = notifyMsgEntity.getCode();
        if (code == 18
                || code == 19) {
            channelAdapter.updateItems(selectedTitles);
            otherAdapter.updateItems(otherTitles);
            channelAdapter.notifyDataSetChanged();
            otherAdapter.notifyDataSetChanged();
        }
        if (code == 17) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recreate();
            }
        }
    }

    private void resetEditMode() {
        // Resets the flag, the button text and dragging without calling saveChanges or touching
        // the adapter.
        setEditMode(0);
        editButton.setText(R.string.favorites_edit_do);
        userGridView.setIsOnClickDrag(false);
    }

    /**
     * 返回列表开头不可编辑或删除的栏目数
     *
     * @return
     */
    @Override
    public int getCountEditOrDeleteCount() {
        // The default is 1, meaning only the first channel is fixed. It rises to 2 when area
        // channels are enabled and index 1 is the province channel, and to 3 when index 2 is also
        // a city channel. With area channels enabled, the selected list must hold at least two entries.
        int count = 1;
        if (AreaChannelHelper.isAreaEnabled()) {
            TitleInfo titleInfo = selectedTitles.get(1);
            if (titleInfo.getName().equals(ToastUtils.getContext().getString(R.string.area_province_name))) {
                count = 2;
                if (selectedTitles.size() > 2) {// 有3个以上
                    TitleInfo titleInfo1 = selectedTitles.get(2);// 第3个
                    if (AreaChannelHelper.isCityChannel(titleInfo1)) {
                        count = 3;
                    }
                }
            }
        }
        return count;
    }
}
