/*
 * Lets the user edit the nickname passed in through the "nickname" intent extra. Tapping Save
 * returns the text under the same key with RESULT_OK. onCreate reads the extra before building the
 * views, so the edit box and the clear button start from it. A text watcher keeps the clear
 * button's visibility in step with the text and rewrites the text whenever
 * StringHelper.filterIllegalChars changes it. Leaving through the back button finishes without
 * setting a result.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.text.StringHelper;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ToastUtils;

public class LiveModifyNickNameActivity extends BaseActivity {

    private TitleBar titleBar;
    private LinearLayout editLayout;
    private EditText editText;
    private ImageView clearButton;

    /**
     * Nickname from the launching intent. It is null when there is no intent or no extra, and then
     * the edit box starts empty and the clear button hidden.
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppGlobals.nightMode) {
            setTheme(R.style.account_parent_night);
        } else {
            setTheme(R.style.account_parent_day);
        }
        setContentView(R.layout.activity_modify_nick_name);

        ToastUtils.init(this);

        // Must run before initViews, which uses nickname for the initial text and the clear-button
        // state.
        readIntentNickname();
        initViews();
    }

    private void readIntentNickname() {
        if (getIntent() != null) {
            nickname = getIntent().getStringExtra("nickname");
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showLeftImgBtn(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.showTitelText(true);
        titleBar.setTitelText(getResources().getString(R.string.live_nickname));
        titleBar.showRightBtn(true);
        titleBar.setRightBtnText(getResources().getString(R.string.live_save));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                // Empty text, or text whose StringHelper character length is below 2, is rejected
                // without any message and the screen stays open.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    return;
                }

                if (StringHelper.getCharLength(editText.getText().toString()) < 2) {
                    return;
                }

                // The caller receives the current text under the same "nickname" key this screen
                // reads on entry.
                Intent intent = new Intent();
                intent.putExtra("nickname", editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        if (AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }
    }

    private void initViews() {
        initTitleBar();

        clearButton = (ImageView) findViewById(R.id.iv_delete);
        // Visibility is set by hand because the watcher is not attached yet, so the setText below
        // neither updates the button nor filters the initial nickname.
        clearButton.setVisibility(TextUtils.isEmpty(nickname) ? View.GONE : View.VISIBLE);
        editText = (EditText) findViewById(R.id.editText);
        editText.setText(nickname);
        editLayout = (LinearLayout) findViewById(R.id.layout_edit);

        updateColors();
        bindListeners();
    }

    private void updateColors() {
        if (AppGlobals.nightMode) {
            titleBar.setRightBtnTextColor(getResources().getColor(R.color.font_list_item_title_night));
            editLayout.setBackgroundColor(getResources().getColor(R.color.color_212121));
            editText.setTextColor(getResources().getColor(R.color.color_6));
            editText.setHintTextColor(getResources().getColor(R.color.color_3));
        } else {
            titleBar.setRightBtnTextColor(getResources().getColor(R.color.color_1));
            editLayout.setBackgroundColor(getResources().getColor(R.color.white));
            editText.setTextColor(getResources().getColor(R.color.color_1));
            editText.setHintTextColor(getResources().getColor(R.color.color_7));
        }
    }

    private void bindListeners() {

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which hides the clear button once the text is empty.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        // Holds the full text as it stands after the latest change; onTextChanged fills it for
        // afterTextChanged to filter.
        String previousText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            previousText = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button follows the text length on every edit.
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }

            // When filtering changes the text, the result is written back and the cursor moved to
            // its end. That setText fires this watcher again, and the second pass writes only if
            // filtering changes the text once more. If filtering would leave nothing, the typed
            // text is kept as it is.
            if (!TextUtils.isEmpty(previousText)) {
                String filterText = StringHelper.filterIllegalChars(previousText);
                if (!TextUtils.isEmpty(filterText)) {
                    if (!filterText.equals(previousText)) {
                        editText.setText(filterText);
                        editText.setSelection(filterText.length());
                    }
                }
            }
        }
    };
}
