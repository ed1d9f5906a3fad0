/*
 * Drives the login screen. It reads launch extras and stored preferences to pick SMS-code or
 * password mode, fills in the saved account, and keeps the login and send-code buttons enabled
 * only when their required fields are filled. Clicks go through onClick to SmsLoginPresenter,
 * AccountLoginPresenter or ThirdPlatformManager. Results come back through the LoginView and
 * LoginContract callbacks (progress, countdown, image code, completion) or through
 * thirdPlatformListener. Both success paths end in onLoginSuccessNavigate, which opens a follow-up
 * screen or sets a result from fromSource and loginLogFrom, then finishes. The fields isSmsLogin,
 * hasImageCode and countingDown are shared state read by the button-refresh methods, so each is
 * updated before those methods run.
 */
package com.cyralin.eastfirst.business.login.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.live.view.activity.LiveGuanZhuActivity;
import com.cyralin.eastfirst.business.live.view.activity.LiveHistoryActivity;
import com.cyralin.eastfirst.business.login.LoginContract;
import com.cyralin.eastfirst.business.login.LoginView;
import com.cyralin.eastfirst.business.login.manager.LoginManager;
import com.cyralin.eastfirst.business.login.model.report.LoginReporter;
import com.cyralin.eastfirst.business.login.presenter.AccountLoginPresenter;
import com.cyralin.eastfirst.business.login.presenter.SmsLoginPresenter;
import com.cyralin.eastfirst.business.thirdplatform.listener.ThirdPlatformListener;
import com.cyralin.eastfirst.business.thirdplatform.manager.ThirdPlatformManager;
import com.cyralin.eastfirst.business.thirdplatform.util.ThirdPlatformChecker;
import com.cyralin.eastfirst.common.domain.interactor.helper.LogHelper;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.view.activity.InviteFriendActivity;
import com.cyralin.eastfirst.common.view.activity.MineBonusActivity;
import com.cyralin.eastfirst.common.view.activity.SmsVerifyActivity;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.WProgressDialogWithNoBg;
import com.cyralin.eastfirst.utils.DrawableUtils;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.SchemeJumpHelper;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

/**
 * 登录页：支持短信验证码登录、账号密码登录及第三方平台登录。
 */
