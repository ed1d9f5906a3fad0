/*
 * A pop-up that slides two buttons in from the bottom of the activity window, for choices such as
 * camera or album. The Builder collects the two labels and one click listener, inflates
 * R.layout.window_photo_pick in create(), and wraps it in the window. Touching outside closes it,
 * but the buttons themselves do not, so the listener must dismiss it and use the view id to tell
 * btn1 from btn2.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.com.xkb.toutiao.R;

/**
 * 底部弹出的两项选择（拍照/相册、男/女），点外面关闭
 */
public class PhotoPickWindow extends PopupWindow {

    private final Activity activity;

    private PhotoPickWindow(Context context, View content) {
        // The final true makes the pop-up focusable.
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The context must be an Activity; any other context throws ClassCastException.
        activity = (Activity) context;
        // A background is set so that outside touches can dismiss the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder {

        private final Context context;
        private String text1;
        private String text2;
        private View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBtnText(String text1, String text2) {
            this.text1 = text1;
            this.text2 = text2;
            return this;
        }

        /**
         * 按钮 btn1、btn2 的点击
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PhotoPickWindow create() {
            View content = LayoutInflater.from(context).inflate(R.layout.window_photo_pick, null);
            Button btn1 = (Button) content.findViewById(R.id.btn1);
            Button btn2 = (Button) content.findViewById(R.id.btn2);
            // A label left unset is null, and a TextView shows null as empty text.
            btn1.setText(text1);
            btn2.setText(text2);
            btn1.setOnClickListener(listener);
            btn2.setOnClickListener(listener);
            return new PhotoPickWindow(context, content);
        }
    }
}
