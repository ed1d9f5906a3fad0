/*
 * A focusable pop-up that lists the font size names from R.array.font_size_item_name as
 * single-choice rows, with the saved index already checked. Tapping a row saves its position
 * through FontSizeSettings and closes the window. Tapping the root view outside the list also
 * closes it without saving anything.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.settings.FontSizeSettings;

/**
 * 选择正文字号的浮层：列出 array/font_size_item_name，选中一项即保存并关闭，点列表外也关闭
 */
public class FontSizePopupWindow extends PopupWindow {

    private final View mParent;

    public FontSizePopupWindow(final Context context, View parent, int width, int height) {
        // The final true makes the pop-up focusable so that it receives touches and the back key.
        super(LayoutInflater.from(context).inflate(R.layout.popup_font_size, null), width, height, true);
        mParent = parent;
        View content = getContentView();
        // The root view fills the pop-up area around the list, so a tap there closes it.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView listView = (ListView) content.findViewById(R.id.lv_font_size);
        listView.setBackgroundResource(AppGlobals.nightMode ? R.color.channel_btn_bg_solid_night : R.color.white);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.font_size_item_name)));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The saved index must fall within the item array; the list position maps directly to that
        // index.
        listView.setItemChecked(FontSizeSettings.getInstance(context).getFontSizeIndex(), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the list position, such as 0 for the first name, as the new index.
                FontSizeSettings.getInstance(context).setFontSizeIndex(position);
                dismiss();
            }
        });
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void showCenter() {
        // Centres the window within the window that holds mParent.
        showAtLocation(mParent, Gravity.CENTER, 0, 0);
    }
}
