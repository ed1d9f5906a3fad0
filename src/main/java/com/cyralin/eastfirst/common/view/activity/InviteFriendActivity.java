/*
 * Runs the invite-friends screen: it shows the user's own invite code, lets the user enter someone
 * else's code, and offers several ways to share an invite link. onCreate sets the theme and then
 * runs initViews, initData, applyNightMode, initShare and checkInviteStatus in that order. Each
 * step reads fields filled by earlier steps, such as the views, accountInfo and shareUrl.
 * checkInviteStatus asks the invite service whether code entry is allowed and stores the rule HTML
 * that the title bar's rule button opens. The two network calls share one progress dialog, and
 * their Retrofit callbacks update the views.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.image.BitmapUtils;
import com.cyralin.common.utils.DisplayUtils;
import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.config.AppConfig;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.share.data.model.Platform;
import com.cyralin.eastfirst.business.share.data.model.ShareParams;
import com.cyralin.eastfirst.business.share.logic.helper.ShareParamsBuilder;
import com.cyralin.eastfirst.business.share.view.activity.QQShareActivity;
import com.cyralin.eastfirst.common.data.remote.api.InviteService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.AccountInfo;
import com.cyralin.eastfirst.common.domain.model.InviteFriendAwardInfo;
import com.cyralin.eastfirst.common.domain.model.InviteFriendCheckInfo;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.domain.model.NewsPushInfo;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.presentation.presenter.impl.ContactSyncPresenter;
import com.cyralin.eastfirst.common.presentation.adapter.PlatformAdapter;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.OtherGridView;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialog;
import com.cyralin.eastfirst.common.view.widget.dialog.PushDialog;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.thirdplatfom.login.QQLoginActivity;
import com.cyralin.eastfirst.utils.thirdplatfom.login.WeChatHelper;
import com.cyralin.eastfirst.utils.NewsNavigator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 邀请好友
 */

