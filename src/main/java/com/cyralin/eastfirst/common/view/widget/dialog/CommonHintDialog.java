/*
 * Shows a hint dialog whose layout, view lookups and day or night colors are all set in the
 * constructor; the caller then fills in title, content and button texts. Both buttons go to one
 * onClick that reports confirm or cancel to a single listener. The dialog never dismisses itself,
 * so the listener decides what happens next.
 */
package com.cyralin.eastfirst.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;

/**
 * 通用提示对话框：可选标题、提示内容、取消与确定按钮
 */
public class CommonHintDialog extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void confirm();

        void cancel();
    }

    private TextView mTitleText;
    private TextView mContentText;
    private TextView mCancelText;
    private TextView mConfirmText;
    private OnButtonClickListener mListener;

    /**
     * Night mode is read only here, so a dialog built before a mode change keeps the old colors;
     * the confirm button keeps its layout color in both modes.
     */
    public CommonHintDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_common_hint);
        mTitleText = (TextView) findViewById(R.id.tv_hint_title);
        mContentText = (TextView) findViewById(R.id.tv_hint_content);
        mCancelText = (TextView) findViewById(R.id.tv_hint_cancel);
        mConfirmText = (TextView) findViewById(R.id.tv_hint_confirm);
        mCancelText.setOnClickListener(this);
        mConfirmText.setOnClickListener(this);

        boolean night = AppGlobals.nightMode;
        findViewById(R.id.layout_hint_root).setBackgroundResource(
                night ? R.drawable.hint_dialog_bg_night : R.drawable.hint_dialog_bg_day);
        int textColor = context.getResources().getColor(
                night ? R.color.hint_dialog_text_night : R.color.hint_dialog_text_day);
        mTitleText.setTextColor(textColor);
        mContentText.setTextColor(textColor);
        mCancelText.setTextColor(textColor);
    }

    /**
     * 标题显示在内容上方（默认不显示标题）
     */
    @Override
    public void setTitle(CharSequence title) {
        // The superclass is not called, so the window's own title stays unset and the text goes to
        // the layout's title view instead.
        mTitleText.setText(title);
        mTitleText.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        mContentText.setText(content);
    }

    public void setCancelTxt(String text) {
        mCancelText.setText(text);
    }

    public void setConfirmTxt(String text) {
        mConfirmText.setText(text);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps on either button have no effect.
        if (mListener == null) {
            return;
        }
        if (v == mConfirmText) {
            mListener.confirm();
        } else {
            mListener.cancel();
        }
    }
}
