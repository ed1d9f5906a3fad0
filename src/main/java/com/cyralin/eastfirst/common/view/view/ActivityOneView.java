/*
 * Shows one promotional row on the user page. It inflates a row layout and stays hidden until
 * setData gets an ActivityOne with a non-empty URL and name while the network is available. A tap
 * opens either a web page or an integral page, going through the login screen first when the entry
 * requires login. applyTheme recolours the row for night or day mode, but only while the row is
 * visible, so it must be called again after setData shows the row. The request code given to
 * setData picks the analytics event and is reused as the request code for the login screen.
 */
package com.cyralin.eastfirst.common.view.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.ActivityOne;
import com.cyralin.eastfirst.common.view.activity.HuoDongActivity;
import com.cyralin.eastfirst.common.view.activity.IntegralActivity;
import com.cyralin.eastfirst.utils.ClickUtils;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.UrlUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.nineoldandroids.view.ViewHelper;

/**
 * The row root registers this instance as its click listener, so a subclass that overrides onClick
 * replaces the whole tap behaviour.
 */
public class ActivityOneView extends LinearLayout implements View.OnClickListener {

    /**
     * Assigned once by initView and also used there as the guard that stops the layout being
     * inflated twice. onClick casts it to Activity, so the view must be created with an Activity
     * context.
     */
    protected Context mContext;

    protected ImageView mIvActivity;

    protected TextView mTvName;

    protected TextView mTvInfo;

    private ImageView mForwardIcon;

    private View mLineBottom;

    private String mName;

    private String mDes;

    /**
     * Raw entry URL. onClick passes it through UrlUtils.getRealUrl for the web page target and
     * uses it unchanged for the integral target.
     */
    private String mUrl;

    /**
     * "1" opens HuoDongActivity and "2" opens IntegralActivity. With any other value a tap opens
     * nothing, unless the login screen comes first.
     */
    private String mGoWhere;

    /**
     * Only "1" sends a logged-out user to LoginActivity before the target page.
     */
    private String mNeedLogin;

    /**
     * Passed to startActivityForResult on the login detour, so the host Activity's
     * onActivityResult sees this same value.
     */
    private int mRequestCode;

    private View mRootView;

    public ActivityOneView(Context context) {
        super(context);
        initView(context);
    }

    public ActivityOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActivityOneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor calls this. The null check on mContext means the layout is inflated and
     * the child views are looked up only once per instance. The row starts GONE, and only setData
     * or a subclass binding makes it visible.
     */
    private void initView(Context context) {
        if (mContext == null) {
            mContext = context;
            inflate(context, R.layout.mine_item_activity, this);

            mRootView = findViewById(R.id.huo_dong_one);
            mIvActivity = (ImageView) findViewById(R.id.iv_activity);
            mTvName = (TextView) findViewById(R.id.tv_activity_name);
            mForwardIcon = (ImageView) findViewById(R.id.forward_activity);
            mLineBottom = findViewById(R.id.line_activity_bottom);
            mTvInfo = (TextView) findViewById(R.id.tv_activity_info);

            findViewById(R.id.huo_dong_one).setOnClickListener(this);
            setVisibility(GONE);
        }
    }

    public void applyTheme() {
        // A hidden row is left untouched, so a theme switch made before setData shows the row has
        // to be applied again afterwards.
        if (getVisibility() == GONE) {
            return;
        }

        if (AppGlobals.nightMode) {
            setForwardImage(R.drawable.ic_usr_page_item_forward_night);
            // Dims the icon to 70% opacity at night; the day branch restores it to 1.0.
            setImageAlpha(0.7f);
            setItemTextColor(R.color.font_list_item_title_night);
            setDesTextColor(R.color.dragdown_font_night);
            setLineBackground(R.color.mine_line_night);
            setRootViewBackground(R.drawable.bg_item_selector_night);
        } else {
            setForwardImage(R.drawable.ic_usr_page_item_forward);
            setImageAlpha(1.0f);
            setItemTextColor(R.color.font_list_item_title_day2);
            setDesTextColor(R.color.main_red_day);
            setLineBackground(R.color.mine_line_day);
            setRootViewBackground(R.drawable.bg_item_selector);
        }
    }

    public void setImageIcon(int resIcon) {
        mIvActivity.setImageResource(resIcon);
    }

