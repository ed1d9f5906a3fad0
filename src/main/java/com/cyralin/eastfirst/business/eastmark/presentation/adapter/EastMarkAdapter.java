/*
 * List adapter over an article list shared by reference with its owner, which adds or clears
 * entries and then calls notifyDataSetChanged. Each row shows topic and date, colours the topic by
 * the global night-mode flag, and shows the image only when the article has one.
 */
package com.cyralin.eastfirst.business.eastmark.presentation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkInfo;

import java.util.ArrayList;

/**
 * 东方号文章列表：标题、日期、配图
 */
public class EastMarkAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EastMarkInfo> list;

    public EastMarkAdapter(Context context, ArrayList<EastMarkInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EastMarkInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_east_mark, parent, false);
        }
        EastMarkInfo info = list.get(position);
        TextView topic = (TextView) convertView.findViewById(R.id.tv_topic);
        TextView date = (TextView) convertView.findViewById(R.id.tv_date);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_img);
        topic.setText(info.getTopic());
        date.setText(info.getDate());
        // The colour is reapplied on every bind, so a recycled row picks up the current night-mode
        // value.
        topic.setTextColor(context.getResources().getColor(AppGlobals.nightMode ? R.color.color_6 : R.color.color_0));
        // Visibility is set in both branches because a recycled row may still be GONE from an
        // earlier item without an image; a null or empty url hides it.
        if (TextUtils.isEmpty(info.getImg())) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, image, info.getImg(), R.drawable.east_mark_img_default);
        }
        return convertView;
    }
}
