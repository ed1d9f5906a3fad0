/*
 * Shows a one-time style tip dialog after a first subscription, with a single button that closes
 * it. builder() creates the dialog and must be called before the setters and show(), which
 * otherwise throw a NullPointerException.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.com.xkb.toutiao.R;

/**
 * 第一次订阅东方号后的提示框：告诉用户在哪里看订阅的内容
 */
public class EastMrakSubFirstDialog {

    private Context context;
    private Dialog dialog;

    public EastMrakSubFirstDialog(Context context) {
        this.context = context;
    }

    public EastMrakSubFirstDialog builder() {
        dialog = new Dialog(context, R.style.WeslyDialog);
        dialog.setContentView(R.layout.dialog_east_mark_sub_first);
        dialog.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only button just closes the dialog; no result is reported.
                dialog.dismiss();
            }
        });
        return this;
    }

    public EastMrakSubFirstDialog setCancleable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public EastMrakSubFirstDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Returns false before builder() has run.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
}
