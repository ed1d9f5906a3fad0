/*
 * Shows the signed-in user's invitation rewards and lets them claim them. loadInviteData fetches
 * the invite-friend bonus data through GetInviteFriendBonusModel, and inviteBonusCallback fills in
 * the commission figures and three present tiers and decides which claim buttons are clickable.
 * The numbers it parses (current and minimum bonus, active invite count, tier thresholds and
 * statuses, tier invitation strings) are kept in fields that the click handlers and the claim
 * callbacks read later, so they hold real values only after that first response. Claim clicks go
 * to requestBonus or requestGiftBag, and their callbacks update the matching button. The rule
 * links decode base64 HTML from the response and open it in IntegralActivity. One lazily created
 * progress dialog is shared by every request and dismissed in each callback.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.GetBonusEntity;
import com.cyralin.eastfirst.common.domain.model.GetGiftBagEntity;
import com.cyralin.eastfirst.common.domain.model.GetInviteFriendBonusModel;
import com.cyralin.eastfirst.common.domain.model.InviteFriendBonusEntity;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.domain.model.Present;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialog;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for the two rule texts and the five buttons, dispatching on
 * view id in onClick; tab switching has its own anonymous RadioGroup listener set in initViews.
 */
public class InviteRewardsActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    private TitleBar titleBar;
    private TextView titleText;
    private TextView nicknameText;
    private TextView totalNumberText;
    private TextView integralNumberText;
    private TextView integralText;
    private TextView earnMoneyText;
    private TextView invitePeopleNumText;
    private TextView fiftyText;
    private TextView twoHundredFiftyText;
    private TextView fiveHundredText;
    private TextView rewardsRuleText;
    private TextView divideRewardsRuleText;
    private Button divideRewardDetailsButton;
    private Button getButton;
    private Button fiftyGetButton;
    private Button twoHundredFiftyGetButton;
    private Button fiveHundredGetButton;
    private ImageView leftBackImage;
    private ImageView userImage;
    private RadioGroup tabRadioGroup;
    private RadioButton divideRewardRadio;
    private RadioButton giftBagRadio;
    private View leftLineView;
    private View rightLineView;
    private View divideRewardIntroView;
    private View giftBagIntroView;
    /**
     * Last response body from the invite-bonus request; null until a response with a body arrives,
     * which is why the rule-text clicks check it before reading it.
     */
    private InviteFriendBonusEntity bonusEntity;
    private LoginInfo loginInfo;
    private WProgressDialog progressDialog;
    private Dialog promptDialog;
    private Button knowButton;
    private TextView dialogFontOneText;
    private TextView dialogFontTwoText;
    /**
     * Integers parsed from the response strings. They start at 0, and a failed parse leaves the
     * value from before that parse, so the button checks in inviteBonusCallback then compare
     * against those values.
     */
    private int successActiveNum;
    private int presentInvitationCount;
    private int secondInvitationCount;
    private int thirdInvitationCount;
    private int currentIntegral;
    private int minTakeBonus;
    private String successActiveNums;
    /**
     * Raw tier invitation strings from present_list; requestGiftBag sends them back unchanged as
     * the gift bag parameter for tiers 0, 1 and 2.
     */
    private String presentInvitationNum;
    private String secondPresentInvitationNum;
    private String thirdPresentInvitationNum;
    private String presentBonus;
    private String secondPresentBonus;
    private String thirdPresentBonus;
    private String integralValue;
    /**
     * Tier claim status as parsed from taked_status: 1 makes the tier button clickable with the
     * get label, 2 shows yet_get, 0 shows no_get; any other value leaves the button as it was.
     */
    private int presentTakedStatus;
    private int secondTakedStatus;
    private int thirdTakedStatus;

    /**
     * The theme is set before setContentView so the inflated layout picks up the night or day
     * style. ToastUtils is initialised before any of its getColor calls below. The views must
     * exist before updateTabTheme, loadInviteData (which writes the nickname and avatar) and
     * dimAvatar run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppGlobals.nightMode) {
            setTheme(R.style.night_invite);
        } else {
            setTheme(R.style.day_invite);
        }
        ToastUtils.init(this);
        setContentView(R.layout.activity_invite_bonus);
        initViews();
        updateTabTheme();
        loadInviteData();
        dimAvatar();
    }

    /**
     * Binds every view field once; the other methods assume these fields are non-null.
     */
    private void initViews() {
        initTitleBar();

        titleText = (TextView) findViewById(R.id.text_titlebar_title);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        totalNumberText = (TextView) findViewById(R.id.tv_total_number);
        integralNumberText = (TextView) findViewById(R.id.text_integral_number);
        integralText = (TextView) findViewById(R.id.text_integral);
        earnMoneyText = (TextView) findViewById(R.id.tv_earn_money);
        invitePeopleNumText = (TextView) findViewById(R.id.tv_invite_penplenumber);
        fiftyText = (TextView) findViewById(R.id.tv_fifty);
        twoHundredFiftyText = (TextView) findViewById(R.id.tv_two_hundred_and_fifty);
        fiveHundredText = (TextView) findViewById(R.id.tv_five_hundred);
        rewardsRuleText = (TextView) findViewById(R.id.tv_rewards_rule);
        divideRewardsRuleText = (TextView) findViewById(R.id.tv_divide_rewards_rule);
        leftBackImage = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
        userImage = (ImageView) findViewById(R.id.iv_usr_image);
        tabRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_bar);
        divideRewardRadio = (RadioButton) findViewById(R.id.radio_divide_reward);
        giftBagRadio = (RadioButton) findViewById(R.id.radio_giftbag);
        leftLineView = findViewById(R.id.line_bottom_lefttwo);
        rightLineView = findViewById(R.id.line_bottom_rightone);
        divideRewardIntroView = findViewById(R.id.introduce_invite_divide_reward);
        giftBagIntroView = findViewById(R.id.introduce_invite_giftbag);
        getButton = (Button) findViewById(R.id.btn_get);
        divideRewardDetailsButton = (Button) findViewById(R.id.btn_divide_reward_details);
        fiftyGetButton = (Button) findViewById(R.id.btn_fifty_get);
        twoHundredFiftyGetButton = (Button) findViewById(R.id.btn_twohundredfifty_get);
        fiveHundredGetButton = (Button) findViewById(R.id.btn_fivehundred_get);

        // All seven of these go to this activity's onClick, which tells them apart by id.
        rewardsRuleText.setOnClickListener(this);
        divideRewardsRuleText.setOnClickListener(this);
        divideRewardDetailsButton.setOnClickListener(this);
        getButton.setOnClickListener(this);
        fiftyGetButton.setOnClickListener(this);
        twoHundredFiftyGetButton.setOnClickListener(this);
        fiveHundredGetButton.setOnClickListener(this);

        // Switching tabs swaps which intro view is visible and recolours the two radio labels and
        // their underlines. In night mode both labels use text_color6 and the inactive underline
        // is painted layout_bg_night_color. In day mode the active label and underline use
        // text_color2, the inactive label uses text_color, and the inactive underline is painted
        // bg_pager. Each branch also reports its fixed event id with a null second argument.
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //瓜分调换
                    case R.id.radio_divide_reward:
                        EventReporter.onEvent("98", null);
                        if (AppGlobals.nightMode) {
                            divideRewardIntroView.setVisibility(View.VISIBLE);
                            giftBagIntroView.setVisibility(View.GONE);
                            divideRewardRadio.setTextColor(ToastUtils.getColor(R.color.text_color6));
                            leftLineView.setBackgroundColor(ToastUtils.getColor(R.color.text_color6));
                            giftBagRadio.setTextColor(ToastUtils.getColor(R.color.text_color6));
                            rightLineView.setBackgroundColor(ToastUtils.getColor(R.color.layout_bg_night_color));
                        } else {
                            divideRewardIntroView.setVisibility(View.VISIBLE);
                            giftBagIntroView.setVisibility(View.GONE);
                            divideRewardRadio.setTextColor(ToastUtils.getColor(R.color.text_color2));
                            leftLineView.setBackgroundColor(ToastUtils.getColor(R.color.text_color2));
                            giftBagRadio.setTextColor(ToastUtils.getColor(R.color.text_color));
                            rightLineView.setBackgroundColor(ToastUtils.getColor(R.color.bg_pager));
                        }

                        break;
                    //礼包
                    case R.id.radio_giftbag:
                        EventReporter.onEvent("99", null);
                        if (AppGlobals.nightMode) {
                            divideRewardIntroView.setVisibility(View.GONE);
                            giftBagIntroView.setVisibility(View.VISIBLE);
                            divideRewardRadio.setTextColor(ToastUtils.getColor(R.color.text_color6));
                            leftLineView.setBackgroundColor(ToastUtils.getColor(R.color.layout_bg_night_color));
                            giftBagRadio.setTextColor(ToastUtils.getColor(R.color.text_color6));
                            rightLineView.setBackgroundColor(ToastUtils.getColor(R.color.text_color6));
                        } else {
                            divideRewardIntroView.setVisibility(View.GONE);
                            giftBagIntroView.setVisibility(View.VISIBLE);
                            divideRewardRadio.setTextColor(ToastUtils.getColor(R.color.text_color));
                            leftLineView.setBackgroundColor(ToastUtils.getColor(R.color.bg_pager));
                            giftBagRadio.setTextColor(ToastUtils.getColor(R.color.text_color2));
                            rightLineView.setBackgroundColor(ToastUtils.getColor(R.color.text_color2));
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The title comes from the invite_rewards string, and the left button simply finishes the
     * activity.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.invite_rewards));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.showLeftSecondBtn(true);
    }

    /**
     * Sets the opening state to match the divide-reward tab: its intro visible, the gift bag intro
     * gone. It only recolours the divide-reward label and left underline, so the gift bag label
     * and right underline keep their layout colours until a tab is switched.
     */
    public void updateTabTheme() {
        if (AppGlobals.nightMode) {
            divideRewardRadio.setTextColor(ToastUtils.getColor(R.color.text_color6));
            leftLineView.setBackgroundColor(ToastUtils.getColor(R.color.text_color6));
            divideRewardIntroView.setVisibility(View.VISIBLE);
            giftBagIntroView.setVisibility(View.GONE);
        } else {
            divideRewardRadio.setTextColor(ToastUtils.getColor(R.color.text_color2));
            leftLineView.setBackgroundColor(ToastUtils.getColor(R.color.text_color2));
            divideRewardIntroView.setVisibility(View.VISIBLE);
            giftBagIntroView.setVisibility(View.GONE);
        }
    }

    //获取礼包提示弹
    private void showPromptDialog(String fontOne, String fontTwo) {
        // The dialog and its three views are built once and reused; each call only replaces the
        // two texts before showing.
        if (promptDialog == null) {
            promptDialog = new Dialog(this, R.style.get_dialog_style);
            // The dialog window is made fullscreen and centred before its layout is set.
            promptDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            promptDialog.getWindow().setGravity(Gravity.CENTER);
            promptDialog.setContentView(R.layout.dialog_prompt);
            knowButton = (Button) promptDialog.findViewById(R.id.btn_know);
            dialogFontOneText = (TextView) promptDialog.findViewById(R.id.tv_fontone);
            dialogFontTwoText = (TextView) promptDialog.findViewById(R.id.tv_fonttwo);
        }
        dialogFontOneText.setText(fontOne);
        dialogFontTwoText.setText(fontTwo);
        promptDialog.show();
        // The listener is attached again on every call and replaces the earlier one; each only
        // dismisses the shared dialog.
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
    }

    public void loadInviteData() {
        // Without login info the request goes out with account id "0", and the nickname and avatar
        // keep their layout defaults.
        String accid = "0";
        LoginHelper loginHelper = LoginHelper.getInstance(this);
        loginInfo = loginHelper.getLoginInfo(this);
        if (loginInfo != null) {
            String nickname = loginInfo.getNickname();
            // An empty nickname keeps whatever text the layout already shows.
            if (!TextUtils.isEmpty(nickname)) {
                nicknameText.setText(nickname);
            }
            loginInfo.getFigureurl();
            loginHelper.loadAvatar(userImage, loginInfo);
            accid = loginInfo.getAccid();
        }
        // One progress dialog instance is shared with requestBonus and requestGiftBag, so
        // whichever callback runs dismisses it.
        if (progressDialog == null) {
            progressDialog = WProgressDialog.createDialog(this);
        }
        progressDialog.show();
        new GetInviteFriendBonusModel().getInviteFriendBonus(this, accid, inviteBonusCallback);
    }

    /**
     * Night mode draws the avatar at 40% opacity through the nineoldandroids ViewHelper; day mode
     * restores full opacity.
     */
    public void dimAvatar() {
        if (AppGlobals.nightMode) {
            ViewHelper.setAlpha(userImage, 0.4f);
        } else {
            ViewHelper.setAlpha(userImage, 1.0f);
        }
    }

    /**
     * Unlike the claim callbacks, a failed load only dismisses the progress dialog and shows no
     * message; the screen keeps its layout defaults and bonusEntity stays null.
     */
    private Callback<InviteFriendBonusEntity> inviteBonusCallback = new Callback<InviteFriendBonusEntity>() {
        @Override
        public void onFailure(Call<InviteFriendBonusEntity> call, Throwable t) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onResponse(Call<InviteFriendBonusEntity> call, Response<InviteFriendBonusEntity> response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Retrofit returns a null body for unsuccessful HTTP responses as well as empty ones,
            // so both cases show the net_not_connect toast.
            bonusEntity = response.body();
            if (bonusEntity == null) {
                MToast.showToast(InviteRewardsActivity.this, getString(R.string.net_not_connect), Toast.LENGTH_SHORT);
            } else {
                Log.e("tag", "html==>" + bonusEntity.data.commission.getHtml_base64ed());
                String penple = getString(R.string.penple);
                // An empty or missing count shows the testing_number string followed by the same
                // penple suffix.
                String invitation_nums = bonusEntity.data.commission.getInvitation_nums();
                if (invitation_nums == null || invitation_nums.equals("")) {
                    totalNumberText.setText(getString(R.string.testing_number) + penple);
                } else {
                    totalNumberText.setText(invitation_nums + penple);
                }
                // This text matters beyond display: currentIntegral is later parsed back out of
                // integralNumberText, so a placeholder here makes that parse fail.
                String untaked_bonus = bonusEntity.data.commission.getUntaked_bonus();
                if (untaked_bonus == null || untaked_bonus.equals("")) {
                    integralNumberText.setText(getString(R.string.testing_number));
                } else {
                    integralNumberText.setText(untaked_bonus);
                }
                String friend_own_you = bonusEntity.data.commission.getFriend_own_you();
                try {
                    // Example: friend_own_you "250" becomes 2.5 after the float division by 100.
                    // The raw string "0" shows the testing_number placeholder instead. The parse
                    // runs before the emptiness check, so a missing field or "" fails
                    // Float.valueOf, lands in the catch, and the earnings text is left as the
                    // layout set it.
                    String money = String.valueOf(Float.valueOf(friend_own_you) / 100);
                    if (friend_own_you == null || friend_own_you.equals("") || friend_own_you.equals("0")) {
                        earnMoneyText.setText(getString(R.string.testing_number));
                    } else {
                        earnMoneyText.setText(money);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                successActiveNums = bonusEntity.data.present.getSuccess_active_nums();
                if (successActiveNums == null || successActiveNums.equals("")) {
                    invitePeopleNumText.setText(getString(R.string.testing_number));
                } else {
                    invitePeopleNumText.setText(successActiveNums);
                }
                // A null or non-numeric value throws NumberFormatException and successActiveNum
                // keeps its previous value, 0 on the first load.
                try{
                    successActiveNum = Integer.valueOf(successActiveNums);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                // Entries 0, 1 and 2 of present_list feed the fifty, twoHundredFifty and
                // fiveHundred rows in that order; the same indexes are passed to requestGiftBag
                // from onClick.
                List<Present.Present_list> present_list = bonusEntity.data.present.present_list;
                String taked_status = present_list.get(0).getTaked_status();
                presentInvitationNum = present_list.get(0).getPresent_invitation_num();
                presentBonus = present_list.get(0).getPresent_bonus();
                String invite = getString(R.string.invite);
                String friend_rewards = getString(R.string.friend_rewards);
                String yuan = getString(R.string.yuan);
                // The fields are parsed in order: status, then threshold, then bonus. A failure
                // skips the rest of the tier and leaves its label text unchanged. The bonus uses
                // integer division, so "5000" shows as 50 and "250" as 2. With a threshold of "50"
                // the label reads invite + 50 + friend_rewards + 50 + yuan.
                try {
                    presentTakedStatus = Integer.valueOf(taked_status);
                    presentInvitationCount = Integer.valueOf(presentInvitationNum);
                    int presentbonus = Integer.valueOf(presentBonus) / 100;
                    fiftyText.setText(invite + presentInvitationCount + friend_rewards + presentbonus + yuan);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same parsing and labelling as tier 0, for the second entry.
                String taked_status2 = present_list.get(1).getTaked_status();
                secondPresentInvitationNum = present_list.get(1).getPresent_invitation_num();
                secondPresentBonus = present_list.get(1).getPresent_bonus();
                try {
                    secondTakedStatus = Integer.valueOf(taked_status2);
                    secondInvitationCount = Integer.valueOf(secondPresentInvitationNum);
                    int sencondPresentbonus = Integer.valueOf(secondPresentBonus) / 100;
                    twoHundredFiftyText.setText(invite + secondInvitationCount + friend_rewards + sencondPresentbonus + yuan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same parsing and labelling as tier 0, for the third entry.
                String taked_status3 = present_list.get(2).getTaked_status();
                thirdPresentInvitationNum = present_list.get(2).getPresent_invitation_num();
                thirdPresentBonus = present_list.get(2).getPresent_bonus();
                try {
                    thirdTakedStatus = Integer.valueOf(taked_status3);
                    thirdInvitationCount = Integer.valueOf(thirdPresentInvitationNum);
                    int thirdPresentbonus = Integer.valueOf(thirdPresentBonus) / 100;
                    fiveHundredText.setText(invite + thirdInvitationCount + friend_rewards + thirdPresentbonus + yuan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String min_take_bonus = bonusEntity.data.commission.getMin_take_bonus();
                String divide_rewards_total = getString(R.string.divide_rewards_total);
                String integral_can_get = getString(R.string.integral_can_get);
                // currentIntegral comes from the text set above rather than from untaked_bonus
                // directly. If min_take_bonus fails to parse, integralText and currentIntegral are
                // both skipped.
                try {
                    minTakeBonus = Integer.valueOf(min_take_bonus);
                    integralText.setText(divide_rewards_total + minTakeBonus + integral_can_get);
                    integralValue = integralNumberText.getText().toString();
                    currentIntegral = Integer.valueOf(integralValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Clickable when currentIntegral >= minTakeBonus: 120 against 100, or 100 against
                // 100, enables it; 80 against 100 does not. The disabling branch only changes
                // clickability and leaves the layout's background and text.
                if ((currentIntegral > minTakeBonus) ||
                        (minTakeBonus == currentIntegral)) {
                    getButton.setClickable(true);
                    getButton.setBackgroundResource(R.drawable.sharp_bule_get_reward);
                    getButton.setTextColor(ToastUtils.getColor(R.color.activity_background));
                } else {
                    getButton.setClickable(false);
                }
                // The tier is reached when successActiveNum >= presentInvitationCount. For
                // example, 60 active against a threshold of 50 lets taked_status decide, while 40
                // always shows no_get.
                if ((successActiveNum > presentInvitationCount) ||
                        (successActiveNum == presentInvitationCount)) {
                    if (presentTakedStatus == 1) {
                        fiftyGetButton.setClickable(true);
                        fiftyGetButton.setBackgroundResource(R.drawable.sharp_bule_get_reward);
                        fiftyGetButton.setTextColor(ToastUtils.getColor(R.color.partlayout_background));
                        fiftyGetButton.setText(R.string.get);
                    } else if (presentTakedStatus == 2) {
                        fiftyGetButton.setClickable(false);
                        fiftyGetButton.setText(R.string.yet_get);
                    } else if(presentTakedStatus == 0){
                        fiftyGetButton.setClickable(false);
                        fiftyGetButton.setText(R.string.no_get);
                    }
                } else {
                    fiftyGetButton.setClickable(false);
                    fiftyGetButton.setText(R.string.no_get);
                }
                // Same threshold and status rules as the first tier, using the second tier's
                // values.
                if ((successActiveNum > secondInvitationCount) ||
                        (successActiveNum == secondInvitationCount)) {
                    if (secondTakedStatus == 1) {
                        twoHundredFiftyGetButton.setClickable(true);
                        twoHundredFiftyGetButton.setBackgroundResource(R.drawable.sharp_bule_get_reward);
                        twoHundredFiftyGetButton.setTextColor(ToastUtils.getColor(R.color.partlayout_background));
                        twoHundredFiftyGetButton.setText(R.string.get);
                    }else if(secondTakedStatus == 2){
                        twoHundredFiftyGetButton.setClickable(false);
                        twoHundredFiftyGetButton.setText(R.string.yet_get);
                    } else if(secondTakedStatus == 0){
                        twoHundredFiftyGetButton.setClickable(false);
                        twoHundredFiftyGetButton.setText(R.string.no_get);
                    }
                } else {
                    twoHundredFiftyGetButton.setClickable(false);
                    twoHundredFiftyGetButton.setText(R.string.no_get);
                }
                // Same threshold and status rules as the first tier, using the third tier's
                // values.
                if ((successActiveNum > thirdInvitationCount) ||
                        (successActiveNum == thirdInvitationCount)) {
                    if (thirdTakedStatus == 1) {
                        fiveHundredGetButton.setClickable(true);
                        fiveHundredGetButton.setBackgroundResource(R.drawable.sharp_bule_get_reward);
                        fiveHundredGetButton.setTextColor(ToastUtils.getColor(R.color.partlayout_background));
                        fiveHundredGetButton.setText(R.string.get);
                    }else if(thirdTakedStatus == 2){
                        fiveHundredGetButton.setClickable(false);
                        fiveHundredGetButton.setText(R.string.yet_get);
                    } else if(thirdTakedStatus == 0){
                        fiveHundredGetButton.setClickable(false);
                        fiveHundredGetButton.setText(R.string.no_get);
                    }
                } else {
                    fiveHundredGetButton.setClickable(false);
                    fiveHundredGetButton.setText(R.string.no_get);
                }
            }
        }
    };

    /**
     * The rule texts need bonusEntity from a finished load. The gift bag buttons send the tier's
     * stored invitation string along with its index so the callback can restyle the matching
     * button. Each case reports its own fixed event id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //规则
            case R.id.tv_rewards_rule:
                EventReporter.onEvent("104", null);
                if (bonusEntity == null) {
                    MToast.showToast(InviteRewardsActivity.this, getString(R.string.net_not_connect), Toast.LENGTH_SHORT);
                } else {
                    // Present rules come from data.present and divide rules from data.commission;
                    // both are base64 HTML decoded in openRulesPage.
                    openRulesPage(bonusEntity.data.present.getHtml_base64ed());
                }
                break;
            //分瓜规则
            case R.id.tv_divide_rewards_rule:
                EventReporter.onEvent("102", null);
                if (bonusEntity == null) {
                    MToast.showToast(InviteRewardsActivity.this, getString(R.string.net_not_connect), Toast.LENGTH_SHORT);
                } else {
                    openRulesPage(bonusEntity.data.commission.getHtml_base64ed());
                }
                break;
            //分瓜详情
            case R.id.btn_divide_reward_details:
                EventReporter.onEvent("101", null);
                // The intent field is replaced on each click, so no earlier extras carry over.
                intent = new Intent();
                intent.setClass(getApplicationContext(), DivideRewardDetailsActivity.class);
                startActivity(intent);
                break;
            //领取瓜分奖励
            case R.id.btn_get:
                EventReporter.onEvent("100", null);
                requestBonus();
                break;
            case R.id.btn_fifty_get:
                EventReporter.onEvent("102", null);
                // presentInvitationNum is set only by inviteBonusCallback, so this reflects the
                // last loaded response.
                requestGiftBag(presentInvitationNum, 0);
                break;
            case R.id.btn_twohundredfifty_get:
                EventReporter.onEvent("102", null);
                requestGiftBag(secondPresentInvitationNum, 1);
                break;
            case R.id.btn_fivehundred_get:
                EventReporter.onEvent("102", null);
                requestGiftBag(thirdPresentInvitationNum, 2);
                break;
        }
    }

    //领取奖励
    private void requestBonus() {
        // Login info is read again on each claim, so a login state that changed after the screen
        // opened is used; without login the account id is "0".
        GetInviteFriendBonusModel model = new GetInviteFriendBonusModel();
        loginInfo = LoginHelper.getInstance(this).getLoginInfo(this);
        String accid = loginInfo == null ? "0" : loginInfo.getAccid();
        if (progressDialog == null) {
            progressDialog = WProgressDialog.createDialog(this);
        }
        progressDialog.show();
        model.getBonus(InviteRewardsActivity.this, accid, getBonusCallback);
    }

    //领取礼包
    private void requestGiftBag(String presentNum, int index) {
        // Each request gets its own GiftBagCallback holding the tier index, so overlapping claims
        // each update their own button.
        GetInviteFriendBonusModel model = new GetInviteFriendBonusModel();
        loginInfo = LoginHelper.getInstance(this).getLoginInfo(this);
        String accid = loginInfo == null ? "0" : loginInfo.getAccid();
        if (progressDialog == null) {
            progressDialog = WProgressDialog.createDialog(this);
        }
        progressDialog.show();
        model.getGiftBag(InviteRewardsActivity.this, accid, presentNum, new GiftBagCallback(index));
    }

    /**
     * Carries the tier index (0, 1 or 2) from requestGiftBag to the response, where it selects the
     * button to mark as claimed.
     */
    private class GiftBagCallback implements Callback<GetGiftBagEntity> {
        private int index;

        public GiftBagCallback(int index) {
            this.index = index;
        }

        @Override
        public void onFailure(Call<GetGiftBagEntity> call, Throwable t) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Unlike the initial load, a failed claim shows the net_not_connect toast.
            MToast.showToast(InviteRewardsActivity.this, getString(R.string.net_not_connect), Toast.LENGTH_SHORT);
        }

        @Override
        public void onResponse(Call<GetGiftBagEntity> call, Response<GetGiftBagEntity> response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            GetGiftBagEntity entity = response.body();
            // All four strings are read up front; the success path uses the first two and the
            // refused path the last two, both in the prompt dialog.
            String giftbag_yet = getString(R.string.giftbag_yet);
            String cheak = getString(R.string.cheak);
            String no_network = getString(R.string.no_network);
            String later_trial = getString(R.string.later_trial);
            if (entity == null) {
                MToast.showToast(InviteRewardsActivity.this, getString(R.string.net_not_connect), Toast.LENGTH_SHORT);
            } else {
                // A true status makes the tier's button non-clickable, gives it the no-reward
                // background and yet_get label, then shows giftbag_yet and cheak. A false status
                // shows no_network and later_trial. An index outside 0 to 2 only gets through the
                // check and changes nothing.
                boolean status = entity.getStatus();
                if (status) {
                    switch (index) {
                        case 0:
                            entity.data.getTaked_bonus();
                            fiftyGetButton.setClickable(false);
                            fiftyGetButton.setBackgroundResource(R.drawable.sharp_bule_no_reward);
                            fiftyGetButton.setTextColor(ToastUtils.getColor(R.color.text_color4));
                            fiftyGetButton.setText(R.string.yet_get);
                            showPromptDialog(giftbag_yet, cheak);
                            break;
                        case 1:
                            entity.data.getTaked_bonus();
                            twoHundredFiftyGetButton.setClickable(false);
                            twoHundredFiftyGetButton.setBackgroundResource(R.drawable.sharp_bule_no_reward);
                            twoHundredFiftyGetButton.setTextColor(ToastUtils.getColor(R.color.text_color4));
                            twoHundredFiftyGetButton.setText(R.string.yet_get);
                            showPromptDialog(giftbag_yet, cheak);
                            break;
                        case 2:
                            entity.data.getTaked_bonus();
                            fiveHundredGetButton.setClickable(false);
                            fiveHundredGetButton.setBackgroundResource(R.drawable.sharp_bule_no_reward);
                            fiveHundredGetButton.setTextColor(ToastUtils.getColor(R.color.text_color4));
                            fiveHundredGetButton.setText(R.string.yet_get);
                            showPromptDialog(giftbag_yet, cheak);
                            break;
                    }
                } else {
                    showPromptDialog(no_network, later_trial);
                }
            }
        }
    }

    /**
     * Claims the divide reward and subtracts the claimed amount from the figure shown.
     */
    private Callback<GetBonusEntity> getBonusCallback = new Callback<GetBonusEntity>() {
        @Override
        public void onResponse(Call<GetBonusEntity> call, Response<GetBonusEntity> response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            GetBonusEntity entity = response.body();
            if (entity == null) {
                MToast.showToast(InviteRewardsActivity.this, getString(R.string.net_not_connect), Toast.LENGTH_SHORT);
            } else {
                // A false status shows nothing to the user; only a true status changes the screen.
                boolean status = entity.getStatus();
                if (status) {
                    String taked_bonus = entity.data.getTaked_bonus();
                    try {
                        int taked_bon = Integer.valueOf(taked_bonus);
                        // The new figure is currentIntegral minus the claimed amount: with
                        // currentIntegral 150 and taked_bonus "100" the text becomes 50.
                        // currentIntegral itself is not updated. If taked_bonus does not parse,
                        // the catch leaves the button and text unchanged and no success toast is
                        // shown.
                        int available_bonus = currentIntegral - taked_bon;
                        integralNumberText.setText(String.valueOf(available_bonus));
                        getButton.setClickable(false);
                        getButton.setBackgroundResource(R.drawable.sharp_get_reward);
                        getButton.setText(R.string.yet_get);
                        getButton.setTextColor(ToastUtils.getColor(R.color.get_rewards));
                        MToast.showToast(InviteRewardsActivity.this, "领取成功", Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<GetBonusEntity> call, Throwable t) {
            // The progress dialog is dismissed on both paths so it cannot stay on screen after a
            // failure.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            MToast.showToast(InviteRewardsActivity.this, getString(R.string.net_not_connect), Toast.LENGTH_SHORT);
        }
    };

    /**
     * An empty string shows the net_connect_failed toast and opens nothing. Otherwise the base64
     * is decoded with Base64.DEFAULT and turned into text with the platform default charset, UTF-8
     * on Android. The HTML goes to IntegralActivity together with SOURCE_HTML and the slide-in
     * animation. The SuppressLint annotation only silences lint's API-level check for this method.
     */
    @SuppressLint("NewApi")
    private void openRulesPage(String base64Html) {
        if (TextUtils.isEmpty(base64Html)) {
            ToastUtils.showToast(ToastUtils.getString(R.string.net_connect_failed));
        } else {
            byte[] encode = base64Html.getBytes();
            byte[] b = Base64.decode(encode, Base64.DEFAULT);
            String html = new String(b);
            Intent intent = new Intent(this, IntegralActivity.class);
            // The "url" extra is set to the literal text "url"; the page content itself travels in
            // the "html" extra.
            intent.putExtra("url", "url");
            intent.putExtra("html", html);
            intent.putExtra("source", IntegralActivity.SOURCE_HTML);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

}
