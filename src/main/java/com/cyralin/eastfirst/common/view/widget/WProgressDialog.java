/*
 * Shows a centered, styled loading dialog that can only be built through createDialog, which sets
 * the layout and caches the message view so setMessage can fill it later.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

/**
 * 加载中对话框：深色圆角底上的转圈和一行文字
 */
public class WProgressDialog extends Dialog {

    private TextView mMessageText;

    private WProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static WProgressDialog createDialog(Context context) {
        WProgressDialog dialog = new WProgressDialog(context, R.style.WProgressDialog);
        dialog.setContentView(R.layout.dialog_wprogress);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.mMessageText = (TextView) dialog.findViewById(R.id.tv_wprogress_message);
        return dialog;
    }

    /**
     * Also forces the message visible, so it shows even if the layout starts it hidden.
     */
    public void setMessage(String message) {
        mMessageText.setText(message);
        mMessageText.setVisibility(View.VISIBLE);
    }
}
