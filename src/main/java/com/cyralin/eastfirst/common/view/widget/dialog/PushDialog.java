/*
 * Builds a dialog showing a pushed news item's title. A Builder collects the info and one click
 * listener, then creates the dialog with both buttons wired to that listener.
 */
package com.cyralin.eastfirst.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.domain.model.NewsPushInfo;

/**
 * 推送提示：显示推送新闻的标题，查看（btn_ok）与取消都交给调用方的点击监听
 */
public class PushDialog extends Dialog {

    private PushDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private NewsPushInfo pushInfo;
        private View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPushInfo(NewsPushInfo pushInfo) {
            this.pushInfo = pushInfo;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * setPushInfo must be called first, because its title is read here. The same listener
         * serves both buttons, so it has to tell them apart by view id, btn_ok versus btn_cancel.
         */
        public PushDialog create() {
            PushDialog dialog = new PushDialog(context);
            dialog.setContentView(R.layout.dialog_push);
            ((TextView) dialog.findViewById(R.id.tv_push_title)).setText(pushInfo.getTitle());
            dialog.findViewById(R.id.btn_ok).setOnClickListener(listener);
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(listener);
            return dialog;
        }
    }
}
