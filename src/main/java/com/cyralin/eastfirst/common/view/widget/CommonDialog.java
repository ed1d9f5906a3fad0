/*
 * Builds a two-button confirmation dialog from R.layout.dialog_common and colours it for day or
 * night mode. Calls are chained on one instance, and builder() must come first because it creates
 * the Dialog and looks up every text view; any setter called before it throws a
 * NullPointerException. Both buttons report clicks through one DialogClickListener, which receives
 * the clicked view's id. Calling builder() again replaces the dialog, so each show can start from
 * a fresh view.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;

/**
 * 通用确认对话框：上方标题、下方提示，左右两个按钮；点击按钮把按钮 id 交给监听者
 */
public class CommonDialog {

    public interface DialogClickListener {
        /**
         * viewId is R.id.text_left or R.id.text_right, so one listener can tell the two buttons
         * apart.
         */
        void onDialogClickListener(int viewId);
    }

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTopText;
    private TextView mBottomText;
    private TextView mLeftText;
    private TextView mRightText;
    private DialogClickListener mListener;

    public CommonDialog(Context context) {
        mContext = context;
    }

    /**
     * 新建对话框，每次显示前调用
     */
    public CommonDialog builder() {
        mDialog = new Dialog(mContext, R.style.WeslyDialog);
        mDialog.setContentView(R.layout.dialog_common);
        mTopText = (TextView) mDialog.findViewById(R.id.text_top);
        mBottomText = (TextView) mDialog.findViewById(R.id.text_bottom);
        mLeftText = (TextView) mDialog.findViewById(R.id.text_left);
        mRightText = (TextView) mDialog.findViewById(R.id.text_right);
        // Night mode is read only here, so a dialog that is already built keeps its colours if the
        // mode changes later.
        boolean night = AppGlobals.nightMode;
        mDialog.findViewById(R.id.layout_common_dialog).setBackgroundResource(
                night ? R.drawable.getidentifycode_btn_down_night : R.drawable.getidentifycode_btn_down);
        // Only the title and message get the mode colour; the button texts keep the colours set in
        // the layout.
        int textColor = mContext.getResources().getColor(night ? R.color.dialog_title_night : R.color.dialog_title_day);
        mTopText.setTextColor(textColor);
        mBottomText.setTextColor(textColor);
        return this;
    }

    public CommonDialog setCancleable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setDialogClickListener(DialogClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 左右按钮的点击交给 DialogClickListener
     */
    public CommonDialog setOnclickListener() {
        // mListener is read when a click happens, so setDialogClickListener may be called before
        // or after this method. Without this call the buttons do nothing.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDialogClickListener(v.getId());
                }
            }
        };
        mLeftText.setOnClickListener(onClick);
        mRightText.setOnClickListener(onClick);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.GONE, for example to show only the message.
     */
    public CommonDialog setTopTextShow(int visibility) {
        mTopText.setVisibility(visibility);
        return this;
    }

    public CommonDialog setBottomText(String text) {
        mBottomText.setText(text);
        return this;
    }

    public CommonDialog setLeftText(String text) {
        mLeftText.setText(text);
        return this;
    }

    public CommonDialog setRightText(String text) {
        mRightText.setText(text);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Does nothing if builder() was never called or the dialog is already hidden, so it can be
     * called more than once.
     */
    public void disMiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
