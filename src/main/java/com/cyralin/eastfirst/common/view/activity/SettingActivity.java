/*
 * Builds the settings screen: a push-notification toggle, font size, cache clearing, password
 * reset, account binding, rewards, update check, user agreement and logout. onCreate picks the day
 * or night theme, finds the views, sets account-dependent enabled states and colours, loads
 * drawables, font size names and the cache size, then attaches the listeners. AppGlobals.nightMode
 * picks the colour set in almost every method, and the "notify_toggle" preference holds the push
 * choice that the toggle, the close dialog and the push-tag update all read. Turning push on or
 * off either switches JPush or, on MIUI, changes MiPush topics and fetches a group tag from the
 * server. Cache clearing measures three folders, deletes them along with WebView caches, and
 * resets the size label.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;
import com.cyralin.common.utils.DisplayUtils;
import com.cyralin.common.utils.file.FileSizeUtils;
import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.common.utils.storage.CacheCleaner;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.login.view.activity.ResetPwdActivity;
import com.cyralin.eastfirst.business.message.manager.MessageManager;
import com.cyralin.eastfirst.business.newsstream.manager.NewsStreamManager;
import com.cyralin.eastfirst.business.offdownload.manager.OfflineDownloadManager;
import com.cyralin.eastfirst.business.ota.update.task.UpdateChecker;
import com.cyralin.eastfirst.business.reward.view.RewardRecordActivity;
import com.cyralin.eastfirst.common.data.local.cache.manager.UserCacheManager;
import com.cyralin.eastfirst.common.data.remote.service.ApiService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.interactor.helper.PushStateHelper;
import com.cyralin.eastfirst.common.domain.interactor.helper.jpush.GetTagInfo;
import com.cyralin.eastfirst.common.domain.interactor.helper.jpush.JPushHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.CommonDialog;
import com.cyralin.eastfirst.common.view.widget.FontSizePopupWindow;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.dialog.CommonHintDialog;
import com.cyralin.eastfirst.config.AppConfig;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.settings.FontSizeSettings;
import com.cyralin.eastfirst.utils.AppInfoUtils;
import com.cyralin.eastfirst.utils.MiPushHelper;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置界面Activity
 */
public class SettingActivity extends BaseActivity {

    private TitleBar titleBar;

    private RelativeLayout notifyToggleLayout;
    private RelativeLayout fontSizeLayout;
    private RelativeLayout clearBufferLayout;
    private RelativeLayout modifyPwdLayout;
    private RelativeLayout myRewardLayout;
    private View boundAccountLayout;
    private TextView modifyPwdText;
    private TextView boundAccountText;
    private RelativeLayout currentVersionLayout;
    private Button exitLoginButton;
    private TextView userAgreementText;

    private ImageView notifyToggleIcon;
    private TextView fontSizeText;
    private TextView cacheSizeText;
    private ImageView modifyPwdIcon;
    private ImageView boundAccountIcon;
    private TextView versionText;

    private Drawable notifyOnNightIcon;
    private Drawable notifyOnDayIcon;
    private Drawable notifyOffIcon;

    /**
     * Text shown in the cache size row: set from the measured total in showCacheSize and set to
     * "0M" after a clear. The clear row's click restores it before opening the dialog.
     */
    private CharSequence defaultSizeLabel;

    /**
     * Display names for font sizes, loaded in loadResources. applyFontSize uses its length as the
     * upper bound for the stored index, so it must be loaded before applyFontSize runs.
     */
    private String[] fontSizeNames;

    private View dividerOne;
    private View dividerTwo;

    /**
     * Set only when the font size popup is dismissed, so applyFontSize reports the size event once
     * per dismissal and then clears the flag. The direct call made while the popup opens reports
     * nothing.
     */
    private boolean fontSizeChanged;

    /**
     * Replaced with a new popup on every click of the font size row.
     */
    private FontSizePopupWindow fontSizePopup;

    /**
     * Both buttons are reassigned each time the clear dialog is inflated, and bindClearDialog
     * reads these fields. The fields must therefore be assigned before that call.
     */
    private TextView clearOkButton;
    private TextView clearCancelButton;
    /**
     * Created on the first logout click and reused afterwards, with its builder options applied
     * again on each click.
     */
    private CommonDialog exitConfirmDialog;

    public static int MAX_ITEMS = 10;

