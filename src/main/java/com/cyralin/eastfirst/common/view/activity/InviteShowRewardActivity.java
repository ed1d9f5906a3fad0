package com.cyralin.eastfirst.common.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;
import com.cyralin.common.base.TaskCallback;
import com.cyralin.common.utils.DisplayUtils;
import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.share.utils.ShareFileUtils;
import com.cyralin.eastfirst.business.share.view.dialog.ShareDialog;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.BonusMoney;
import com.cyralin.eastfirst.common.presentation.model.bonus.BonusMoneyModel;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.DisallowInterceptTouchEventScrollView;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialogWithNoBg;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.DrawableUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the user's total earned income on a header image, saves that view as a share image and
 * offers a share button once an amount above zero has loaded.
 */
public class InviteShowRewardActivity extends BaseActivity {

    private DisallowInterceptTouchEventScrollView scrollView;

    //title栏
    private TitleBar titleBar;

    //布局
    private LinearLayout bottomLayout;
    private RelativeLayout topLayout;

    private View nightView;
    private View line;

    private TextView moneyText;
    private TextView descText;
    private ImageView platformImage;
    private TextView shareButton;

    private TextView inviteDescText;
    private String enterKey;

    private WProgressDialogWithNoBg progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 白天黑夜主题设置
        if (AppGlobals.nightMode) {
            // The theme must be set before setContentView so the inflated layout picks up the day
            // or night styles.
            setTheme(R.style.night_invite);
        } else {
            setTheme(R.style.day_invite);
        }

