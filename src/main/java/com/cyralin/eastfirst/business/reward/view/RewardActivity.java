/*
 * Runs the screen for tipping a content author: it shows the author's header, a choice of preset
 * or custom amount, a payment option and an optional subscribe box. onCreate sets the theme,
 * inflates the layout, initialises ToastUtils, then binds views, configures payment and attaches
 * listeners in that order. setupPayment creates the RewardPresenter and asks it for the author's
 * centre info, which comes back through onCentreInfoLoaded. The reward button click reads the
 * amount and pay type from the two RadioButtonControler groups and hands them to the presenter.
 * The presenter reports the outcome through the RewardCallback methods, which show a toast and, on
 * success, close the screen.
 */
package com.cyralin.eastfirst.business.reward.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;
import com.nineoldandroids.view.ViewHelper;
import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.eastlive.pay.LivePayHelper;
import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkCentreInfoData;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.business.reward.presenter.RewardPresenter;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.RadioButtonControler;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.ActivityUtils;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏
 */

public class RewardActivity extends BaseActivity implements View.OnClickListener,RewardCallback {

    //title
    private TitleBar titleBar;

    //根页面
    private View rootView;

    //用户信息布局
    private RelativeLayout userInfoLayout ;

    //用户信息相关
    private ImageView userImage;
    private TextView myRewardText;
    private TextView nameText;
    private TextView explainText;
    private View userInfoView;

    //支付部分
    private View paymentView;
    private RelativeLayout alipayLayout,wechatLayout;
    private View paymentLine;//两种支付方式之间的分割线
    private RadioButton alipayRadio,wechatRadio;
    private ImageView wechatIcon,alipayIcon;
    /**
     * Keeps the two payment radios mutually exclusive; selectedPayType asks it which one is
     * checked.
     */
    private RadioButtonControler paymentController;

    private View rewardPayView;

    //打赏按钮
    private Button rewardButton;

    //订阅
    private CheckBox subscribeCheckBox;
    private RelativeLayout subscribeLayout;
    private TextView subscribeText;

    //选择打赏金额部分
    private View chooseMoneyView;
    private RadioButton moneyOneRadio,moneyTwoRadio,moneyThreeRadio,moneyFourRadio,moneyFiveRadio;
    private EditText moneyEdit;
    /**
     * Filled in bindViews in the same order as the ids cb_choose_money_1..5, which selectedAmount
     * maps to 2, 5, 10, 50 and 100.
     */
    private List<RadioButton> moneyRadios = new ArrayList<>();//金额radiogroup

    /**
     * Groups the five preset radios; when none is checked, selectedAmount falls back to the custom
     * text field.
     */
    private RadioButtonControler moneyController;//金额选择

    //其他
    private InputMethodManager inputMethodManager;//软键盘管理
    private RewardPresenter presenter;
    /**
     * Supplies the author uid for loadCentreInfo and subscribe, and is passed whole to
     * presenter.reward.
     */
    private TopNewsInfo topNewsInfo;//用它来获取值
    /**
     * Set from selectedAmount on each reward click; 0 means no valid amount was chosen and the
     * click is abandoned.
     */
    private int rewardAmount;
    /**
     * 1 selects the alipay option and 2 the wechat option; setupPayment may change it, and it is
     * re-read from the radios at click time only when both options are shown.
     */
    private int payType = 1;//默认支付宝，
    /**
     * Updated only by onCentreInfoLoaded; it stops a second subscribe request and controls whether
     * the subscribe row is shown.
     */
    private boolean subscribed = false;//默认false（没有订阅）;
    /**
     * Both are filled once by detectPaymentSupport and decide which payment rows setupPayment
     * hides.
     */
    private boolean livePayEnabled, wechatInstalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before the layout is inflated so that the inflated views resolve their
        // attributes against the day or night style.
        if (AppGlobals.nightMode)
            setTheme(R.style.account_parent_night);
        else
            setTheme(R.style.account_parent_day);