    /**
     * Hides the row for null input, for an empty URL or name, or when there is no network. The
     * description, target and login flag are read only when the row will be shown. If the row is
     * hidden for an empty field or no network, mUrl and mName still take the new values while
     * mDes, mGoWhere and mNeedLogin keep those of an earlier call.
     */
    public void setData(ActivityOne activityOne, int requestCode) {
        if (activityOne == null) {
            setVisibility(GONE);
        } else {
            mUrl = activityOne.getMy_activity_one_url();
            mName = activityOne.getMy_activity_one_name();
            if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mName) ||
                    !NetworkUtils.isNetworkAvailable(mContext)) {
                setVisibility(GONE);
            } else {
                mDes = activityOne.getMy_activity_one_des();
                mGoWhere = activityOne.getMy_activity_one_gowhere();
                mNeedLogin = activityOne.getMy_activity_one_needlogin();
                showContent();
            }
        }

        // 110 and 111 select the analytics event sent on click
        mRequestCode = requestCode;
    }

    private void showContent() {
        setVisibility(VISIBLE);
        mTvInfo.setText(mDes);
        mTvName.setText(mName);
    }

    private void setImageAlpha(float alpha) {
        ViewHelper.setAlpha(mIvActivity, alpha);
    }

    private void setForwardImage(int resForward) {
        mForwardIcon.setImageResource(resForward);
    }

    private void setItemTextColor(int resColor) {
        mTvName.setTextColor(ToastUtils.getColor(resColor));
    }

    private void setDesTextColor(int resColor) {
        mTvInfo.setTextColor(ToastUtils.getColor(resColor));
    }

    private void setLineBackground(int resLine) {
        mLineBottom.setBackgroundResource(resLine);
    }

    private void setRootViewBackground(int bgSelector) {
        mRootView.setBackgroundResource(bgSelector);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huo_dong_one:
                // The rest runs only when ClickUtils.isFastClick() returns true. Otherwise the tap
                // is ignored completely, including the analytics event.
                if (ClickUtils.isFastClick()) {
                    if (110 == mRequestCode) {
                        EventReporter.onEvent("325", null);
                    } else if (111 == mRequestCode) {
                        EventReporter.onEvent("483", null);
                    }

                    // Throws ClassCastException if the view was created with a non-Activity
                    // context. bindUrl is resolved before branching, even on paths that use the
                    // raw mUrl.
                    Activity activity = (Activity) mContext;
                    String bindUrl = UrlUtils.getRealUrl(mUrl, activity);
                    // Login detour: the entry's fields go into a Bundle under the "activity"
                    // extra, with "from" set to 20. The stored URL depends on mGoWhere: "1" stores
                    // bindUrl, "2" stores the raw mUrl, and any other value stores no URL.
                    // Example: needlogin "1", user logged out, gowhere "2", request code 110 sends
                    // event "325", then starts LoginActivity for result with code 110, carrying
                    // the unchanged mUrl.
                    if ("1".equals(mNeedLogin) && !LoginHelper.getInstance(mContext).isLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("my_activity_one_name", mName);
                        if ("1".equals(mGoWhere)) bundle.putString("my_activity_one_url", bindUrl);
                        else if ("2".equals(mGoWhere)) bundle.putString("my_activity_one_url", mUrl);
                        bundle.putString("my_activity_one_des", mDes);
                        bundle.putString("my_activity_one_gowhere", mGoWhere);
                        bundle.putString("my_activity_one_needlogin", mNeedLogin);

                        intent.putExtra("activity", bundle);
                        intent.putExtra("from", 20);
                        activity.startActivityForResult(intent, mRequestCode);
                    } else {
                        // Logged in, or no login needed. "1" opens the resolved URL in
                        // HuoDongActivity with a slide transition. "2" opens the raw URL in
                        // IntegralActivity with no custom transition.
                        if ("1".equals(mGoWhere)) {
                            Intent intent = new Intent(mContext, HuoDongActivity.class);
                            intent.putExtra("activity_name", mName);
                            intent.putExtra("activity_url", bindUrl);
                            intent.putExtra("activity_des", mDes);
                            intent.putExtra("activity_go_where", mGoWhere);
                            intent.putExtra("activity_need_login", mNeedLogin);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        } else if ("2".equals(mGoWhere)) {
                            Intent intent = new Intent(mContext, IntegralActivity.class);
                            intent.putExtra("rurl", mUrl);
                            intent.putExtra("source", IntegralActivity.SOURCE_ACTIVITY);
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
