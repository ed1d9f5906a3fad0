/*
 * Lets the user edit a personal signature and hands it back to the caller as an activity result.
 * The starting text comes from the "sign" intent extra. It is shown in the edit field with a live
 * character counter out of 40. The title bar's right button returns the edited text under the same
 * "sign" key with RESULT_OK. LivePersonInfoActivity starts this screen with request code 5 and
 * copies the returned text into the user's introduce field.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 个人签名
 */

public class LiveModifySignActivity extends BaseActivity {


    private TitleBar titleBar;
    private EditText editText;
    private RelativeLayout editLayout;
    private TextView numberText;

    /**
     * Defaults to empty so initViews can call length() and setText even when the intent is missing
     * or has no "sign" extra.
     */
    private String sign = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // picks up the day or night style.
        if (AppGlobals.nightMode){
            setTheme(R.style.account_parent_night);
        }else{
            setTheme(R.style.account_parent_day);
        }
        setContentView(R.layout.activity_modify_sign);
        ToastUtils.init(this);
        loadSignFromIntent();
        initViews();
    }

    private void loadSignFromIntent(){
        if (getIntent() == null){
            // finish() only schedules closing; onCreate still goes on to initViews, which relies
            // on sign keeping its empty default.
            finish();
        }else{
            sign = getIntent().getStringExtra("sign");
            if (sign == null){
                sign = "";
            }
        }
    }

    private void setupTitleBar(){
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showLeftImgBtn(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.showTitelText(true);
        titleBar.setTitelText(getResources().getString(R.string.live_sign));
        titleBar.showRightBtn(true);
        titleBar.setRightBtnText(getResources().getString(R.string.live_save));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                // Empty text leaves the screen open and sets no result, so a blank signature is
                // never returned to the caller.
                if(!TextUtils.isEmpty(editText.getText().toString())){
                    Intent intent = new Intent();
                    intent.putExtra("sign", editText.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        // The extra left button is shown only when the app-wide activity count reported by
        // AppSettings is above 2.
        if (AppSettings.getInstance().getActivityCount() > 2){
            titleBar.showLeftSecondBtn(true);
        }
    }

    private void initViews(){
        setupTitleBar();
        numberText = (TextView) findViewById(R.id.tv_number);
        // The watcher is added after setText(sign) below, so the initial text never reaches
        // afterTextChanged. This line sets the first count by hand, e.g. a 12-character signature
        // shows "12/40".
        numberText.setText(sign.length() + "/40");
        editText = (EditText) findViewById(R.id.editText);
        editText.setText(sign);
        editLayout = (RelativeLayout) findViewById(R.id.layout_edit);

        applyTheme();
        watchTextChanges();
    }

    private void applyTheme(){
        if (AppGlobals.nightMode){
            titleBar.setRightBtnTextColor(getResources().getColor(R.color.font_list_item_title_night));
            editLayout.setBackgroundColor(getResources().getColor(R.color.color_212121));
            editText.setTextColor(getResources().getColor(R.color.color_6));
            editText.setHintTextColor(getResources().getColor(R.color.color_3));
            numberText.setTextColor(getResources().getColor(R.color.color_3));
        }else{
            titleBar.setRightBtnTextColor(getResources().getColor(R.color.color_1));
            editLayout.setBackgroundColor(getResources().getColor(R.color.white));
            editText.setTextColor(getResources().getColor(R.color.color_1));
            editText.setHintTextColor(getResources().getColor(R.color.color_7));
            numberText.setTextColor(getResources().getColor(R.color.color_7));
        }
    }

    private void watchTextChanges() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and shows the current length over 40, e.g. typing a fifth
                // character turns "4/40" into "5/40".
                numberText.setText(s.length() + "/40");
            }
        });
    }
}