        setContentView(R.layout.activity_show_reward);
        ToastUtils.init(this);
        getIntentData();
        initViews();
        initPagerData();
        showProgressDialog();
        requestBonusMoney();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // enterKey stays null when the extra is missing and is passed to the share dialog as
            // is.
            enterKey = intent.getStringExtra("enter_showreward_key");
        }
    }

    private void initViews() {
        initTitleBar();

        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        scrollView = (DisallowInterceptTouchEventScrollView) findViewById(R.id.scrollView);
        descText = (TextView) findViewById(R.id.tv_des);
        moneyText = (TextView) findViewById(R.id.tv_money);
        shareButton = (TextView) findViewById(R.id.activity_show_reward_tv_share);
        inviteDescText = (TextView) findViewById(R.id.tv_invite_des);
        line = findViewById(R.id.line);
        nightView = findViewById(R.id.night_view);
        platformImage = (ImageView) findViewById(R.id.iv_platform);

        int screenWidth = DisplayUtils.getScreenWidth(this);

        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        params.width = screenWidth;
        // Keeps the header at a 720:460 ratio of screen width, e.g. 1080 px wide gives 690 px
        // high.
        params.height = (int) (screenWidth * 460 / 720.0);
        topLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams moneyParams = (RelativeLayout.LayoutParams) moneyText.getLayoutParams();
        // Bottom margin scales with screen height at 75 per 1280, e.g. 1920 px high gives 112 px.
        moneyParams.setMargins(0, 0, 0, (int) (DisplayUtils.getScreenHeight(this) * 75 / 1280.0));
        moneyText.setLayoutParams(moneyParams);

        params = platformImage.getLayoutParams();
        params.width = screenWidth;
        // Platform image keeps a 720:332 ratio, e.g. 1080 px wide gives 498 px high.
        params.height = (int) (screenWidth * 332 / 720.0);
        platformImage.setLayoutParams(params);

        String appName = ToastUtils.getString(R.string.app_name);
        String des = String.format("可到应用市场搜【%1$s】并下载\n登录后输入邀请码 %2$s 领现金红包", appName,
                LoginHelper.getInstance(this).getInviteCode());
        String strAppName = "【" + appName + "】";
        SpannableString spannableString = highlightKeywords(des,
                ToastUtils.getColor( R.color.main_red_day), new String[]{strAppName, "领现金红包"});

        descText.setText(spannableString);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText("晒收入");
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // The second left button appears only when the count is above 2.
        if (AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }
    }

    private void initPagerData() {
        if (AppGlobals.nightMode) {
            bottomLayout.setBackgroundColor(ToastUtils.getColor( R.color.color_212121));
            inviteDescText.setTextColor(ToastUtils.getColor(R.color.color_3));
            shareButton.setTextColor(ToastUtils.getColor( R.color.white));
            line.setBackgroundColor(ToastUtils.getColor(R.color.color_292929));
            shareButton.setBackgroundDrawable(DrawableUtils.createRoundDrawable(ToastUtils.getColor(R.color.color_292929),25));
            nightView.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setBackgroundColor(ToastUtils.getColor(R.color.white));
            inviteDescText.setTextColor(ToastUtils.getColor(R.color.color_4));
            shareButton.setTextColor(ToastUtils.getColor(R.color.white));
            line.setBackgroundColor(ToastUtils.getColor(R.color.color_11));
            shareButton.setBackgroundDrawable(DrawableUtils.createRoundDrawable(ToastUtils.getColor(R.color.cccccc),25));
            nightView.setVisibility(View.GONE);
        }
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = WProgressDialogWithNoBg.createDialog(this);
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * 根据云值显示 金币方案文案
     */
    private void showCloudPointDes() {
        if (PrefUtils.getBoolean(this, "zhuangbility", false)) {
            String bonus = PrefUtils.getString(this, "zhuangbility_bonus", "");
            String text = String.format(getString(R.string.show_reward_des_cloud_point_open), bonus);
            SpannableString spannableString = highlightKeywords(text,
                    AppGlobals.nightMode ? ToastUtils.getColor(R.color.main_blue_night) : ToastUtils.getColor(R.color.main_red_day),
                    new String[]{bonus + "金币"});
            inviteDescText.setText(spannableString);
        } else {
            inviteDescText.setText(getString(R.string.show_reward_des_cloud_point_close));
        }
    }

    private void showMoney(String historytotalmoney) {
        // A null or empty amount leaves the money text untouched and the share button without a
        // click listener.
        if (!TextUtils.isEmpty(historytotalmoney)) {

            // An unparsable amount falls back to 0 and is shown as "0.00" with the yuan suffix,
            // the same as a zero or negative amount.
            float money = 0;
            try {
                money = Float.valueOf(historytotalmoney);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (money > 0) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.##");
                String moneyStr;
                // Amounts above 10000 are shown in units of ten thousand, e.g. 25000 becomes "2.5"
                // plus the wan suffix. Exactly 10000 stays "10000" plus yuan. The pattern keeps at
                // most two decimals and drops trailing zeros, e.g. 12.30 becomes "12.3".
                if (money > 10000) {
                    moneyStr = decimalFormat.format(money / 10000) + getString(R.string.money_wan);
                } else {
                    moneyStr = decimalFormat.format(money) + getString(R.string.yuan);
                }

                moneyText.setText(moneyStr);

                // The amount is set first so the saved share image contains it. The image is taken
                // before the cloud point text below is updated.
                ShareFileUtils.saveViewToImage(this, scrollView, "share_invite_reward.png");
                showCloudPointDes();

                // The share button is recolored and made clickable only when the amount is above
                // zero. Otherwise it keeps the grey background set in initPagerData.
                setShareClickListener();
            } else {
                moneyText.setText("0.00" + getString(R.string.yuan));
            }
        }
    }

    private void setShareClickListener() {
        //注册晒收入
        if (AppGlobals.nightMode) {
            shareButton.setBackgroundDrawable(DrawableUtils.createRoundDrawable(ToastUtils.getColor( R.color.main_blue_night),25));
        } else {
            shareButton.setBackgroundDrawable(DrawableUtils.createRoundDrawable(ToastUtils.getColor( R.color.main_red_day),25));
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("417", null);

                // Copies the whole description text, not just the invite code. The same text is
                // handed to the share dialog.
                copyInviteCode();
                ShareDialog dialog = new ShareDialog(InviteShowRewardActivity.this,
                        "5", descText.getText().toString().trim());
                dialog.setEnterKey(enterKey);
                dialog.show("2");
            }
        });
    }

    /**
     * 将text中的关键字变色
     */
    private SpannableString highlightKeywords(String text, int textColor, String[] keywords) {
        // Each keyword is compiled as a regular expression, and every match is colored, not just
        // the first. Spans are exclusive at both ends, so text inserted at a span edge stays
        // uncolored.
        SpannableString spannableString = new SpannableString(text);
        for (String keyword : keywords) {//遍历关键字数组
            Pattern pattern = Pattern.compile(keyword);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {//遍历整个字符串 查全文
                int start = matcher.start();
                int end = matcher.end();
                //将关键字设为指定颜色
                spannableString.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 请求秀收入
     */
    private void requestBonusMoney() {
        BonusMoneyModel model = new BonusMoneyModel();
        model.requestBonusMoney(this, new TaskCallback() {

            BonusMoney bonusMoney;

            @Override
            public boolean doInBackground(Object o) {
                return parseBonus((BonusMoney) o);
            }

            public boolean parseBonus(BonusMoney bonusMoney) {
                // Keeps the parsed result for onCompleted, which treats a null result or a nonzero
                // stat as a failure.
                this.bonusMoney = bonusMoney;
                return false;
            }

            @Override
            public void onCompleted() {

                if (bonusMoney != null && bonusMoney.getStat() == 0) {
                    showMoney(bonusMoney.getHistorytotalmoney());
                } else {
                    Toast.makeText(InviteShowRewardActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
                }

                // The dialog is dismissed on success and failure alike.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(InviteShowRewardActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its activity's window if the request has
        // not finished.
        dismissProgressDialog();
    }

    private void copyInviteCode() {
        String inviteCode = descText.getText().toString().trim();
        // An empty description copies nothing and shows no toast.
        if (!TextUtils.isEmpty(inviteCode)) {
            try {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("simple text", inviteCode);
                cm.setPrimaryClip(mClipData);
                ToastUtils.showToast(mContext.getString(R.string.copy_the_invitation_code_and_paste_it_directly_when_sharing));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(mContext.getString(R.string.share_copy_failure));
            }
        }
    }
}
