/*
 * Creates a centered loading dialog with its own style and layout; the private constructor makes
 * createDialog the only way to get one set up.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import cn.com.xkb.toutiao.R;

/**
 * 加载中对话框：只有转圈，无底色，不压暗页面
 */
public class WProgressDialogWithNoBg extends Dialog {

    private WProgressDialogWithNoBg(Context context, int theme) {
        super(context, theme);
    }

    public static WProgressDialogWithNoBg createDialog(Context context) {
        WProgressDialogWithNoBg dialog = new WProgressDialogWithNoBg(context, R.style.WProgressDialogWithNoBg);
        dialog.setContentView(R.layout.dialog_wprogress_nobg);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }
}
