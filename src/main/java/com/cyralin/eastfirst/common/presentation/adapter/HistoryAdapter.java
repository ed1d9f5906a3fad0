package com.cyralin.eastfirst.common.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.domain.model.HistorysItem;

import java.util.ArrayList;

/**
 * 阅读历史列表
 */
public class HistoryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HistorysItem> list;

    public HistoryAdapter(Context context, ArrayList<HistorysItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        }
        TextView topic = (TextView) convertView.findViewById(R.id.tv_topic);
        topic.setText(list.get(position).getTopic());
        topic.setTextColor(context.getResources().getColor(AppGlobals.nightMode ? R.color.text_night_color_one : R.color.font_login_black));
        return convertView;
    }
}