@SuppressLint("NewApi")
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * shareUrl is built in initData from the invite base URL plus the encoded account id, and
     * buildShareParams copies it into shareParams, which every share path then reads.
     */
    private String shareTitle, shareUrl, shareDescription, imagePath;
    private List<Platform> platforms = new ArrayList<Platform>();
    private PlatformAdapter platformAdapter;
    private WeChatHelper weChatHelper;
    private Tencent tencent;
    private ShareParams shareParams;
    /**
     * JPEG-free raw bytes of the app icon used as the WeChat thumbnail; it stays null if the icon
     * resource fails to decode, and the message is then sent without a thumbnail.
     */
    private byte[] thumbData;
    private ContactSyncPresenter contactPresenter;
    /**
     * Holds the push dialog currently on screen so that a newer push can dismiss it before showing
     * its own.
     */
    private PushDialog pushDialog;

    private TitleBar titleBar;
    private ScrollView scrollView;
    private ImageView userImage, rewardsImage,rewardsInImage, flowImage,flowInImage, syncContactImage, syncContactBadge;
    private TextView myCodeText, rule1Text, rule2Text, confirmText, copyText, rewardGetText;
    private EditText codeInput;
    private View inviteItem, inviteFlowItem,lineIn;
    private LinearLayout codeLayout;
    private RelativeLayout inputCodeLayout;
    private OtherGridView platformGrid;

    //服务
    private LoginHelper accountHelper;
    /**
     * Both fields come from LoginHelper in initData; accountInfo may be null, and each later
     * reader must allow for that except submitInviteCode, which dereferences it directly.
     */
    private LoginInfo loginInfo;
    private AccountInfo accountInfo;
    /**
     * One dialog shared by checkInviteStatus and submitInviteCode, created on first use and shown
     * again by each request.
     */
    private WProgressDialog progressDialog;
    /**
     * Base64 rule page HTML from the check response; it stays null until that response arrives, so
     * the rule button shows a network error until then.
     */
    private String htmlBase64;
    /**
     * Reused by onClick for both reward items; each click overwrites it before starting the
     * activity.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the inflated layout picks up the day
        // or night attributes.
        if (AppGlobals.nightMode) {
            setTheme(R.style.night_invite);
        } else {
            setTheme(R.style.day_invite);
        }
        setContentView(R.layout.activity_invite_friend);
        ToastUtils.init(this);
        //服务
        weChatHelper = WeChatHelper.getInstance(this);
        tencent = QQLoginActivity.getTencent(this);

        // initViews must run first because refreshSyncBadge, applyNightMode and the rule text in
        // initData all write into views it looks up; initShare needs shareUrl from initData;
        // checkInviteStatus sends accountInfo from initData.
        initViews();
        refreshSyncBadge();
        initData();
        applyNightMode();
        initShare();
        checkInviteStatus();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onNotifyEvent(NotifyMsgEntity notifyMsgEntity) {
        super.onNotifyEvent(notifyMsgEntity);

        // Code 17 rebuilds the activity so onCreate runs again with the current night mode; code
        // 157 only re-reads the contact sync flag. Other codes fall through to the base class
        // handling only.
        switch (notifyMsgEntity.getCode()) {
            case 17:
                // Activity.recreate exists only from API 11, so on older systems this event
                // changes nothing here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    recreate();
                }
                break;
            case 157:  //同步通讯录刷新红点
                refreshSyncBadge();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:  //提交邀请码
                // The confirm button is visible only while the field has text, so an empty code is
                // not submitted from this button.
                submitInviteCode(codeInput.getText().toString());
                break;
            case R.id.tv_copy:  //复制我的邀请码
                copyToClipboard(this, myCodeText.getText().toString());
                EventReporter.onEvent("75", null);
                break;
            case R.id.bonus_item_invite_friends://邀请好友领现金
                intent = new Intent(this, InviteRewardsActivity.class);
                startActivity(intent);
                EventReporter.onEvent("97", null);//统计上报
                break;
            case R.id.bonus_item_invite_friends_flow://邀请好友领奖励
                intent = new Intent(this, IntegralActivity.class);
                String url;
                // The app type id picks which of two reward activity pages IntegralActivity loads;
                // every other type id gets the second page.
                if ("DFTT".equals(AppConfig.appTypeId)) {
                    url = "https://invite.example/NorAct/?actid=19";
                } else {
                    url = "https://invite.example/NorAct/?actid=36";
                }
                intent.putExtra("url", url);
                startActivity(intent);
                EventReporter.onEvent("96", null);
                break;
            case R.id.im_sync_contact:  //同步通讯录
                EventReporter.onEvent("226", null);
                // The presenter is created on the first tap and reused, so repeated taps call
                // syncContacts on the same instance.
                if (contactPresenter == null) {
                    contactPresenter = new ContactSyncPresenter(mContext);
                }
                contactPresenter.syncContacts();
                break;
        }
    }

    @Override
    public void showPushDialog(final NewsPushInfo pushInfo) {
        // Each call builds a fresh dialog; the click listener reads the pushDialog field when a
        // button is tapped, which by then holds the dialog created below.
        PushDialog.Builder builder = new PushDialog.Builder(this);
        builder.setPushInfo(pushInfo);
        builder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_ok:
                        // Only the OK button saves the push URL and opens it; any other button id
                        // just dismisses the dialog.
                        PrefUtils.putString(ToastUtils.getContext(), AppConstants.pushUrlKey, pushInfo.getUrl());
                        NewsNavigator.open(InviteFriendActivity.this, "notify", pushInfo.getUrl(), "PushDialog");
                        break;
                }
                pushDialog.dismiss();
            }
        });

        // Dismisses an earlier push dialog still showing so that two never stack.
        if (pushDialog != null && pushDialog.isShowing()) {
            pushDialog.dismiss();
        }

        pushDialog = builder.create();
        pushDialog.show();
    }

    private void initViews() {
        // Looks up every view once and stores it in fields; the other methods assume these lookups
        // have already been done.
        initTitleBar();

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        userImage = (ImageView) findViewById(R.id.iv_usr_image);
        rewardsImage = (ImageView) findViewById(R.id.im_friends_rewards);
        rewardsInImage=(ImageView) findViewById(R.id.im_friends_rewards_in);
        flowImage = (ImageView) findViewById(R.id.im_friends_flow);
        flowInImage=(ImageView) findViewById(R.id.im_friends_flow_in);
        syncContactImage = (ImageView) findViewById(R.id.im_sync_contact);
        syncContactBadge = (ImageView) findViewById(R.id.img_sync_contact_read_point);
        inviteItem = findViewById(R.id.bonus_item_invite_friends);
        inviteFlowItem = findViewById(R.id.bonus_item_invite_friends_flow);

        codeLayout = (LinearLayout) findViewById(R.id.layout_code);
        inputCodeLayout = (RelativeLayout) findViewById(R.id.layout_input_code);
        myCodeText = (TextView) findViewById(R.id.tv_my_code);
        rule1Text = (TextView) findViewById(R.id.tv_rule1);
        rule2Text = (TextView) findViewById(R.id.tv_rule2);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        copyText = (TextView) findViewById(R.id.tv_copy);
        rewardGetText = (TextView) findViewById(R.id.tv_reward_get);
        codeInput = (EditText) findViewById(R.id.et_code);
        lineIn=findViewById(R.id.line_in);
        platformGrid = (OtherGridView) findViewById(R.id.gridview);


        confirmText.setOnClickListener(this);
        copyText.setOnClickListener(this);
        inviteFlowItem.setOnClickListener(this);
        inviteItem.setOnClickListener(this);
        syncContactImage.setOnClickListener(this);


        bindCodeInput();
        // When the commission check is enabled, the cash item's visibility follows the stored
        // commission flag, which defaults to false and so hides it; with the check disabled the
        // item is always hidden.
        if (AppConstants.checkCommission) {//是否查询佣金状态
            //判断是否展示通用佣金活动
            Boolean commission = PrefUtils.getBoolean(this, "commission", false);
            if (commission) {
                inviteItem.setVisibility(View.VISIBLE);
            } else {
                inviteItem.setVisibility(View.GONE);
            }
        } else {
            //判断是否显示邀请好友领现金
            inviteItem.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.left_drawer_item_invite));
        titleBar.setRightBtnText(getString(R.string.rule));
        titleBar.showRightBtn(true);

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {

            @Override
            public void onClick() {
                InviteFriendActivity.this.onBackPressed();
            }
        });

        // The second left button is shown only when more than two activities are on the app's own
        // activity count.
        if (AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                // The rule page depends on htmlBase64 from checkInviteStatus; before the response
                // arrives, or after a failed or empty response, the button shows a network-failure
                // toast instead.
                EventReporter.onEvent("77", null);
                //邀请规则
                if (!TextUtils.isEmpty(htmlBase64))
                    openIntegralPage(htmlBase64);
                else
                    ToastUtils.showToast("网络连接失败");
            }
        });

    }

    private void initData() {
        //加载ICON
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_east);
        // The decoded bitmap is recycled right after conversion, so only thumbData is kept; a
        // failed decode leaves thumbData null.
        if (bmp != null) {
            thumbData = BitmapUtils.toByteArray(bmp);
            bmp.recycle();
        }


        accountHelper = LoginHelper.getInstance(this);
        accountInfo = accountHelper.getAccountInfo();

        //设置初始的文字说明
        setRuleText("200", "200");
        //显示自己的邀请码
        if (accountInfo != null) {
            // The displayed code is the encoded account id, the same string appended to the invite
            // URL below, so the code a friend types matches the link they receive.
            myCodeText.setText(DisplayUtils.encodeAccid(accountInfo.getAccid()));
        }
        // usr image
        loginInfo = accountHelper.getLoginInfo(this);
        // Without login info, the avatar view keeps whatever image the layout gives it.
        if (loginInfo != null) {
            loginInfo.getFigureurl();
            accountHelper.loadAvatar(userImage, loginInfo);
        }
        //分享数据
        shareTitle = String.format(getString(R.string.invite_share_title), getString(R.string.app_name));
        shareDescription = String.format(getString(R.string.invite_share_des), getString(R.string.app_name));
        //分享图片地址
        imagePath = DisplayUtils.getShareImagePath(this);
        //分享url地址
        if (accountInfo != null) {
            // Example: with an encoded id "abc", shareUrl becomes the invite base URL followed
            // directly by "abc"; with no account, the bare base URL is used.
            shareUrl = AppConstants.inviteShareUrl + DisplayUtils.encodeAccid(accountInfo.getAccid());

        } else {
            shareUrl = AppConstants.inviteShareUrl;

        }


    }
    /**
     * Dims the images to 40 percent opacity in night mode and restores full opacity by day, and
     * swaps the badge drawable to match.
     */
    public void applyNightMode() {
        if (AppGlobals.nightMode) {
            ViewHelper.setAlpha(userImage, 0.4f);
            ViewHelper.setAlpha(rewardsImage, 0.4f);
            ViewHelper.setAlpha(rewardsInImage, 0.4f);

            ViewHelper.setAlpha(flowImage, 0.4f);
            ViewHelper.setAlpha(flowInImage, 0.4f);
            ViewHelper.setAlpha(syncContactImage, 0.4f);

            syncContactBadge.setImageResource(R.drawable.sharp_red_oval_night);
        } else {
            ViewHelper.setAlpha(userImage, 1f);
            ViewHelper.setAlpha(rewardsImage, 1f);
            ViewHelper.setAlpha(rewardsInImage, 1f);

            ViewHelper.setAlpha(flowImage, 1f);
            ViewHelper.setAlpha(flowInImage,1f);
            ViewHelper.setAlpha(syncContactImage, 1f);

            syncContactBadge.setImageResource(R.drawable.sharp_red_oval);
        }
    }

    /**
     * 复制到粘贴板
     *
     * @param context
     * @param text
     */
    @SuppressWarnings("deprecation")
    public void copyToClipboard(Context context, String text) {
        // Any exception from the clipboard service is caught and reported as a copy failure toast
        // rather than propagating.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The clipboard is taken from this activity; the context parameter is used only
                // for the toasts.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("simple text", text);
                clipboard.setPrimaryClip(clipData);

                MToast.showToast(context, R.string.share_copy_sucess, Toast.LENGTH_SHORT, false);
            } else {
                MToast.showToast(context, R.string.system_not_support, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MToast.showToast(context, R.string.share_copy_failure, Toast.LENGTH_SHORT);
        }
    }


    private void bindCodeInput() {
        // The watcher toggles the confirm button's visibility on every edit, so clearing the field
        // hides it again.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //输入文字变化时，确定按钮可用
                if (charSequence.length() > 0) {
                    // A single character is enough to show the button; the code itself is not
                    // validated before submitting.
                    confirmText.setVisibility(View.VISIBLE);
                } else {
                    confirmText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves the keyboard action to the default handling, so the IME
                // action button does not submit the code.
                return false;
            }
        });
    }

    /**
     * 设置rule1和rule2文字说明
     * @param number1 邀请人获得红包金额
     * @param number2 被邀请人获得红包金额
     */
    private void setRuleText(String number1, String number2) {
        // rule1 is formatted with number2 and rule2 with number1. Each span starts at a fixed
        // character index, 11 or 14, and covers the number's length. Example: with "200", the
        // first span covers indices 11 to 13. If a string resource moves the number, the highlight
        // stays at these offsets.
        SpannableString string1 = new SpannableString(String.format(getString(R.string.rule1), number2));
        SpannableString string2 = new SpannableString(String.format(getString(R.string.rule2), number1));
        if (AppGlobals.nightMode) {
            string1.setSpan(new TextAppearanceSpan(this, R.style.main_blue_night), 11,
                    11 + number2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string2.setSpan(new TextAppearanceSpan(this, R.style.main_blue_night), 14,
                    14 + number1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            string1.setSpan(new TextAppearanceSpan(this, R.style.main_red_day), 11,
                    11 + number2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string2.setSpan(new TextAppearanceSpan(this, R.style.main_red_day), 14,
                    14 + number1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        rule1Text.setText(string1);
        rule2Text.setText(string2);
    }

    /**
     * 查询是否可提交邀请码,同时查询规则说明
     */
    private void checkInviteStatus() {
        // The dialog is shown before the request so that both callbacks can dismiss it; it is
        // null-checked there as well.
        if (progressDialog == null) {
            progressDialog = WProgressDialog.createDialog(this);
        }

        progressDialog.show();

        // A missing account sends a null account id, leaving the server to answer for an anonymous
        // user.
        ServiceGenerator.createService(InviteService.class)
                .checkInvite(AppConstants.inviteCheckUrl, accountInfo == null ? null : accountInfo.getAccid())
                .enqueue(new Callback<InviteFriendCheckInfo>() {
                    @Override
                    public void onResponse(Call<InviteFriendCheckInfo> call, Response<InviteFriendCheckInfo> response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        InviteFriendCheckInfo checkInfo = response.body();
                        // Retrofit gives a null body for error responses too, so any non-success
                        // reply hides the code-entry block as a network failure would.
                        if (checkInfo == null) {
                            codeLayout.setVisibility(View.GONE);
                            lineIn.setVisibility(View.GONE);
                        } else {
                            // Server bonus values replace the initial 200/200 rule text, and the
                            // rule HTML becomes available to the title bar button.
                            setRuleText(checkInfo.getSender_bonus(), checkInfo.getGeter_bonus());
                            htmlBase64 = checkInfo.getHtml_base64ed();
                            //限制用户注册时间
                            boolean canEnterCode = false;
                            LoginHelper accountHelper = LoginHelper.getInstance(InviteFriendActivity.this);
                            //得到所有绑定的用户信息
                            Map<Integer, LoginInfo> mapLoginInfo = accountHelper.getAllLoginInfo(InviteFriendActivity.this);
                            // Finds the earliest registration time across all bound logins, using
                            // 0 to mean none found yet. Example: dates "1500", "1200" and "" give
                            // 1200, because empty dates are skipped.
                            long minTime = 0;
                            //遍历用户信息找出最小的注册时间
                            for (Integer type : mapLoginInfo.keySet()) {
                                LoginInfo lf = mapLoginInfo.get(type);
                                String regDate = lf.getRegDate();
                                // A non-empty date is parsed as a long, so a non-numeric value
                                // throws here inside the callback.
                                if (!regDate.isEmpty()) {
                                    long currTime = Long.parseLong(regDate);
                                    // The first parsed value replaces the 0 placeholder; later
                                    // values replace it only when they are not larger.
                                    if (minTime == 0) {
                                        minTime = currTime;
                                    } else {
                                        if (minTime >= currTime) {
                                            minTime = currTime;
                                        }
                                    }
                                }
                            }
                            //对比最小的注册时间，如果它小于限制的注册时间则不可填写
                            if (minTime >= checkInfo.getLimit_time()) {
                                // Entry is allowed only when the earliest registration is at or
                                // after the limit. Example: a limit of 1300 with a minimum of 1200
                                // blocks entry, and a minimum of 1400 allows it. If no dates were
                                // parsed, minTime stays 0 and passes only when the limit is 0 or
                                // negative.
                                canEnterCode = true;
                            } else {
                                canEnterCode = false;
                            }

                            // The server status and the registration-time check must both pass for
                            // the entry block and its divider line to be shown.
                            if (checkInfo.isStatus() && canEnterCode) {
                                codeLayout.setVisibility(View.VISIBLE);
                                lineIn.setVisibility(View.VISIBLE);
                            } else {
                                codeLayout.setVisibility(View.GONE);
                                lineIn.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<InviteFriendCheckInfo> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // On a transport failure the entry block is hidden and htmlBase64 stays
                        // unset.
                        codeLayout.setVisibility(View.GONE);
                        lineIn.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 提交邀请码
     * @param code
     */
    public void submitInviteCode(String code) {
        if (progressDialog == null) {
            progressDialog = WProgressDialog.createDialog(this);
        }

        progressDialog.show();

        // accountInfo must be non-null here; the device id is sent along with the account id and
        // the entered code.
        ServiceGenerator.createService(InviteService.class)
                .submitCode(AppConstants.inviteSubmitUrl, accountInfo.getAccid(),
                        code, DisplayUtils.getDeviceId(this))
                .enqueue(new Callback<InviteFriendAwardInfo>() {
                    @Override
                    public void onResponse(Call<InviteFriendAwardInfo> call, Response<InviteFriendAwardInfo> response) {
                        progressDialog.dismiss();
                        // A null body, such as an error response, dismisses the dialog and shows
                        // nothing.
                        InviteFriendAwardInfo awardInfo = response.body();
                        if (awardInfo != null) {
                            if (awardInfo.isStatus()) {
                                ToastUtils.showToast(String.format("恭喜您获得%s积分", awardInfo.getBonus()));

                                // On success, the reward text is shown and the input row is hidden
                                // so the code cannot be submitted again from this screen.
                                rewardGetText.setVisibility(View.VISIBLE);
                                inputCodeLayout.setVisibility(View.GONE);
                            } else {
                                // Codes 0, 2 and 3 share the invalid-code message and code 1 means
                                // self-invitation; any other code fails silently.
                                switch (awardInfo.getCode()) {
                                    case 0:
                                        ToastUtils.showToast("请填写有效的邀请码");
                                        break;
                                    case 1: //自己不能加自己
                                        ToastUtils.showToast("自己不可以邀请自己");
                                        break;
                                    case 2:
                                        ToastUtils.showToast("请填写有效的邀请码");
                                        break;
                                    case 3:
                                        ToastUtils.showToast("请填写有效的邀请码");
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<InviteFriendAwardInfo> call, Throwable t) {
                        progressDialog.dismiss();
                        ToastUtils.showToast("网络开小差了，请稍后重试");
                    }
                });
    }

    /**
     * 更新联系人同步红点
     */
    private void refreshSyncBadge() {
        // The badge shows until the stored sync flag becomes true; it is re-read on create and on
        // notify code 157.
        Boolean haveSync = PrefUtils.getBoolean(ToastUtils.getContext(), "sync_contact", false);
        syncContactBadge.setVisibility(haveSync ? View.GONE : View.VISIBLE);
    }

    /**
     * 打开积分页面
     *
     * @param base64Html
     */
    private void openIntegralPage(String base64Html) {
        // Decodes the Base64 HTML with default flags into a string using the platform default
        // charset and hands it to IntegralActivity. A value that is not valid Base64 makes
        // Base64.decode throw.
        String html = new String(Base64.decode(base64Html.getBytes(), Base64.DEFAULT)); // 解码返回字符串
        Intent intent = new Intent(InviteFriendActivity.this, IntegralActivity.class);
        // The url extra is the literal string "url"; the page content comes from the html extra,
        // and the source marks the invite origin.
        intent.putExtra("url", "url");
        intent.putExtra("html", html);
        intent.putExtra("source", IntegralActivity.SOURCE_INVITE);
        startActivity(intent);
        // Slide-in and slide-out animations replace the default transition for the rule page.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The platform list and share parameters must exist before the grid adapter and click
     * listener, which read both.
     */
    private void initShare() {
        buildPlatforms();
        buildShareParams();
        setupPlatformList();
    }

    private void setupPlatformList() {
        platformAdapter = new PlatformAdapter(this, platforms);
        platformGrid.setAdapter(platformAdapter);
        // Scrolls back to the top, since attaching the grid adapter can change the scroll position
        // of the surrounding ScrollView.
        scrollView.smoothScrollTo(0, 0);
        platformGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String platformName = null;
                // Dispatches on the Platform id set in buildPlatforms, not on the grid position,
                // so removing or reordering platforms does not need changes here.
                switch (platforms.get(position).getId()) {
                    case R.id.iv_share_weixinpengyou: //微信朋友圈
                        platformName = "微信";
                        shareToWeChat(1);
                        break;
                    case R.id.iv_share_weixin: //微信
                        platformName = "微信";
                        shareToWeChat(0);
                        break;
                    case R.id.iv_share_qq: //qq
                        platformName = "QQ";
                        shareToQQ();
                        break;
                    case R.id.iv_share_qzone: //qq空间
                        platformName = "QQ";
                        shareToQZone();
                        break;
                    case R.id.iv_share_clipboard: //复制链接
                        copyToClipboard(InviteFriendActivity.this, shareParams.getUrl());
                        break;
                    case R.id.ll_address_book://通讯录邀请
                        platformName = "通讯录好友";
                        openContacts();
                        break;
                    case R.id.iv_share_sina://新浪
                        platformName = "新浪";
                        shareToSina();
                        break;
                    default:
                        break;
                }
                // The event is reported for every tap; the clipboard entry and unknown ids report
                // a null platform name.
                EventReporter.onEvent("76",platformName);
            }
        });
    }

    /**
     * Builds the grid in a fixed order. WeChat Moments and WeChat are added only when WeChat is
     * available, and QQ and Qzone only when QQ SSO is supported. Contacts, Sina and copy-link are
     * always appended. Each call appends to the existing list, so it is meant to run once.
     */
    private void buildPlatforms() {

        Platform platform;
        if (weChatHelper.isWeChatAvailable()) {
            // 添加微信朋友圈
            platform = new Platform(R.id.iv_share_weixinpengyou,
                    getString(R.string.weixin_circle_of_friends),
                    "WechatMoments",
                    R.drawable.weixinpengyou_share);
            platforms.add(platform);

            // 微信好友
            platform = new Platform(R.id.iv_share_weixin,
                    getString(R.string.weixin_friends),
                    "Wechat",
                    R.drawable.weixin_share);
            platforms.add(platform);
        }

        // QQ entries depend on the Tencent instance from onCreate supporting SSO login on this
        // device.
        if (tencent.isSupportSSOLogin(this)) {
            // 添加qq好友
            platform = new Platform(R.id.iv_share_qq,
                    getString(R.string.qq_friends),
                    "QQ",
                    R.drawable.qq_share);
            platforms.add(platform);

            // 添加qq空间
            platform = new Platform(R.id.iv_share_qzone,
                    getString(R.string.qq_zone),
                    "QZONE",
                    R.drawable.qzone_share);
            platforms.add(platform);
        }

        //通讯录邀请
        platform = new Platform(R.id.ll_address_book,
                getString(R.string.contact_invite),
                "AddressBook",
                R.drawable.address_book_day);
        platforms.add(platform);
        //新浪
        platform = new Platform(R.id.iv_share_sina,
                getString(R.string.sina_microblog),
                "SINA",
                R.drawable.sina_share);
        platforms.add(platform);

        // 添加复制链接
        platform = new Platform(R.id.iv_share_clipboard,
                getString(R.string.copy_interlinkage),
                "COPY",
                R.drawable.copy_share);
        platforms.add(platform);
    }


    private void buildShareParams() {
        shareParams = new ShareParams();
        // shareUrl comes from initData, so initShare must run after it; when account info exists,
        // the URL carries the encoded account id.
        shareParams.setTitle(String.format(getString(R.string.invite_share_title),
                getString(R.string.app_name)));
            // This must match shareUrl from initData, which is the bare invite URL without an account.
            shareParams.setUrl(shareUrl);
        shareParams.setText(String.format(getString(R.string.invite_share_des),
                getString(R.string.app_name)));
        //分享图片地址
        String imagePath = DisplayUtils.getShareImagePath(this);
        // The remote image URL and the local image path are both stored, because different share
        // targets read different ones.
        shareParams.setImageUrl(AppConstants.shareImageUrl);
        shareParams.setImagePath(imagePath);

    }

    /**
     * 分享到微信
     *
     * @param scene 微信好友：0，朋友圈：1
     */
    private void shareToWeChat(int scene) {
        // Every share method checks the network first and only shows an error toast when it is
        // down, so no share is attempted offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MToast.showToast(this, R.string.http_network_error, Toast.LENGTH_LONG);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareParams.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title = shareParams.getTitle();
            msg.description = shareParams.getText();

            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // The current time in milliseconds serves as the request's transaction id,
            // distinguishing one share request from the next.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            int scen = scene;
            // Any non-zero scene is treated as 1. Example: scene 5 becomes 1 and posts to the
            // timeline, and only 0 sends to a chat session.
            if (scene != 0) {
                scen = 1;
            }
            req.scene = scen == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            // Uses the static API instance on WeChatHelper; the sharing toast only means the
            // request was sent, not that the share finished.
            WeChatHelper.api.sendReq(req);
            MToast.showToast(this, R.string.sharing, Toast.LENGTH_LONG, false);
        }
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MToast.showToast(this, R.string.http_network_error, Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent();
            ShareParamsBuilder spBuilder = new ShareParamsBuilder(this);
            // ShareParamsBuilder turns shareParams into the QQ extras, and QQShareActivity
            // performs the share.
            intent.putExtras(spBuilder.buildQQBundle(shareParams));
            intent.setClass(this, QQShareActivity.class);
            startActivity(intent);
            MToast.showToast(this, R.string.sharing, Toast.LENGTH_LONG, false);
        }
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQZone() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MToast.showToast(this, R.string.http_network_error, Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent();
            ShareParamsBuilder spBuilder = new ShareParamsBuilder(this);
            // Same flow as shareToQQ, but with the Qzone bundle.
            intent.putExtras(spBuilder.buildQZoneBundle(shareParams));
            intent.setClass(this, QQShareActivity.class);
            startActivity(intent);
            MToast.showToast(this, R.string.sharing, Toast.LENGTH_LONG, false);
        }
    }

    /**
     * 通讯录好友
     */
    public void openContacts() {
        // Uses the base class mContext for both the network check and the launch, and hands the
        // share title, URL and source to the contact invite screen.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            MToast.showToast(mContext, R.string.http_network_error, Toast.LENGTH_SHORT, false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("share_title", shareParams.getSubTitle());
            intent.putExtra("share_url", shareParams.getUrl());
            intent.putExtra("from",shareParams.getFrom());
            intent.setClass(this, InviteContactActivity.class);
            mContext.startActivity(intent);
        }
    }
    /**
     * 分享到新浪
     */
    private void shareToSina(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MToast.showToast(this, R.string.http_network_error, Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent();
            // Sina receives the share description as its title along with the remote image URL,
            // and the source value is fixed at 1.
            intent.putExtra("share_title",shareParams.getText());
            intent.putExtra("share_img", shareParams.getImageUrl());
            intent.putExtra("share_url", shareParams.getUrl());
            intent.putExtra("from",1);
            intent.setClass(this, SinaShareActivity.class);
            startActivity(intent);
        }
    }



}