public class LoginActivity extends BaseActivity
        implements View.OnClickListener, LoginView.ViewCallback, LoginContract.LoginCallback {

    // 登录统计来源，-1 表示未指定
    private int loginLogFrom;

    // 是否显示登录成功提示
    private boolean showSuccessToast = true;

    // 短信登录：true=短信登录 false=账号登录
    private boolean isSmsLogin;
    // 记住密码标识
    private boolean rememberPwd;
    // 是否有图形验证码：true=有显示 false=没有
    private boolean hasImageCode;
    /**
     * Saved login record read in loadLocalData. On destroy, saveRememberedPassword updates its
     * remember flag and password and writes it back; nothing is saved while it is null.
     */
    private LoginInfo userInfo;
    // 加载进度弹窗
    private WProgressDialogWithNoBg progressDialog;
    // 输入框
    private EditText etTel, etCode, etPassword, etImageCode;
    // 进入登录页的来源
    private int fromSource;
    // 来源附带的额外数据
    private String extraData;

    // 页面控件
    private TextView tvTitle, tvLogin, tvQuickLogin, tvForgetPwd, tvGetCode, tvRememberPwd;
    /**
     * Input rows toggled by switchLoginMode: the password row in account mode, the SMS-code row in
     * SMS mode, and the image-code row only once hasImageCode is set.
     */
    private LinearLayout imageCodeLayout, passwordLayout, smsCodeLayout;
    private ImageView ivClose, ivImageCode, ivImageRefresh, ivSavePassword;
    private ScrollView rootScrollView;
    // 第三方控件
    private LinearLayout thirdPartLayout;
    /**
     * Third-party buttons. onClick maps tvQq to platform 3, tvWechat to 4 and tvSina to 5, the
     * same codes that thirdPlatformListener.onError switches on.
     */
    private TextView tvSina, tvQq, tvWechat, tvThirdHint;
    /**
     * Divider lines recoloured by applyTheme; divider3 is also shown or hidden together with the
     * image-code row in switchLoginMode.
     */
    private View divider1, divider2, divider3, divider4, divider5;
    // 登录统计与 Presenter
    private LoginReporter reporter;
    /**
     * Both presenters are built once at the end of onCreate and receive showSuccessToast as it
     * stood then. Switching modes only changes which one doLogin calls.
     */
    private SmsLoginPresenter smsPresenter;
    private AccountLoginPresenter accountPresenter;

    // 第三方登录消息回调
    private ThirdPlatformListener thirdPlatformListener = new ThirdPlatformListener() {
        @Override
        public void onError(int platform, int errorCode) {
            hideProgress();
            // Codes 2, 3 and 4 share the account-binding message, -1 gets a per-platform message,
            // and -3 and -2 get their own toasts. Any other code only hides the progress dialog,
            // with no toast.
            if (errorCode == 3 || errorCode == 4 || errorCode == 2) {
                // 账号绑定相关提示
                ToastUtils.showToast(getResources().getString(R.string.login_account_bind));
            } else if (errorCode == -1) {
                // 登录失败按平台提示
                String errorHint = "";
                // Platform codes match loadThirdPartyLogin: 3 is QQ, 4 WeChat, 5 Weibo. Any other
                // code leaves errorHint as the empty string.
                switch (platform) {
                    case 3:
                        errorHint = "QQ登录失败";
                        break;
                    case 4:
                        errorHint = "微信登录失败";
                        break;
                    case 5:
                        errorHint = "微博登录失败";
                        break;
                    default:
                        break;
                }
                ToastUtils.showToast(errorHint);
            } else if (errorCode == -3) {
                // 取消授权
                ToastUtils.showToast("授权取消");
            } else if (errorCode == -2) {
                // 授权失败
                ToastUtils.showToast("授权失败");
            }
        }

        // Third-party success path. Unlike onLoginComplete, it stores no user_login_type and does
        // not call reportLoginFrom; it goes straight to onLoginSuccessNavigate, which finishes the
        // activity.
        @Override
        public void onSuccess(LoginInfo info) {
            if (showSuccessToast) {
                ToastUtils.showToast("登录成功");
            }
            hideProgress();
            onLoginSuccessNavigate();
        }
    };

    // 短信验证码 60S 倒数计时，结束后重置按钮
    CountDownTimer smsCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick so the phone-number watcher skips updateSmsButton during the
            // countdown; otherwise that method would make tvGetCode clickable and recolour it
            // mid-count.
            countingDown = true;
            // Shows whole seconds left by integer division. For example, 42500 ms gives 42, which
            // is inserted into the reget_login_sms_code format string.
            tvGetCode.setText(String.format(getResources().getString(R.string.reget_login_sms_code), millisUntilFinished / 1000 + ""));
            tvGetCode.setTextColor(getResources().getColor(R.color.color_7));
        }

        @Override
        public void onFinish() {
            // Clearing countingDown lets later phone-number edits refresh the button again. The
            // button is re-enabled here unconditionally, and the next phone edit then applies
            // updateSmsButton's empty-field rule.
            countingDown = false;
            tvGetCode.setText("发送验证码");
            tvGetCode.setTextColor(getResources().getColor(R.color.main_red_day));
            tvGetCode.setClickable(true);
        }
    };
    private boolean countingDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Order matters here. initIntentData fixes isSmsLogin and showSuccessToast first, and
        // initViews must bind every field before loadLocalData fills etTel and etPassword. The
        // text watchers are added only after that text is set, so the initial fill triggers no
        // watcher.
        initIntentData();
        initViews();
        loadLocalData();
        initThirdPartButtons();
        switchLoginMode();
        updateLoginButton();
        updateSmsButton();
        applyTheme();
        addTextWatchers();

        // The presenters take showSuccessToast as computed in initIntentData, which is why that
        // method runs earlier in onCreate.
        smsPresenter = new SmsLoginPresenter(this, showSuccessToast);
        accountPresenter = new AccountLoginPresenter(this, showSuccessToast);
    }

    /**
     * 读取 Intent 传入参数
     */
    private void initIntentData() {
        // 获取从哪进入到登录页
        fromSource = getIntent().getIntExtra("from", 0);
        extraData = getIntent().getStringExtra("extra");
        // loginLogFrom defaults to -1 when the extra is absent. In that case reportLoginFrom
        // reports nothing and onLoginSuccessNavigate's check for 14 cannot match.
        loginLogFrom = getIntent().getIntExtra("login_log_from", -1);
        // 来源为 16 时不显示登录成功提示
        if (loginLogFrom == 16) {
            showSuccessToast = false;
        }
        // 获取短信/账密登录方式
        isSmsLogin = PrefUtils.getInt(LoginActivity.this, "user_login_type", 1) == 1;
    }

    /**
     * 初始化页面控件与监听
     */
    private void initViews() {
        // Every view field is bound here. loadLocalData, applyTheme and the refresh methods use
        // these fields directly, so initViews must run before them in onCreate.
        ivClose = findViewById(R.id.iv_close);
        ivImageCode = findViewById(R.id.iv_image_code);
        ivImageRefresh = findViewById(R.id.iv_image_refresh);
        ivSavePassword = findViewById(R.id.iv_save_password);
        tvTitle = findViewById(R.id.tv_title);
        tvLogin = findViewById(R.id.tv_login);
        tvQuickLogin = findViewById(R.id.tv_quick_login);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvRememberPwd = findViewById(R.id.tv_remember_pwd);
        tvQq = findViewById(R.id.tv_qq);
        tvWechat = findViewById(R.id.tv_wechat);
        tvSina = findViewById(R.id.tv_sina);
        tvThirdHint = findViewById(R.id.tv_third_hint);
        etTel = findViewById(R.id.et_tel);
        etCode = findViewById(R.id.et_code);
        etImageCode = findViewById(R.id.et_image_code);
        etPassword = findViewById(R.id.et_password);

        imageCodeLayout = findViewById(R.id.layout_image_code);
        smsCodeLayout = findViewById(R.id.layout_sms_code);
        passwordLayout = findViewById(R.id.layout_password);
        thirdPartLayout = findViewById(R.id.layout_third_part);
        rootScrollView = findViewById(R.id.layout_root);


        divider1 = findViewById(R.id.line1);
        divider2 = findViewById(R.id.line2);
        divider3 = findViewById(R.id.line3);
        divider4 = findViewById(R.id.line4);
        divider5 = findViewById(R.id.line5);


        // All clickable views share this activity as their listener, and onClick dispatches on the
        // view id. ivImageCode, tvRememberPwd and the layouts get no listener.
        ivClose.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvQuickLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);

        ivImageRefresh.setOnClickListener(this);
        ivSavePassword.setOnClickListener(this);

        tvWechat.setOnClickListener(this);
        tvQq.setOnClickListener(this);
        tvSina.setOnClickListener(this);
    }

    private void loadLocalData() {
        // 读取本地保存的账号信息
        userInfo = LoginHelper.getInstance(LoginActivity.this).getLoginInfo(this);
        // Only a stored record with platform 1 pre-fills the form. A null record or any other
        // platform leaves the fields empty and rememberPwd false.
        if (userInfo != null && userInfo.getPlatform() == 1) {
            etTel.setText(userInfo.getAccount());
            rememberPwd = userInfo.isRemPwd();
            // The password is filled in only when the record's remember flag is set; otherwise
            // ivSavePassword keeps the image from the layout.
            if (rememberPwd) {
                etPassword.setText(userInfo.getPassword());
                ivSavePassword.setImageResource(R.drawable.login_save_pwd);
            }
        }
    }

    /**
     * 初始化第三方登录按钮显隐
     */
    private void initThirdPartButtons() {
        // Only the WeChat button's visibility is decided here, by
        // ThirdPlatformChecker.isWechatEnabled; the QQ and Weibo buttons are not touched.
        if (ThirdPlatformChecker.isWechatEnabled()) {
            tvWechat.setVisibility(View.VISIBLE);
        } else {
            tvWechat.setVisibility(View.GONE);
        }
    }

    /**
     * 切换日夜间主题与字色
     */
    private void applyTheme() {
        // Checked once, from onCreate. updateLoginButton and updateSmsButton, however, read
        // AppGlobals.nightMode again on every call.
        if (AppGlobals.nightMode) {
            rootScrollView.setBackgroundColor(getResources().getColor(R.color.color_151515));
            tvTitle.setTextColor(getResources().getColor(R.color.color_6));
            ivClose.setImageResource(R.drawable.login_close_night);
            tvForgetPwd.setTextColor(getResources().getColor(R.color.color_3));
            tvRememberPwd.setTextColor(getResources().getColor(R.color.color_3));
            tvQuickLogin.setTextColor(getResources().getColor(R.color.main_blue_night));
            divider1.setBackgroundColor(getResources().getColor(R.color.common_line_night));
            divider2.setBackgroundColor(getResources().getColor(R.color.common_line_night));
            divider3.setBackgroundColor(getResources().getColor(R.color.common_line_night));
            divider4.setBackgroundColor(getResources().getColor(R.color.common_line_night));
            divider5.setBackgroundColor(getResources().getColor(R.color.common_line_night));
            etTel.setHintTextColor(getResources().getColor(R.color.color_3));
            etCode.setHintTextColor(getResources().getColor(R.color.color_3));
            etPassword.setHintTextColor(getResources().getColor(R.color.color_3));
            etImageCode.setHintTextColor(getResources().getColor(R.color.color_3));
            etTel.setTextColor(getResources().getColor(R.color.color_6));
            etCode.setTextColor(getResources().getColor(R.color.color_6));
            etPassword.setTextColor(getResources().getColor(R.color.color_6));
            etImageCode.setTextColor(getResources().getColor(R.color.color_6));
            tvThirdHint.setTextColor(getResources().getColor(R.color.color_3));
            tvSina.setTextColor(getResources().getColor(R.color.color_3));
            tvWechat.setTextColor(getResources().getColor(R.color.color_3));
            tvQq.setTextColor(getResources().getColor(R.color.color_3));

            // Each icon is set as the top compound drawable, so it sits above its platform label.
            Drawable drawableSina = getResources().getDrawable(R.drawable.login_sina_night);
            tvSina.setCompoundDrawablesWithIntrinsicBounds(null, drawableSina, null, null);

            Drawable drawableWx = getResources().getDrawable(R.drawable.login_wexin_night);
            tvWechat.setCompoundDrawablesWithIntrinsicBounds(null, drawableWx, null, null);

            Drawable drawableQQ = getResources().getDrawable(R.drawable.login_qq_night);
            tvQq.setCompoundDrawablesWithIntrinsicBounds(null, drawableQQ, null, null);


        } else {
            // 白天模式文字切换
            rootScrollView.setBackgroundColor(getResources().getColor(R.color.white));
            tvTitle.setTextColor(getResources().getColor(R.color.color_0));
            ivClose.setImageResource(R.drawable.login_close);
            tvForgetPwd.setTextColor(getResources().getColor(R.color.color_7));
            tvRememberPwd.setTextColor(getResources().getColor(R.color.color_7));
            tvQuickLogin.setTextColor(getResources().getColor(R.color.main_red_day));
            divider1.setBackgroundColor(getResources().getColor(R.color.common_line_day));
            divider2.setBackgroundColor(getResources().getColor(R.color.common_line_day));
            divider3.setBackgroundColor(getResources().getColor(R.color.common_line_day));
            divider4.setBackgroundColor(getResources().getColor(R.color.common_line_day));
            divider5.setBackgroundColor(getResources().getColor(R.color.common_line_day));
            etTel.setHintTextColor(getResources().getColor(R.color.color_7));
            etCode.setHintTextColor(getResources().getColor(R.color.color_7));
            etPassword.setHintTextColor(getResources().getColor(R.color.color_7));
            etImageCode.setHintTextColor(getResources().getColor(R.color.color_7));
            etTel.setTextColor(getResources().getColor(R.color.color_0));
            etCode.setTextColor(getResources().getColor(R.color.color_0));
            etPassword.setTextColor(getResources().getColor(R.color.color_0));
            etImageCode.setTextColor(getResources().getColor(R.color.color_0));
            tvThirdHint.setTextColor(getResources().getColor(R.color.color_7));

            tvSina.setTextColor(getResources().getColor(R.color.color_7));
            tvWechat.setTextColor(getResources().getColor(R.color.color_7));
            tvQq.setTextColor(getResources().getColor(R.color.color_7));

            Drawable drawableSina = getResources().getDrawable(R.drawable.login_sina);
            tvSina.setCompoundDrawablesWithIntrinsicBounds(null, drawableSina, null, null);

            Drawable drawableWeChat = getResources().getDrawable(R.drawable.login_weixin);
            tvWechat.setCompoundDrawablesWithIntrinsicBounds(null, drawableWeChat, null, null);

            Drawable drawableQQ = getResources().getDrawable(R.drawable.login_qq);
            tvQq.setCompoundDrawablesWithIntrinsicBounds(null, drawableQQ, null, null);

        }
    }

    /**
     * 监听输入框内容变化，刷新按钮可用性
     */
    private void addTextWatchers() {
        // Only afterTextChanged does any work. Every field refreshes the login button, and the
        // phone field also refreshes the send-code button unless a countdown is running.
        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
                // During a countdown countingDown is true, so editing the phone number cannot make
                // tvGetCode clickable early.
                if (!countingDown) {
                    updateSmsButton();
                }
            }
        });
        // The code, password and image-code fields affect only the login button, because
        // updateSmsButton depends on the phone field alone.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        etImageCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    /**
     * 根据输入框有效性刷新登录按钮背景与可点状态
     */
    private void updateLoginButton() {
        // 必须同时输入手机号与密码/验证码，按钮才可点
        boolean disable = true;
        // SMS mode needs the phone and the SMS code, plus the image code once hasImageCode is set.
        // For example, with phone and code filled, image code empty and hasImageCode true, disable
        // is true. Account mode needs the phone and the password. Fields belonging to the other
        // mode are ignored.
        if (isSmsLogin) {
            disable = TextUtils.isEmpty(etTel.getText().toString()) || TextUtils.isEmpty(etCode.getText().toString());
            if (hasImageCode) {
                disable = TextUtils.isEmpty(etTel.getText().toString()) || TextUtils.isEmpty(etCode.getText().toString()) || TextUtils.isEmpty(etImageCode.getText().toString());
            }
        } else {
            disable = TextUtils.isEmpty(etTel.getText().toString()) || TextUtils.isEmpty(etPassword.getText().toString());
        }
        // The disabled and enabled states differ only in background colour, text colour and
        // clickability; both use a rounded background of radius 20.
        if (disable) {
            if (AppGlobals.nightMode) {
                GradientDrawable back = DrawableUtils.createRoundDrawable(mContext.getResources().getColor(R.color.color_292929), 20);
                DrawableUtils.setBackground(tvLogin, back);
                tvLogin.setTextColor(getResources().getColor(R.color.color_2));
            } else {

                GradientDrawable back = DrawableUtils.createRoundDrawable(mContext.getResources().getColor(R.color.color_f77a7d), 20);
                DrawableUtils.setBackground(tvLogin, back);
                tvLogin.setTextColor(getResources().getColor(R.color.white));
            }
            // Making the button unclickable stops taps from reaching onClick, so doLogin cannot
            // run while a required field is empty.
            tvLogin.setClickable(false);
        } else {
            if (AppGlobals.nightMode) {
                GradientDrawable back = DrawableUtils.createRoundDrawable(mContext.getResources().getColor(R.color.color_1), 20);
                DrawableUtils.setBackground(tvLogin, back);
                tvLogin.setTextColor(getResources().getColor(R.color.color_5));
            } else {
                GradientDrawable back = DrawableUtils.createRoundDrawable(mContext.getResources().getColor(R.color.main_red_day), 20);
                DrawableUtils.setBackground(tvLogin, back);
                tvLogin.setTextColor(getResources().getColor(R.color.white));
            }
            tvLogin.setClickable(true);
        }
    }

    /**
     * 根据手机号输入情况刷新发送验证码按钮状态
     */
    private void updateSmsButton() {
        // The send-code button depends only on the phone field being non-empty; the number's
        // format is not checked here.
        if (TextUtils.isEmpty(etTel.getText().toString())) {
            if (AppGlobals.nightMode) {
                tvGetCode.setTextColor(getResources().getColor(R.color.color_3));
            } else {
                tvGetCode.setTextColor(getResources().getColor(R.color.color_8));
            }
            tvGetCode.setClickable(false);
        } else {
            if (AppGlobals.nightMode) {
                tvGetCode.setTextColor(getResources().getColor(R.color.main_blue_night));
            } else {
                tvGetCode.setTextColor(getResources().getColor(R.color.main_red_day));
            }
            tvGetCode.setClickable(true);
        }
    }

    /**
     * 切换短信/账号登录模式下的输入区与标题
     */
    private void switchLoginMode() {
        // Called at start-up and after each tap on tvQuickLogin. It sets row visibility and texts
        // from isSmsLogin and hasImageCode, then refreshes the login button because the required
        // fields change with the mode.
        if (isSmsLogin) {
            passwordLayout.setVisibility(View.GONE);
            // If an image code was shown earlier, its row reappears on switching back to SMS mode,
            // since nothing here resets hasImageCode.
            if (hasImageCode) {
                imageCodeLayout.setVisibility(View.VISIBLE);
                divider3.setVisibility(View.VISIBLE);
            } else {
                imageCodeLayout.setVisibility(View.GONE);
                divider3.setVisibility(View.GONE);
            }
            smsCodeLayout.setVisibility(View.VISIBLE);
            tvTitle.setText("快速免密登录");
            tvQuickLogin.setText("账号密码登录");
            tvForgetPwd.setText("首次登录赢取新人礼");
        } else {
            // Account mode hides both code rows regardless of hasImageCode and shows the
            // forgot-password text that openSmsVerify responds to.
            passwordLayout.setVisibility(View.VISIBLE);
            imageCodeLayout.setVisibility(View.GONE);
            smsCodeLayout.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            tvTitle.setText("账号密码登录");
            tvQuickLogin.setText("快速免密登录");
            tvForgetPwd.setText("忘记密码");
        }
        updateLoginButton();
    }

    /**
     * 触发发送短信验证码，图形验证码可见时一并提交
     */
    private void requestSmsCode() {
        // The row's visibility, not the mode, decides whether the typed image code is sent along
        // with true. When the row is hidden, an empty code and false are passed instead.
        if (imageCodeLayout.getVisibility() == View.VISIBLE) {
            smsPresenter.requestSmsCode(etTel.getText().toString(),
                    etImageCode.getText().toString(), true);
        } else {
            smsPresenter.requestSmsCode(etTel.getText().toString(), "", false);
        }
    }

    /**
     * 进入短信校验页（仅账号模式可触发）
     */
    private void openSmsVerify() {
        // In SMS mode tvForgetPwd shows a different text and taps on it do nothing. In account
        // mode it opens SmsVerifyActivity with type 1 and the fromSource this page was opened
        // with.
        if (!isSmsLogin) {
            Intent it = new Intent(this, SmsVerifyActivity.class);
            it.putExtra("type", 1);
            it.putExtra("from", fromSource);
            startActivity(it);
        }
    }

    /**
     * 切换记住密码开关并更新图标
     */
    private void toggleSavePassword() {
        // Only the flag and the icon change here. The flag is passed to accountPresenter.login by
        // doLogin and persisted by saveRememberedPassword when the page is destroyed.
        if (rememberPwd) {
            rememberPwd = false;
            ivSavePassword.setImageResource(R.drawable.login_not_save_pwd);
        } else {
            rememberPwd = true;
            ivSavePassword.setImageResource(R.drawable.login_save_pwd);
        }
    }

    /**
     * 执行登录：区分短信/账号两种路径并上报统计
     */
    private void doLogin() {
        // The login button is clickable only after updateLoginButton found the required fields
        // filled, so each branch receives non-empty inputs for its mode.
        LogHelper.log("LOGINE_IN", "manual login", "");
        if (isSmsLogin) {
            EventReporter.onEvent("217", null);
            // 短信登录，图形验证码可见时一并提交
            boolean hasImageCodeVisible = imageCodeLayout.getVisibility() == View.VISIBLE;
            smsPresenter.login(etTel.getText().toString(), etCode.getText().toString(),
                    etImageCode.getText().toString(), hasImageCodeVisible);
        } else {
            EventReporter.onEvent("216", null);
            // 账号密码登录入口
            accountPresenter.login(etTel.getText().toString(),
                    etPassword.getText().toString(), rememberPwd);
        }
    }

    /**
     * 拉起第三方平台授权登录
     */
    private void loadThirdPartyLogin(int platform) {
        // Without a network, only a toast is shown and no progress dialog opens. With one, the
        // dialog is shown before dispatch and is hidden by thirdPlatformListener, or right away
        // for QQ when the client check fails.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showProgress();
            switch (platform) {
                case 3:
                    // Only QQ gets a client-availability check; WeChat and Weibo go straight to
                    // ThirdPlatformManager.login.
                    if (ThirdPlatformChecker.isQqAvailable(LoginActivity.this, ThirdPlatformManager.getInstance().getQqClient())) {
                        ThirdPlatformManager.getInstance().login(this, 3, true, thirdPlatformListener);
                    } else {
                        hideProgress();
                    }
                    break;
                case 4:
                    ThirdPlatformManager.getInstance().login(this, 4, true, thirdPlatformListener);
                    break;
                case 5:
                    ThirdPlatformManager.getInstance().login(this, 5, true, thirdPlatformListener);
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.showToast(getResources().getString(R.string.load_network_error_no_refresh));
        }
    }

    // ================================ 登录成功后回调处理 ================================

    /**
     * 保存记住密码设置至本地（仅账号登录生效）
     */
    private void saveRememberedPassword() {
        // Runs from onDestroy. It saves only when a record was loaded, LoginHelper reports not
        // logged in, and the helper's platform is 1. The password is stored when rememberPwd is
        // set and cleared to an empty string otherwise, then the record is saved with 4 as the
        // last argument.
        if (userInfo != null && !LoginHelper.getInstance(LoginActivity.this).isLogin()
                && LoginHelper.getInstance(LoginActivity.this).getPlatform() == 1) {
            userInfo.setRemPwd(rememberPwd);
            if (rememberPwd) {
                userInfo.setPassword(etPassword.getText().toString());
            } else {
                userInfo.setPassword("");
            }
            LoginHelper.getInstance(LoginActivity.this).saveLoginInfo(LoginActivity.this, userInfo, 4);
        }
    }

    /**
     * 登录成功按来源跳转或返回
     */
    private void onLoginSuccessNavigate() {
        // 通知打开的页面（如直播间）登录状态已变化
        NotifyManager.getInstance().notifyChange(0);
        // fromSource is tested before loginLogFrom, so fromSource 1 with loginLogFrom 14 opens
        // MineBonusActivity and sets no result. Sources 11 and 19, and loginLogFrom 14, return
        // RESULT_OK. Sources 17 and 18 and every unmatched source return code 2 with loginState 1.
        // Every path ends in finish().
        if (fromSource == 1) {
            startActivity(new Intent(this, MineBonusActivity.class));
        } else if (fromSource == 3) {
            startActivity(new Intent(this, InviteFriendActivity.class));
        } else if (fromSource == 5) {
            // Sources 5 and 6 both hand extraData to SchemeJumpHelper; extraData is null when the
            // launching intent carried no "extra".
            SchemeJumpHelper.getInstance().jump(this, extraData);
        } else if (fromSource == 6) {
            SchemeJumpHelper.getInstance().jump(this, extraData);
        } else if (fromSource == 7) {
            Intent intent = new Intent(this, LiveGuanZhuActivity.class);
            intent.putExtra("title", getResources().getString(R.string.live_guanzhu));
            // The account id is read from LoginHelper at this point, after login has completed,
            // and passed along with the title and a from flag of true.
            intent.putExtra("accid", LoginHelper.getInstance(LoginActivity.this).getAccountId());
            intent.putExtra("from", true);
            startActivity(intent);
        } else if (fromSource == 9) {
            Intent intent = new Intent(this, LiveHistoryActivity.class);
            startActivity(intent);
        } else if (loginLogFrom == 14) {
            setResult(RESULT_OK);
        } else if (fromSource == 17 || fromSource == 18) {
            Intent it = new Intent();
            it.putExtra("loginState", 1);
            setResult(2, it);
        } else if (fromSource == 11) {
            setResult(RESULT_OK);
        } else if (fromSource == 19) {
            setResult(RESULT_OK);
        } else {
            Intent it = new Intent();
            it.putExtra("loginState", 1);
            setResult(2, it);
        }
        finish();
    }

    // ================================ 页面事件处理 ================================

    @Override
    public void onClick(final View v) {
        // Each button reports its own event id before acting. The mode toggle flips isSmsLogin
        // before switchLoginMode reads it.
        switch (v.getId()) {
            case R.id.iv_close:
                EventReporter.onEvent("218", null);
                finish();
                break;

            case R.id.tv_get_code:
                requestSmsCode();
                break;

            case R.id.tv_quick_login:
                isSmsLogin = !isSmsLogin;
                switchLoginMode();
                break;
            case R.id.tv_login:
                doLogin();
                break;

            case R.id.tv_forget_pwd:
                openSmsVerify();
                break;

            case R.id.iv_save_password:
                toggleSavePassword();
                break;

            case R.id.iv_image_refresh:
                // Refreshing the image code sends the phone number currently typed to the SMS
                // presenter.
                EventReporter.onEvent("228", null);
                // 刷新图形验证码
                smsPresenter.refreshImageCode(etTel.getText().toString());
                break;

            // 第三方授权
            case R.id.tv_sina:
                EventReporter.onEvent("33", null);
                loadThirdPartyLogin(5);
                break;

            case R.id.tv_wechat:
                EventReporter.onEvent("34", null);
                loadThirdPartyLogin(4);
                break;

            case R.id.tv_qq:
                EventReporter.onEvent("35", null);
                loadThirdPartyLogin(3);
                break;
        }
    }

    // ======================== LoginView 接口实现 ========================

    @Override
    public void showProgress() {
        // The dialog is created on first use and reused afterwards; touches outside it do not
        // dismiss it.
        if (progressDialog == null) {
            progressDialog = WProgressDialogWithNoBg.createDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog was ever created, so the error, success and destroy paths
        // can call it without checking.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void startSmsCountdown() {
        // Clickability is dropped at once because countingDown only turns true on the first tick;
        // onFinish restores it.
        smsCountDownTimer.start();
        tvGetCode.setClickable(false);
    }

    @Override
    public void showImageCode(Bitmap bitmap) {
        // Sets hasImageCode for the rest of this page's life. From then on the login button also
        // requires etImageCode in SMS mode, and switchLoginMode keeps the row visible in that
        // mode.
        hasImageCode = true;
        ivImageCode.setImageBitmap(bitmap);
        imageCodeLayout.setVisibility(View.VISIBLE);
        updateLoginButton();
    }

    // ======================== LoginContract 接口实现 ========================

    @Override
    public void onLoginComplete() {
        // 记下本次登录方式，下次打开登录页时沿用
        PrefUtils.putInt(LoginActivity.this, "user_login_type", isSmsLogin ? 1 : 2);
        // 登录行为统计上报
        reportLoginFrom();
        // Runs after the mode preference (1 SMS, 2 account, which initIntentData reads back with
        // default 1) is written and the source is reported, because onLoginSuccessNavigate
        // finishes the activity.
        onLoginSuccessNavigate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the progress dialog is showing, back dismisses it, cancels the running request
        // through LoginManager, and returns true to keep the activity open. Otherwise back falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                LoginManager.getInstance().cancel();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    // QQ、微博授权页面的结果交给第三方登录
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPlatformManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 关闭页面时使用退出动画
     */
    @Override
    public void finish() {
        // The transition is overridden right after super.finish(), so it applies to every close,
        // including the close button and onLoginSuccessNavigate.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        // Password preferences are written on destruction rather than at login, subject to
        // saveRememberedPassword's conditions. The timer is cancelled so no pending tick updates
        // tvGetCode after destroy.
        super.onDestroy();
        saveRememberedPassword();
        hideProgress();
        smsCountDownTimer.cancel();
    }

    /**
     * 按登录统计来源上报登录
     */
    private void reportLoginFrom() {
        // Only values 12 to 16 are reported; -1 and all other values are skipped. For example,
        // loginLogFrom 16 is reported and also suppresses the success toast. The reporter is
        // created on first use and reused for later reports.
        if (loginLogFrom != -1) {
            switch (loginLogFrom) {
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    if (reporter == null) {
                        reporter = new LoginReporter();
                    }
                    reporter.report(loginLogFrom);
                    break;
                default:
                    break;
            }
        }
    }
}
