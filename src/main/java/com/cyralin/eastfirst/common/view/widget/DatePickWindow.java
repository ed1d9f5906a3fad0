/*
 * A pop-up that slides a DatePicker in from the bottom of the activity window. The Builder keeps
 * the start date and listener, inflates R.layout.window_date_pick in create(), and wires both
 * buttons to one handler. That handler reads the picker's current date into a new Calendar and
 * gives it, with the clicked view, to ItemClickListener. Neither button closes the window here, so
 * the listener must dismiss it and check the view id to tell confirm from cancel.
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
import android.widget.DatePicker;
import android.widget.PopupWindow;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.view.ItemClickListener;

import java.util.Calendar;

/**
 * 底部弹出的日期选择；确定、取消都回调 ItemClickListener，数据是选中的 Calendar
 */
public class DatePickWindow extends PopupWindow {

    private final Activity activity;

    private DatePickWindow(Context context, View content) {
        // The final true makes the window focusable so that it receives key and touch input.
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The context must be an Activity; any other context throws ClassCastException here.
        // show() needs the activity's decor view.
        activity = (Activity) context;
        // A background is set so that touches outside the window dismiss it together with
        // setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder {

        private final Context context;
        /**
         * Defaults to the moment the Builder is created, so the picker opens on today unless
         * setStartDate is called.
         */
        private Calendar startDate = Calendar.getInstance();
        private ItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 打开时选中的日期
         */
        public Builder setStartDate(Calendar startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setOnClickListener(ItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickWindow create() {
            View content = LayoutInflater.from(context).inflate(R.layout.window_date_pick, null);
            final DatePicker picker = (DatePicker) content.findViewById(R.id.date_picker);
            // Calendar.MONTH and DatePicker both count months from 0, so the month is passed
            // unchanged; for example, March arrives as 2.
            picker.updateDate(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                    startDate.get(Calendar.DAY_OF_MONTH));
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only year, month and day are set, so the result keeps the hour and minute of
                    // the click. Picking 2 in the month field gives a March date.
                    Calendar picked = Calendar.getInstance();
                    picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (listener != null) {
                        listener.onClick(v, picked);
                    }
                }
            };
            // Confirm and cancel share this handler, so both deliver the picked date.
            content.findViewById(R.id.tv_confirm).setOnClickListener(click);
            content.findViewById(R.id.tv_cancel).setOnClickListener(click);
            return new DatePickWindow(context, content);
        }
    }
}