    /**
     * The order matters: views are found before the account-dependent states are applied, and font
     * size names are loaded before the font size label is drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the inflated layout uses it. nightMode
        // selects the night variants throughout this screen.
        if (AppGlobals.nightMode) {
            setTheme(R.style.night_setting);
        } else {
            setTheme(R.style.day_setting);
        }
        setContentView(R.layout.activity_setting);

        // Runs before the view setup because later code reads preferences and strings through
        // ToastUtils.getContext() and ToastUtils.getString().
        ToastUtils.init(this);
        initViews();
        refreshAccountViews();
        loadResources();
        bindClickListeners();
    }

    /**
     * Finds every row, applies login-dependent colours, decides which optional rows are visible,
     * and attaches the click listeners for password, account, version and agreement. Listeners are
     * attached here, before refreshAccountViews, so the setClickable(false) calls there are not
     * undone by setOnClickListener, which makes a view clickable again.
     */
    public void initViews() {
        initTitleBar();

        notifyToggleLayout = (RelativeLayout) findViewById(R.id.rl_notify_toggle);
        notifyToggleIcon = (ImageView) findViewById(R.id.iv_notify_toggle);

        fontSizeLayout = (RelativeLayout) findViewById(R.id.rl_font_size);
        fontSizeText = (TextView) findViewById(R.id.tv_font_size);

        clearBufferLayout = (RelativeLayout) findViewById(R.id.rl_clear_buffer);
        cacheSizeText = (TextView) findViewById(R.id.tv_size);

        modifyPwdLayout = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        modifyPwdText = (TextView) findViewById(R.id.tv_modify_pwd);
        modifyPwdIcon = (ImageView) findViewById(R.id.iv_modify_pwd);

        boundAccountLayout = findViewById(R.id.rl_bound_account);
        boundAccountText = (TextView) findViewById(R.id.tv_bound_account);
        boundAccountIcon = (ImageView) findViewById(R.id.iv_bound_account);

        myRewardLayout = (RelativeLayout) findViewById(R.id.rl_my_reward);
        currentVersionLayout = (RelativeLayout) findViewById(R.id.rl_current_version);
        exitLoginButton = (Button) findViewById(R.id.btn_exit_login);
        userAgreementText = (TextView) findViewById(R.id.user_agreement);

        dividerOne = findViewById(R.id.line_one);
        dividerTwo = findViewById(R.id.line_two);

        // Called only after exitLoginButton, modifyPwdText, boundAccountText and both icons have
        // been found, because it styles all of them.
        updateExitLoginState();
        // The account row shows with the social-binding label when the flag is set. Otherwise it
        // appears, relabelled, only for login type 1, and is removed from the layout for any other
        // type.
        if (AppConstants.showBindSocialAccount) {
            boundAccountText.setText("绑定社交账号");
            boundAccountLayout.setVisibility(View.VISIBLE);
        } else {
            int loginType = LoginHelper.getInstance(mContext).getLoginType();
            if (loginType == 1) {
                boundAccountText.setText("账号设置");
                boundAccountLayout.setVisibility(View.VISIBLE);
            } else {
                boundAccountLayout.setVisibility(View.GONE);
            }
        }

        versionText = (TextView) currentVersionLayout.findViewById(R.id.tv_about_version);
        // The label is the version name with a leading "V"; for example, a name of a.b becomes
        // "Va.b".
        String versionLabel = "V" + DisplayUtils.getVersionName(this);
        versionText.setText(versionLabel);

        // Tapping here only opens a confirmation dialog. The password reset screen starts only
        // after the dialog is confirmed.
        modifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("27", null);
                showResetPwdDialog();
            }
        });

        boundAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("26", null);
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, UserCenterActivity.class);
                // The integer extra and the slide-in animation are what UserCenterActivity
                // receives for this entry.
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        currentVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("12", null);
                checkForUpdate();
            }
        });

        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, IntegralActivity.class);
                // The agreement page address depends on whether AppConfig.appTypeId equals "TTKB",
                // and the page opens in IntegralActivity tagged with the agreement source.
                String url = "TTKB".equals(AppConfig.appTypeId)
                        ? "https://app.example/license/ttkb_agreement.html"
                        : "https://app.example/license/agreement.html";
                intent.putExtra("url", url);
                intent.putExtra("source", IntegralActivity.SOURCE_AGREEMENT);
                startActivity(intent);
            }
        });

        // The agreement link is hidden unless AppConstants.showUserAgreement is set.
        if (!AppConstants.showUserAgreement) {
            userAgreementText.setVisibility(View.GONE);
        } else {
            userAgreementText.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.setting));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                SettingActivity.this.onBackPressed();
            }
        });
        titleBar.showBottomDivider(false);
    }


    /**
     * Enables or disables the password and account rows from the login state and login type, then
     * colours the two dividers for the current theme. Logged out: both rows are disabled and
     * unclickable. Logged in with type 1: both rows are enabled. Logged in with any other type:
     * only the password row is greyed out.
     */
    public void refreshAccountViews() {
        int loginType = LoginHelper.getInstance(SettingActivity.this).getLoginType();
        // The row is enabled first so that every branch below starts from the same state.
        modifyPwdLayout.setEnabled(true);
        if (isLoggedIn()) {
            modifyPwdLayout.setEnabled(true);
            boundAccountLayout.setEnabled(true);
            //登录类型不为1时置灰修改密码
            if (loginType != 1) {
                modifyPwdLayout.setEnabled(false);
                // Clearing clickable as well as enabled stops the listener set in initViews from
                // firing. The text and icon are switched to their inactive look for the current
                // theme.
                modifyPwdLayout.setClickable(false);
                if (AppGlobals.nightMode) {
                    modifyPwdText.setTextColor(getResources().getColor(R.color.night_font_gray));
                } else {
                    modifyPwdText.setTextColor(getResources().getColor(R.color.exit_login_mdf_pwd));
                }
                modifyPwdIcon.setBackgroundResource(R.drawable.ic_usr_page_item_modify_pwd_unuseful);
            }
        } else {
            // Logged out disables both rows. Their grey colours and icons were already applied by
            // updateExitLoginState.
            modifyPwdLayout.setEnabled(false);
            modifyPwdLayout.setClickable(false);
            boundAccountLayout.setEnabled(false);
            boundAccountLayout.setClickable(false);
        }
        // The dividers are recoloured on every call because the day and night colours differ.
        if (AppGlobals.nightMode) {
            dividerOne.setBackgroundResource(R.color.main_red_night);
            dividerTwo.setBackgroundResource(R.color.main_red_night);
        } else {
            dividerOne.setBackgroundResource(R.color.color_f4f4f4);
            dividerTwo.setBackgroundResource(R.color.color_f4f4f4);
        }
    }

    //是否已经登录
    private boolean isLoggedIn() {
        return LoginHelper.getInstance(getApplicationContext()).isLogin();
    }

    /**
     * Styles the logout button and the account and password labels from the login state. When
     * logged out, the button is disabled so its listener cannot run. logout calls this again right
     * after signing out so the screen greys out at once.
     */
    private void updateExitLoginState() {
        if (LoginHelper.getInstance(getApplicationContext()).isLogin()) {
            if (AppGlobals.nightMode) {
                exitLoginButton.setEnabled(true);
                exitLoginButton.setTextColor(getResources().getColor(R.color.night_font_light));
                exitLoginButton.setBackgroundResource(R.color.channel_btn_bg_solid_night);
                boundAccountText.setTextColor(getResources().getColor(R.color.night_font_light));
            } else {
                boundAccountText.setTextColor(getResources().getColor(R.color.login_mdf_pwd));
                exitLoginButton.setEnabled(true);
                exitLoginButton.setTextColor(getResources().getColor(R.color.white));
                exitLoginButton.setBackgroundResource(R.drawable.register_btn_sharp_day);
            }
        } else {
            if (AppGlobals.nightMode) {
                exitLoginButton.setEnabled(false);
                exitLoginButton.setTextColor(getResources().getColor(R.color.night_font_gray));
                exitLoginButton.setBackgroundResource(R.color.night_loginout_unenable);
                modifyPwdText.setTextColor(getResources().getColor(R.color.night_font_gray));
                boundAccountText.setTextColor(getResources().getColor(R.color.night_font_gray));
                modifyPwdIcon.setBackgroundResource(R.drawable.ic_usr_page_item_modify_pwd_unuseful);
                boundAccountIcon.setBackgroundResource(R.drawable.ic_usr_page_item_unbound_account);
            } else {
                exitLoginButton.setEnabled(false);
                exitLoginButton.setTextColor(getResources().getColor(R.color.exit_login_mdf_pwd));
                exitLoginButton.setBackgroundResource(R.drawable.register_btn_sharp_unlogin);
                modifyPwdText.setTextColor(getResources().getColor(R.color.exit_login_mdf_pwd));
                boundAccountText.setTextColor(getResources().getColor(R.color.exit_login_mdf_pwd));
                modifyPwdIcon.setBackgroundResource(R.drawable.ic_usr_page_item_modify_pwd_unuseful);
                boundAccountIcon.setBackgroundResource(R.drawable.ic_usr_page_item_unbound_account);
            }
        }
    }

    /**
     * Loads the font size names and the three notification toggle icons before drawing the font
     * size label, the cache size and the toggle icon, all of which depend on them.
     */
    private void loadResources() {
        fontSizeNames = getResources().getStringArray(R.array.font_size_item_name);

        notifyOffIcon = getResources().getDrawable(R.drawable.down_day_off);
        notifyOnDayIcon = getResources().getDrawable(R.drawable.down_day_open);
        notifyOnNightIcon = getResources().getDrawable(R.drawable.down_night_open);
        applyThemeColors();
        applyFontSize();
        showCacheSize();

        updateNotifyIcon();
    }

    /**
     * Shows the push toggle as on or off. If the user has never chosen, the stored default follows
     * the system notification permission: on when notifications are enabled, off when they are
     * disabled. A stored choice always wins over the default.
     */
    private void updateNotifyIcon() {

        boolean setting = false;
        if (!DisplayUtils.isNotificationEnabled(this)) {
            setting = PrefUtils.getBoolean(ToastUtils.getContext(), "notify_toggle", false);
        } else {
            setting = PrefUtils.getBoolean(ToastUtils.getContext(), "notify_toggle", true);
        }
        if (setting) {
            if (AppGlobals.nightMode) {
                notifyToggleIcon.setImageDrawable(notifyOnNightIcon);
            } else {
                notifyToggleIcon.setImageDrawable(notifyOnDayIcon);
            }
        } else {
            notifyToggleIcon.setImageDrawable(notifyOffIcon);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void applyThemeColors() {
    }

    /**
     * Shows a new font size popup centred over the decor view and sized to the full screen width
     * and height. The dismiss listener is what records the new choice and refreshes the label.
     */
    private void showFontSizePopup() {
        View parent = getWindow().getDecorView();
        int width = DisplayUtils.getScreenWidth(this);
        int height = DisplayUtils.getScreenHeight(this);
        fontSizePopup = new FontSizePopupWindow(this, parent, Integer.MIN_VALUE, Integer.MIN_VALUE);
        fontSizePopup.setSize(width, height);
        fontSizePopup.showCenter();
        fontSizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Setting the flag before applyFontSize makes that call report the size event and
                // then clear the flag.
                fontSizeChanged = true;
                applyFontSize();
            }
        });
    }

    /**
     * Reads the saved font size index and, when it lies within the name array, updates the label,
     * stores the matching size in the "text_size" preference and in ToastUtils.currentFontSize,
     * and reports the change if one is pending. An index outside the array leaves everything
     * unchanged.
     */
    private void applyFontSize() {

        int fontSizeIndex = FontSizeSettings.getInstance(SettingActivity.this).getFontSizeIndex();
        // For example, with four names, index 3 passes this check and index 4 or -1 is ignored.
        if (fontSizeIndex < fontSizeNames.length && fontSizeIndex >= 0) {
            String fontSizeType = fontSizeName(fontSizeIndex);
            fontSizeText.setText(fontSizeNames[fontSizeIndex]);

            // The value is stored in preferences and in the static field, so readers of either one
            // see the same size.
            PrefUtils.putInt(ToastUtils.getContext(), "text_size", fontSizeValue(fontSizeIndex));

            ToastUtils.currentFontSize = fontSizeValue(fontSizeIndex);

            if (fontSizeChanged) {
                EventReporter.onEvent("10", fontSizeType);
                fontSizeChanged = false;
            }
        }
    }

    /**
     * Maps indices 0 to 3 to the event labels small, mid, big and biggest. Any other index returns
     * null.
     */
    private String fontSizeName(int index) {
        String size = null;
        switch (index) {
            case 0:
                size = "small";
                break;
            case 1:
                size = "mid";
                break;
            case 2:
                size = "big";
                break;
            case 3:
                size = "biggest";
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * Maps indices 0 to 3 to the ToastUtils size constants. Any other index falls back to
     * FONT_MIDDLE; for example, 2 gives FONT_BIG and 7 gives FONT_MIDDLE.
     */
    private int fontSizeValue(int index) {
        int value = ToastUtils.FONT_MIDDLE;
        switch (index) {
            case 0:
                value = ToastUtils.FONT_SMALL;
                break;
            case 1:
                value = ToastUtils.FONT_MIDDLE;
                break;
            case 2:
                value = ToastUtils.FONT_BIG;
                break;
            case 3:
                value = ToastUtils.FONT_BIGGEST;
                break;
            default:
                break;
        }
        return value;

    }

    /**
     * 打开时量出可清理的缓存（离线、新闻、视频文件夹）并显示
     */
    private void showCacheSize() {
        File file = getFilesDir();
        // The same three folders are measured again in clearCacheWithFeedback and deleted in
        // clearAllCaches: the external "offline" files directory and the newsinfo and videoinfo
        // folders inside the internal files directory.
        long totalByteSize = FileSizeUtils.getFolderSize(getExternalFilesDir("offline"))
                + FileSizeUtils.getFolderSize(new File(file + "/newsinfo"))
                + FileSizeUtils.getFolderSize(new File(file + "/videoinfo"));
        defaultSizeLabel = FileSizeUtils.formatSize(totalByteSize);
        cacheSizeText.setText(defaultSizeLabel);
    }

    /**
     * Attaches the listeners for the push toggle, font size, cache clearing, logout and rewards
     * rows.
     */
    private void bindClickListeners() {

        /**
         * 点击事件上报
         */
        notifyToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This repeats updateNotifyIcon's rule so the click acts on the same state the
                // icon shows: the default follows the system notification permission only when no
                // choice has been stored.
                boolean setting = false;
                if (!DisplayUtils.isNotificationEnabled(SettingActivity.this)) {
                    setting = PrefUtils.getBoolean(ToastUtils.getContext(), "notify_toggle", false);
                } else {
                    setting = PrefUtils.getBoolean(ToastUtils.getContext(), "notify_toggle", true);
                }
                // Turning on happens immediately, while turning off goes through the confirmation
                // dialog in showPushCloseDialog.
                if (!setting) {
                    // Stores true because this branch runs only when setting is false.
                    PrefUtils.putBoolean(ToastUtils.getContext(), "notify_toggle", !setting);
                    EventReporter.onEvent("11", "on");
                    if (AppGlobals.nightMode) {

                        notifyToggleIcon.setImageDrawable(notifyOnNightIcon);
                    } else {
                        notifyToggleIcon.setImageDrawable(notifyOnDayIcon);
                    }
                    // On MIUI, JPush is stopped and two MiPush topics are subscribed.
                    // requestPushTag then runs after the preference is written, so its response
                    // sees push as on and subscribes. On other systems, MiPush is unregistered and
                    // JPush is started.
                    if (DisplayUtils.isMiui(SettingActivity.this)) {
                        JPushHelper.getInstance(SettingActivity.this.mContext).stopJPush();
                        MiPushHelper.subscribeTopic(SettingActivity.this, AppConfig.jpTagOpen);
                        MiPushHelper.subscribeTopic(ToastUtils.getContext(), AppConfig.jpTagZhibo);
                        requestPushTag();
                    } else {
                        MiPushHelper.unregisterPush(SettingActivity.this);
                        JPushHelper.getInstance(SettingActivity.this.mContext).startJpush();
                    }
                    // PushStateHelper receives 1 after turning on here and 0 after turning off in
                    // showPushCloseDialog.
                    PushStateHelper.setPushState(1);
                } else {
                    showPushCloseDialog();
                }
            }
        });

        fontSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFontSizeDialog();
            }
        });

        clearBufferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("25", null);
                cacheSizeText.setText(defaultSizeLabel);
                // Clearing is refused while an offline download is running, so no files are
                // deleted while the download is still writing them.
                if (OfflineDownloadManager.getInstance().isDownloading()) {
                    MToast.showToast(SettingActivity.this, getString(R.string.setting_activity_downloading), Toast.LENGTH_SHORT);
                } else {
                    LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View downloadClear = mLayoutInflater.inflate(R.layout.popup_download_clear, null);

                    // Both buttons are assigned to fields before bindClearDialog, which reads
                    // those fields to attach its listeners.
                    clearOkButton = (TextView) downloadClear.findViewById(R.id.download_clear_ok);
                    clearCancelButton = (TextView) downloadClear.findViewById(R.id.download_clear_cancel);
                    Dialog clearDialog = new Dialog(SettingActivity.this, R.style.WeslyDialog);
                    clearDialog.setCanceledOnTouchOutside(true);
                    clearDialog.setContentView(downloadClear);
                    clearDialog.show();
                    bindClearDialog(clearDialog);
                }

            }
        });

        exitLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused, and each click re-applies its texts,
                // listener and non-cancelable setting before showing it.
                if (exitConfirmDialog == null) {
                    exitConfirmDialog = new CommonDialog(SettingActivity.this.mContext);
                }
                exitConfirmDialog.builder().setCancleable(false)
                        .setDialogClickListener(exitDialogListener).setOnclickListener()
                        .setTopTextShow(View.GONE)
                        .setBottomText(ToastUtils.getString(R.string.loginout_notice))
                        .setLeftText(ToastUtils.getString(R.string.cancel))
                        .setRightText(ToastUtils.getString(R.string.ensure_loginout)).show();
            }
        });

        myRewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("280", null);
                Intent intent = new Intent(SettingActivity.this, RewardRecordActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Signs out, broadcasts change 0 through NotifyManager, greys out the logout-dependent views
     * and clears messages. It then checks the login state again: only if it is now logged out does
     * it show the success toast, reset the news stream and close this screen. If the sign-out has
     * not taken effect, the screen stays open.
     */
    private void logout() {
        EventReporter.onEvent("32", null);
        LoginHelper.getInstance(this).logout(SettingActivity.this);
        NotifyManager.getInstance().notifyChange(0);
        updateExitLoginState();
        MessageManager.getInstance().clear();
        boolean isLogon = LoginHelper.getInstance(getApplicationContext()).isLogin();
        if (!isLogon) {
            MToast.makeText(SettingActivity.this, getString(R.string.setting_activity_offline_success), Toast.LENGTH_SHORT).show();
            NewsStreamManager.getInstance().reset();
            this.finish();
        }
    }

    /**
     * Delegates app-wide cache clearing to CacheCleaner using the context held by ToastUtils. Runs
     * right after clearCacheWithFeedback in the clear dialog.
     */
    protected void clearAppCache() {
        CacheCleaner.clearCache(ToastUtils.getContext());
    }

    /**
     * Clears the user cache held by UserCacheManager. Called last in the clear dialog's confirm
     * path.
     */
    private void clearUserCache() {
        UserCacheManager.getInstance(this).clear();
    }

    //检测更新
    private void checkForUpdate() {
        // Without a network connection it shows a failure toast. With one, the update check runs
        // only outside debug mode, and in debug mode nothing visible happens.
        if (NetworkUtils.isNetworkAvailable(ToastUtils.getContext())) {
            if (!AppGlobals.debugMode) {
                UpdateChecker checkUpdate = new UpdateChecker(SettingActivity.this, 1);
                checkUpdate.check();
            }
        } else {
            ToastUtils.showToast(getString(R.string.net_connect_failed));
        }
    }


    /**
     * The label refresh here runs while the popup is still open, so it reflects the size stored
     * before the popup and reports no event; the change is reported by the dismiss listener.
     */
    private void openFontSizeDialog() {
        showFontSizePopup();
        applyFontSize();
    }

    /**
     * Measures the three cache folders, deletes them with clearAllCaches, sets the row to "0M" and
     * shows a toast with the amount freed. Measuring must happen before deletion, otherwise the
     * toast would always report the sizes of already-empty folders.
     */
    @TargetApi(8)
    private void clearCacheWithFeedback() {
        File savePathFile = getExternalFilesDir("offline");
        File file = getFilesDir();
        File savePathNews = new File(file + "/newsinfo");
        File savePathVideo = new File(file + "/videoinfo");

        // If any measurement throws, the label stays "0M" in the toast and the deletion below
        // still runs.
        String clearSize = "0M";
        try {
            //统计待删除缓存大小
            long deviceByteSize = FileSizeUtils.getFolderSize(savePathFile);
            long newsSize = FileSizeUtils.getFolderSize(savePathNews);
            long videoSize = FileSizeUtils.getFolderSize(savePathVideo);

            long totalByteSize = deviceByteSize + newsSize + videoSize;

            clearSize = FileSizeUtils.formatSize(totalByteSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearAllCaches();

        // The toast text is the success prefix, then the formatted size, then the cache suffix,
        // for example prefix + "12M" + suffix.
        String clearedLabel = getString(R.string.setting_activity_clear_success) + clearSize + getString(R.string.setting_activity_cache);

        // defaultSizeLabel is reset too, so reopening the clear dialog later restores "0M" rather
        // than the old size.
        defaultSizeLabel = "0M";
        cacheSizeText.setText("0M");
        MToast.makeText(ToastUtils.getContext(), clearedLabel, Toast.LENGTH_SHORT).show();

    }

    /**
     * Attaches the confirm and cancel actions to the buttons stored in the fields for this dialog
     * instance. Confirm runs, in order: the measured clear with its toast, the CacheCleaner clear,
     * the user cache clear and a NotifyManager broadcast; it then closes the dialog.
     */
    private void bindClearDialog(final Dialog clearDialog) {
        clearOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("25", null);
                clearCacheWithFeedback();
                clearAppCache();
                clearUserCache();
                NotifyManager.getInstance().notifyChange(166);
                clearDialog.dismiss();
            }
        });

        clearCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
    }

    /**
     * Deletes the WebView databases, the app "cache" directory from getDir, the webviewCache
     * folder under the cache directory, and the offline, newsinfo and videoinfo folders. Each
     * folder is deleted only if it exists. AppGlobals.initDone is set only if both database
     * deletions return without throwing.
     */
    @SuppressLint("NewApi")
    public void clearAllCaches() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            AppGlobals.initDone = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        File fileDir = null;

        // getDir creates the directory if it does not yet exist, so this folder is normally
        // present and gets emptied and removed below.
        String homeDirName = getDir("cache", Context.MODE_PRIVATE)
                .getPath();
        fileDir = new File(homeDirName);

        File webViewCf = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        if (webViewCf.exists()) {
            deleteRecursively(webViewCf);
        }

        if (fileDir.exists()) {
            deleteRecursively(fileDir);
        }

        File savePathFile = getExternalFilesDir("offline");
        // getExternalFilesDir returns null when shared storage is unavailable, and this check
        // skips the folder in that case.
        if (savePathFile != null && savePathFile.exists()) {
            deleteRecursively(savePathFile);
        }

        File file = getFilesDir();
        File savePathNews = new File(file + "/newsinfo");
        if (savePathNews != null && savePathNews.exists()) {
            deleteRecursively(savePathNews);
        }

        File videoCache = new File(file + "/videoinfo");
        if (videoCache != null && videoCache.exists()) {
            deleteRecursively(videoCache);
        }
    }

    /**
     * Deletes a file or a whole directory tree depth-first. File.delete removes only empty
     * directories, so the children are deleted before the directory itself. A null or missing file
     * does nothing, and a failed delete is ignored.
     */
    public void deleteRecursively(File currentFile) {
        if (currentFile == null) {
            return;
        }
        if (currentFile != null && currentFile.exists()) {
            if (currentFile.isFile()) {
                currentFile.delete();
            } else if (currentFile.isDirectory()) {

                File files[] = currentFile.listFiles();
                // listFiles returns null on an I/O error, and the null check ends the loop with no
                // children deleted in that case.
                for (int i = 0; files != null && i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            currentFile.delete();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Asks for confirmation before turning push off, styled for the current theme. Cancel only
     * closes the dialog. Confirm stores the new state, reports the event, shows the off icon and,
     * on MIUI, stops JPush and unsubscribes the MiPush topics; on other systems it sets the JPush
     * close tag and alias instead.
     */
    private void showPushCloseDialog() {

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupNotify = mLayoutInflater.inflate(R.layout.popup_notification, null);
        LinearLayout layoutBg = (LinearLayout) popupNotify.findViewById(R.id.layout_bg);
        View line1 = popupNotify.findViewById(R.id.line1);
        View line2 = popupNotify.findViewById(R.id.line2);
        TextView tvHint = (TextView) popupNotify.findViewById(R.id.tv_hint);
        TextView okButton = (TextView) popupNotify.findViewById(R.id.download_clear_ok);
        TextView cancelButton = (TextView) popupNotify.findViewById(R.id.download_clear_cancel);

        tvHint.setText(getString(R.string.setting_activity_close_push_confirm));
        final Dialog notifyDialog = new Dialog(this, R.style.WeslyDialog);

        notifyDialog.setCanceledOnTouchOutside(true);
        if (AppGlobals.nightMode) {
            layoutBg.setBackgroundResource(R.drawable.getidentifycode_btn_down_night);
            line1.setBackgroundResource(R.color.split_line_night);
            line2.setBackgroundResource(R.color.split_line_night);
            tvHint.setTextColor(getResources().getColor(R.color.dialog_title_night));
            cancelButton.setTextColor(getResources().getColor(R.color.blue_night_dark));
            okButton.setTextColor(getResources().getColor(R.color.blue_night_dark));
        } else {
            layoutBg.setBackgroundResource(R.drawable.getidentifycode_btn_down);
            line1.setBackgroundResource(R.color.split_line_day);
            line2.setBackgroundResource(R.color.split_line_day);
            tvHint.setTextColor(getResources().getColor(R.color.dialog_title_day));
            cancelButton.setTextColor(getResources().getColor(R.color.blue_mockios_cancel));
            okButton.setTextColor(getResources().getColor(R.color.blue_mockios_cancel));
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
                // This dialog opens only when the toggle resolved to on, so negating the stored
                // value, with a default of true, stores false here.
                boolean setting = PrefUtils.getBoolean(ToastUtils.getContext(), "notify_toggle", true);

                PrefUtils.putBoolean(ToastUtils.getContext(), "notify_toggle", !setting);

                EventReporter.onEvent("11", "off");

                notifyToggleIcon.setImageDrawable(notifyOffIcon);
                // requestPushTag runs after false has been written, so updatePushTag unsubscribes
                // the versioned topic.
                if (DisplayUtils.isMiui(SettingActivity.this)) {
                    JPushHelper.getInstance(SettingActivity.this.mContext).stopJPush();
                    MiPushClient.unsubscribe(SettingActivity.this, AppConfig.jpTagOpen, null);
                    MiPushHelper.unsubscribeTopic(ToastUtils.getContext(), AppConfig.jpTagZhibo);
                    requestPushTag();
                } else {
                    JPushHelper.getInstance(SettingActivity.this.mContext).setCloseTagAndAlias();
                }
                PushStateHelper.setPushState(0);
            }
        });
        notifyDialog.setContentView(popupNotify);
        notifyDialog.show();
    }


    /**
     * Both buttons close the dialog. Only the right button then logs out, after the dialog is
     * already dismissed; any other view id is ignored.
     */
    private CommonDialog.DialogClickListener exitDialogListener =
            new CommonDialog.DialogClickListener() {
                @Override
                public void onDialogClickListener(int viewId) {
                    switch (viewId) {
                        case R.id.text_left:
                            dismissExitDialog();
                            break;
                        case R.id.text_right:
                            dismissExitDialog();
                            logout();
                            break;
                        default:
                            break;
                    }
                }
            };


    private void dismissExitDialog() {
        if (exitConfirmDialog != null) {
            exitConfirmDialog.disMiss();
        }
    }

    //修改登录密码对话框
    public void showResetPwdDialog() {
        // The account is masked before being shown in the dialog text. The reset screen opens only
        // on confirm.
        LoginInfo loginInfo = LoginHelper.getInstance(this).getLoginInfo(this);
        String phone = loginInfo.getAccount();
        StringBuilder sb = new StringBuilder(phone);
        // Accounts longer than nine characters have the six characters at indices 3 to 8 replaced
        // by six stars, so the length is kept. For example, "abcdefghijk" becomes "abc******jk",
        // while a nine-character account is shown unchanged.
        if (sb.length() > 9) {
            sb.replace(3, 9, "******");
        }
        final CommonHintDialog hintDialog = new CommonHintDialog(this, R.style.WeslyDialog);
        hintDialog.setTitle("修改登录密码");
        hintDialog.setContent(String.format(getResources().getString(R.string.send_reset_pwd_sms), sb.toString()));
        hintDialog.setCancelTxt(getResources().getString(R.string.cancel));
        hintDialog.setConfirmTxt(getResources().getString(R.string.confirm));
        hintDialog.setOnButtonClickListener(new CommonHintDialog.OnButtonClickListener() {
            @Override
            public void confirm() {
                hintDialog.dismiss();
                Intent intent = new Intent(SettingActivity.this, ResetPwdActivity.class);
                startActivity(intent);
            }

            @Override
            public void cancel() {
                hintDialog.dismiss();
            }
        });
        hintDialog.show();
    }

    /**
     * Asynchronously asks the push-tag service for this install's group, passing the sub-alias,
     * and applies the first returned group id through updatePushTag. The callback runs after the
     * preference has already been written by the toggle or the close dialog.
     */
    public void requestPushTag() {
        String subalias = AppInfoUtils.getSubAlias();
        ServiceGenerator.createService(ApiService.class).getTagInfo(AppConstants.pushTagUrl, subalias).enqueue(new Callback<GetTagInfo>() {
            @Override
            public void onResponse(Call<GetTagInfo> call, Response<GetTagInfo> response) {
                if (response != null) {
                    GetTagInfo getTagInfo = response.body();
                    // Only a body whose code is "0" and whose data list is non-empty is used, and
                    // entries after the first are ignored.
                    if (getTagInfo != null && "0".equals(getTagInfo.getCode())) {
                        List<GetTagInfo.DataBean> dataBeanList = getTagInfo.getData();
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            GetTagInfo.DataBean dataBean = dataBeanList.get(0);
                            if (dataBean != null) {
                                String pushTag = dataBean.getQid_group_id();

                                updatePushTag(pushTag);
                            }
                        }
                    }
                }
            }

            // Failures are dropped, so the versioned topic is simply left unchanged.
            @Override
            public void onFailure(Call<GetTagInfo> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a versioned topic from the server group and subscribes or unsubscribes it according
     * to the stored push choice. An empty or null group does nothing.
     */
    private void updatePushTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            // The dots in the version become underscores, so a version a.b.c with group g gives
            // jpTagOpenNew + "a_b_c__g".
            String appVcode = AppInfoUtils.getAppVersion().replace('.', '_');
            tag = AppConfig.jpTagOpenNew + appVcode + "__" + tag;

            boolean setting = false;
            // The default here is true, so with no stored choice the topic is subscribed.
            setting = PrefUtils.getBoolean(ToastUtils.getContext(), "notify_toggle", true);

            if (!setting) {
                MiPushHelper.unsubscribeTopic(ToastUtils.getContext(), tag);
            } else {
                MiPushHelper.subscribeTopic(ToastUtils.getContext(), tag);
            }
        }
    }
}