        rootView = LayoutInflater.from(this).inflate(R.layout.activity_reward,null);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        setContentView(rootView);
        // Must run before setupPayment, because isWechatInstalled and the toast callbacks reach
        // the context through ToastUtils.getContext.
        ToastUtils.init(this);
        // Views must be bound before setupPayment builds a controller over alipayRadio and
        // wechatRadio, and before setListeners attaches to them.
        bindViews();
        setupPayment();
        setListeners();
    }

    /**
     * Called from onResume rather than onCreate, so the colours are refreshed whenever the screen
     * returns to the front, for example after the night mode flag changes.
     */
    private void applyTheme() {
        Resources mResources = getResources();
        titleBar.updateNightView();
        // The loop resets all five presets to the neutral style first; moneyTwoRadio is recoloured
        // further down, so that later line must stay after this call or its accent would be
        // overwritten.
        applyRadioTheme(moneyRadios);

        if (AppGlobals.nightMode){
            rootView.setBackgroundColor(mResources.getColor(R.color.layout_bg_night_color));
            userInfoLayout.setBackgroundColor(mResources.getColor(R.color.layout_bg_night_color));
            myRewardText.setTextColor(mResources.getColor(R.color.text_night_color_one));
            myRewardText.setBackgroundResource(R.drawable.bg_text_myreward_night);
            nameText.setTextColor(mResources.getColor(R.color.text_night_color_one));
            explainText.setTextColor(mResources.getColor(R.color.text_night_color_two));

            paymentView.setBackgroundColor(mResources.getColor(R.color.layout_partbg_night_color));

            chooseMoneyView.setBackgroundColor(mResources.getColor(R.color.layout_partbg_night_color));
            moneyEdit.setBackgroundResource(R.drawable.bg_button_money_not_selected_night);
            moneyEdit.setHintTextColor(mResources.getColor(R.color.text_night_color_one));

            rewardPayView.setBackgroundColor(mResources.getColor(R.color.layout_bg_night_color));
            alipayIcon.setImageResource(R.drawable.payment_zfb_3x_night);
            wechatIcon.setImageResource(R.drawable.payment_wx_3x_night);
            paymentLine.setBackgroundColor(mResources.getColor(R.color.night_line));
            alipayLayout.setBackgroundColor(mResources.getColor(R.color.layout_partbg_night_color));
            wechatLayout.setBackgroundColor(mResources.getColor(R.color.layout_partbg_night_color));
            alipayRadio.setButtonDrawable(R.drawable.radio_button_payment_selection_night);
            wechatRadio.setButtonDrawable(R.drawable.radio_button_payment_selection_night);
            rewardButton.setBackgroundResource(R.drawable.bg_btn_reward_shape_night);
            // Gives the second preset the accent text colour on top of the neutral colour applied
            // by applyRadioTheme.
            moneyTwoRadio.setTextColor(mResources.getColor(R.color.blue_night));
            subscribeCheckBox.setButtonDrawable(R.drawable.checkbox_reward_subscribe_night);
            subscribeText.setTextColor(mResources.getColor(R.color.text_night_color_two));

            // Dims the avatar in night mode; the day branch restores full opacity so switching
            // back undoes it.
            ViewHelper.setAlpha(userImage, 0.8f);
        }else {
            rootView.setBackgroundColor(mResources.getColor(R.color.color_f4f4f4));
            userInfoLayout.setBackgroundColor(mResources.getColor(R.color.main_red_day));
            myRewardText.setTextColor(mResources.getColor(R.color.white));
            myRewardText.setBackgroundResource(R.drawable.bg_text_myreward);
            nameText.setTextColor(mResources.getColor(R.color.white));
            explainText.setTextColor(mResources.getColor(R.color.white));

            paymentView.setBackgroundColor(mResources.getColor(R.color.white));

            chooseMoneyView.setBackgroundColor(mResources.getColor(R.color.white));
            moneyEdit.setBackgroundResource(R.drawable.bg_button_money_not_selected);
            moneyEdit.setHintTextColor(mResources.getColor(R.color.bg_radiogroup_night));

            rewardPayView.setBackgroundColor(mResources.getColor(R.color.color_f4f4f4));
            alipayIcon.setImageResource(R.drawable.payment_zfb_3x);
            wechatIcon.setImageResource(R.drawable.payment_wx_3x);
            paymentLine.setBackgroundColor(mResources.getColor(R.color.line_color));
            alipayLayout.setBackgroundColor(mResources.getColor(R.color.config_text_color_selected));
            wechatLayout.setBackgroundColor(mResources.getColor(R.color.config_text_color_selected));
            alipayRadio.setButtonDrawable(R.drawable.radio_button_payment_selection);
            wechatRadio.setButtonDrawable(R.drawable.radio_button_payment_selection);
            rewardButton.setBackgroundResource(R.drawable.bg_btn_reward_shape);
            moneyTwoRadio.setTextColor(mResources.getColor(R.color.main_red_day));
            subscribeCheckBox.setButtonDrawable(R.drawable.checkbox_reward_subscribe);
            subscribeText.setTextColor(mResources.getColor(R.color.font_list_item_title_day1));

            ViewHelper.setAlpha(userImage, 1.0f);
        }
    }

    /**
     * Applies only the neutral text colour and background to each radio in the list; it does not
     * look at the checked state.
     */
    private void applyRadioTheme(List<RadioButton> list) {

        Resources mResources = getResources();
        for (RadioButton radioButton : list){
            if (AppGlobals.nightMode) {
                radioButton.setTextColor(mResources.getColor(R.color.text_night_color_one));
                radioButton.setBackgroundResource(R.drawable.bg_pay_button_night);
            } else {
                radioButton.setTextColor(mResources.getColor(R.color.ziti_night));
                radioButton.setBackgroundResource(R.drawable.bg_pay_button);
            }
        }
    }

    /**
     * Must run after bindViews and before setListeners: it builds the payment controller, starts
     * the header load, and hides whichever payment row cannot be used.
     */
    public  void setupPayment() {
        presenter = new RewardPresenter(this,this);
        paymentController = new RadioButtonControler(new RadioButton[]{alipayRadio,wechatRadio});
        // The launching intent must carry a TopNewsInfo under this key; its uid is used
        // immediately for the header request.
        topNewsInfo = (TopNewsInfo) getIntent().getSerializableExtra("topNewInfo");
        presenter.loadCentreInfo(topNewsInfo.getDfh_uid());
        detectPaymentSupport();
        // Case table: neither wechat nor live pay leaves only alipay (type 1); wechat without live
        // pay leaves only wechat (type 2, radio pre-checked); live pay without wechat leaves only
        // alipay (type 1). With both available, nothing is hidden and the type is read from the
        // radios when the button is clicked.
        if (!wechatInstalled && !livePayEnabled){
            wechatLayout.setVisibility(View.GONE);
            payType = 1;
        } else if (wechatInstalled && !livePayEnabled){
            alipayLayout.setVisibility(View.GONE);
            payType = 2;
            // Clears any default check in the pair before checking wechat, so the controller
            // reports wechat as selected.
            paymentController.clearChecked();
            wechatRadio.setChecked(true);
        } else if (!wechatInstalled && livePayEnabled){
            payType = 1;
            wechatLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the header, payment, subscribe and amount sections, then searches the child views
     * inside each section's container.
     */
    public  void bindViews() {

        //用户信息
        userInfoView = findViewById(R.id.user_info);
        userInfoLayout = (RelativeLayout) userInfoView.findViewById(R.id.rl_userinfo);

        userImage = (ImageView) userInfoView.findViewById(R.id.iv_reward_usr_image);
        myRewardText = (TextView) userInfoView.findViewById(R.id.tv_east_my_reward);
        nameText = (TextView) userInfoView.findViewById(R.id.tv_east_name);
        explainText = (TextView) userInfoView.findViewById(R.id.tv_east_explain);

        paymentView = findViewById(R.id.payment);
        alipayLayout = (RelativeLayout) paymentView.findViewById(R.id.relativeLayout_alipay);
        wechatLayout = (RelativeLayout) paymentView.findViewById(R.id.relativeLayout_wechat);
        paymentLine = paymentView.findViewById(R.id.payment_line);
        alipayRadio = (RadioButton) paymentView.findViewById(R.id.radioButton_alipay);
        wechatRadio = (RadioButton) paymentView.findViewById(R.id.radioButton_wechat);
        wechatIcon = (ImageView) paymentView.findViewById(R.id.imageView_wx);
        alipayIcon = (ImageView) paymentView.findViewById(R.id.imageView_alipay);

        rewardPayView = findViewById(R.id.view_reward_pay);
        rewardButton = (Button) this.findViewById(R.id.btn_east_reward);

        subscribeCheckBox = (CheckBox) this.findViewById(R.id.cb_east_subcribe);
        subscribeText = (TextView) this.findViewById(R.id.tv_east_subscribe);


        chooseMoneyView = findViewById(R.id.choose_money);
        moneyOneRadio = (RadioButton) chooseMoneyView.findViewById(R.id.cb_choose_money_1);
        moneyTwoRadio = (RadioButton) chooseMoneyView.findViewById(R.id.cb_choose_money_2);
        moneyThreeRadio = (RadioButton) chooseMoneyView.findViewById(R.id.cb_choose_money_3);
        moneyFourRadio = (RadioButton) chooseMoneyView.findViewById(R.id.cb_choose_money_4);
        moneyFiveRadio = (RadioButton) chooseMoneyView.findViewById(R.id.cb_choose_money_5);

        subscribeLayout = (RelativeLayout) this.findViewById(R.id.rl_subscribe);

        moneyRadios.add(moneyOneRadio);
        moneyRadios.add(moneyTwoRadio);
        moneyRadios.add(moneyThreeRadio);
        moneyRadios.add(moneyFourRadio);
        moneyRadios.add(moneyFiveRadio);
        moneyEdit = (EditText) chooseMoneyView.findViewById(R.id.et_money);

        // Built only after all five radios are in the list, so the controller sees the full preset
        // group.
        moneyController = new RadioButtonControler(moneyRadios);
        //title部分
        initTitleBar();
    }

    private void detectPaymentSupport() {
        livePayEnabled = isLivePayEnabled();
        wechatInstalled = isWechatInstalled();
    }

    /**
     * Walks the full installed-package list and stops at the first entry whose name matches the
     * literal; a null list yields false.
     */
    private boolean isWechatInstalled() {
        boolean result = false;
        PackageManager packageManager = ToastUtils.getContext().getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String packName = packageInfoList.get(i).packageName;
                if (packName.equals("com.tencent.mm")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private boolean isLivePayEnabled() {
        return LivePayHelper.isPayAvailable();
    }

    /**
     * The left button follows normal back navigation, while the second button, labelled close,
     * finishes the activity through ActivityUtils.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        titleBar.showLeftSecondBtn(true);
        titleBar.setLeftSecondBtnText("关闭");
        titleBar.setLeftSecondBtnOnClickListener(new TitleBar.LeftSecondBtnOnClickListener() {
            @Override
            public void onClick() {
                ActivityUtils.finishActivity(RewardActivity.this);
            }
        });
        titleBar.showBottomDivider(false);

    }

    /**
     * Wires the click handler shared by onClick, the preset check listeners, and the focus and
     * text watchers that keep the custom field and the button style in step.
     */
    public  void setListeners() {

        myRewardText.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        moneyEdit.setOnClickListener(this);

        setMoneyCheckListeners(moneyRadios);

        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);

        // Swaps the hint between the 1–200 range prompt while the field is focused and the
        // other-amount label when it is not.
        moneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                EditText moneyEdit = (EditText) v;
                Resources mResources = getResources();
                if(hasFocus){
                    moneyEdit.setHint("¥1-200");
                    if (AppGlobals.nightMode)
                    moneyEdit.setHintTextColor(mResources.getColor(R.color.blue_night));
                    else
                    moneyEdit.setHintTextColor(Color.parseColor("#faafb1"));
                    // While the focused field is still empty the button shows the unavailable
                    // style; afterTextChanged restores the normal style once text appears.
                    rewardButton.setBackgroundResource(R.drawable.bg_btn_reward_shape_cannot);
                }else{
                    moneyEdit.setHint("其他金额");
                    if (AppGlobals.nightMode)
                        moneyEdit.setHintTextColor(mResources.getColor(R.color.text_night_color_one));
                    else
                        moneyEdit.setHintTextColor(mResources.getColor(R.color.black));
                }
            }
        });

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text means no custom amount, so the button goes back to the unavailable
                // style; any other text restores the day or night style.
                if (s.toString().equals(""))
                    rewardButton.setBackgroundResource(R.drawable.bg_btn_reward_shape_cannot);
                else if (AppGlobals.nightMode)
                    rewardButton.setBackgroundResource(R.drawable.bg_btn_reward_shape_night);
                else
                    rewardButton.setBackgroundResource(R.drawable.bg_btn_reward_shape);

            }
        });
    }

    /**
     * Makes presets and the custom field exclusive: checking a preset empties and locks the field,
     * and the et_money click in onClick clears the presets and unlocks it again.
     */
    private void setMoneyCheckListeners(List<RadioButton> list) {

        for (RadioButton radioButton : list) {
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    RadioButton radioButton = (RadioButton) buttonView;
                    Resources mResources = getResources();
                    if (isChecked) {
                        // Focus is cleared and the field made non-focusable before its text is
                        // emptied, so a later tap goes through onClick, which clears the presets
                        // again.
                        moneyEdit.clearFocus();
                        moneyEdit.setFocusable(false);
                        inputMethodManager.hideSoftInputFromWindow(radioButton.getWindowToken(), 0);
                        // Emptying the text fires afterTextChanged; the button background set just
                        // below then replaces the unavailable style that change applies.
                        moneyEdit.setText("");
                        moneyEdit.setHint("其他金额");
                        if (AppGlobals.nightMode) {
                            radioButton.setTextColor(mResources.getColor(R.color.blue_night));
                            moneyEdit.setHintTextColor(mResources.getColor(R.color.text_night_color_one));
                            rewardButton.setBackgroundResource(R.drawable.bg_btn_reward_shape_night);
                            moneyEdit.setBackgroundResource(R.drawable.bg_button_money_not_selected_night);
                        } else {
                            radioButton.setTextColor(mResources.getColor(R.color.main_red_day));
                            moneyEdit.setHintTextColor(mResources.getColor(R.color.black));
                            rewardButton.setBackgroundResource(R.drawable.bg_btn_reward_shape);
                            moneyEdit.setBackgroundResource(R.drawable.bg_button_money_not_selected);
                        }
                    } else
                        if (AppGlobals.nightMode)
                        radioButton.setTextColor(mResources.getColor(R.color.text_night_color_one));
                        else
                        radioButton.setTextColor(mResources.getColor(R.color.black));

                }
            });
        }


    }


    /**
     * The success and failure callbacks, and onEmpty, wrap their toast in
     * ToastUtils.runOnUiThread; success also finishes the activity.
     */
    @Override
    public void onRewardSuccess() {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MToast.makeText(ToastUtils.getContext(), ToastUtils.getString(R.string.reward_success), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onRewardFailed() {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MToast.makeText(ToastUtils.getContext(), ToastUtils.getString(R.string.reward_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onEmpty() {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MToast.makeText(ToastUtils.getContext(), ToastUtils.getString(R.string.reward_unsure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNetworkError() {
        // Unlike the other callbacks, this one shows its toast directly without posting it through
        // ToastUtils.runOnUiThread.
        MToast.makeText(ToastUtils.getContext(),ToastUtils.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the header from the presenter's result; the description line is hidden when the
     * description is null or empty.
     */
    @Override
    public void onCentreInfoLoaded(EastMarkCentreInfoData info) {
        nameText.setText(info.getName());
        if (info.getDfhdesc() != null && !"".equals(info.getDfhdesc()))
            explainText.setText(info.getDfhdesc());
        else explainText.setVisibility(View.GONE);
        ImageLoader.loadImage(this, userImage, info.getImg(), R.drawable.headicon_default);
        subscribeText.setText("同时订阅" + info.getName());

        // Only the values 0 and 1 change the flag; any other value leaves the previous state.
        if (info.getIsdy() == 0)
            subscribed = false;
        else if (info.getIsdy() == 1)
            subscribed = true;

        // Only the not-subscribed case touches the row, making it visible; otherwise it keeps
        // whatever visibility the layout gives it.
        if (!subscribed)
            subscribeLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Handles every view registered with this as its click listener in setListeners; ids not
     * listed fall through to the empty default.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_east_reward:
                // With no network the click is dropped silently before any amount validation or
                // toast.
                if (!NetworkUtils.isNetworkAvailable())
                    return;
                rewardAmount = selectedAmount();
                // selectedAmount has already shown the reason when it returns 0, so returning here
                // only stops the request.
                if (rewardAmount == 0)
                    return;
                // Subscribes only when the box is ticked and the author is not already followed,
                // before the reward request is made.
                if (subscribeCheckBox.isChecked() && !subscribed)
                    presenter.subscribe(topNewsInfo.getDfh_uid());
                // When only one payment row is visible, the value set in setupPayment is used and
                // the radios are not consulted.
                if (livePayEnabled && wechatInstalled)
                payType = selectedPayType();
                presenter.reward(topNewsInfo, "", payType, rewardAmount);
                break;


            // The whole row toggles the checkbox, so a tap anywhere in it flips the subscribe
            // choice.
            case R.id.rl_subscribe:
                subscribeCheckBox.setChecked(!subscribeCheckBox.isChecked());
                break;

            // Tapping a row checks its radio through the controller, which clears the other one
            // first.
            case R.id.relativeLayout_alipay:
                paymentController.clearChecked();
                alipayRadio.setChecked(true);
                break;

            case R.id.relativeLayout_wechat:
                paymentController.clearChecked();
                wechatRadio.setChecked(true);
                break;

            case R.id.tv_east_my_reward:
                EventReporter.onEvent("280",null);
                startActivity(new Intent(this, RewardRecordActivity.class));
                break;

            // Choosing a custom amount clears every preset and makes the field focusable again,
            // because a preset check made it non-focusable.
            case R.id.et_money:
                moneyController.clearChecked();
                moneyEdit.setFocusable(true);
                moneyEdit.setFocusableInTouchMode(true);
                moneyEdit.requestFocus();
                // The keyboard is requested only after focus has been granted; the field must hold
                // focus for it to attach to the input.
                inputMethodManager.showSoftInput(v,0);

                if (AppGlobals.nightMode){
                    moneyEdit.setBackgroundResource(R.drawable.bg_customer_money_selected_night);
                    moneyEdit.setTextColor(getResources().getColor(R.color.bnt_bule_night_color));
                }else {
                    moneyEdit.setBackgroundResource(R.drawable.bg_customer_money_selected);
                    moneyEdit.setTextColor(getResources().getColor(R.color.main_red_day));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns 2 only when the wechat radio is the selected button; no selection or any other
     * button maps to 1.
     */
    private int selectedPayType() {

        RadioButton radioButton = paymentController.getSelectedButton();
        if (radioButton == null)
            return 1;
        else if (radioButton == alipayRadio)
            return 1;
        else if (radioButton == wechatRadio)
            return 2;
        else return 1;
    }


    /**
     * A checked preset wins over the text field; otherwise the text is validated and 0 is returned
     * for any rejected input after a toast explains why.
     */
    private int selectedAmount() {

        int amount = 0;

        RadioButton radioButton = moneyController.getSelectedButton();

        if (radioButton != null){
            switch (radioButton.getId()){
                // The ids map to fixed amounts, e.g. the third preset checked returns 10 and the
                // text field is not read.
                case R.id.cb_choose_money_1:
                    amount = 2;
                    break;

                case R.id.cb_choose_money_2:
                    amount = 5;
                    break;

                case R.id.cb_choose_money_3:
                    amount = 10;
                    break;

                case R.id.cb_choose_money_4:
                    amount = 50;
                    break;

                case R.id.cb_choose_money_5:
                    amount = 100;
                    break;
            }
        } else {
            // An empty field shows the enter-amount toast and leaves amount at 0.
            String text = moneyEdit.getText().toString();
            if (text.equals(""))
                MToast.makeText(this,"请输入金额",Toast.LENGTH_SHORT).show();
            else {
                // Any text containing a decimal point, e.g. "5.5", is rejected before parsing with
                // the whole-number toast.
                if (text.contains(".")){
                    MToast.makeText(this,"金额需为整数",Toast.LENGTH_SHORT).show();
                    return amount;
                }
                amount = Integer.parseInt(text);
                // The accepted range is 1 to 200 inclusive; "250" parses to 250, fails the check
                // and is reset to 0.
                if (amount > 200 || amount < 1){
                    MToast.makeText(this,"请输入1-200的整数",Toast.LENGTH_SHORT).show();
                    amount = 0;
                }
            }

        }
        return amount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is checked for null before resume is forwarded to it.
        if (presenter != null)
            presenter.resume();
        // Re-applies day or night colours each time the screen becomes visible.
        applyTheme();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen goes to the background, so it is not left open
        // over the next screen.
        inputMethodManager.hideSoftInputFromWindow(moneyEdit.getWindowToken(),0);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the presenter when one was created.
        if (presenter != null)
            presenter.destroy();
    }
}
