/*
 * Shows a list screen titled "赞过的人": it picks the day or night theme, inflates the layout, sets up
 * ToastUtils with this activity and binds a ListView to a CommentZanAdapter backed by a list kept
 * in memory. The back icon is the only view wired to a click handler, and it leads to
 * onBackPressed.
 */
package com.cyralin.eastfirst.business.commentary.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.commentary.view.adapter.CommentZanAdapter;
import com.cyralin.eastfirst.common.domain.model.UserCommentInfo;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表界面
 */
public class CommentZanListActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backIcon;
    private ListView listView;
    private List<UserCommentInfo> likeUsers;
    private CommentZanAdapter adapter;

    /**
     * Dispatches on the clicked view's id. Only R.id.iv_back does anything; other ids fall through
     * silently. The listener is attached to the back icon alone, in initViews.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * The theme is chosen from AppGlobals.nightMode before setContentView, so the inflated layout
     * picks up the night or day style.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppGlobals.nightMode) {
            setTheme(R.style.account_parent_night);
        } else {
            setTheme(R.style.account_parent_day);
        }
        setContentView(R.layout.activity_comment_zan_list);
        ToastUtils.init(this);
        // Runs after setContentView because initViews looks up views in the inflated layout;
        // called earlier, every findViewById there would return null.
        initViews();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listview);
        likeUsers = new ArrayList<>();
        likeUsers.add(new UserCommentInfo());
        // The adapter is built over likeUsers and draws each row from
        // R.layout.item_comment_zan_list. Changes to the list reach the screen only through this
        // adapter.
        adapter = new CommentZanAdapter(this, likeUsers, R.layout.item_comment_zan_list);
        listView.setAdapter(adapter);
        titleView.setText("赞过的人");
        backIcon.setOnClickListener(backClickListener);
    }
}
