package com.cyralin.eastfirst.common.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.domain.model.TitleInfo;

import java.util.List;

/**
 * 其他频道
 */
public class OtherChannelAdapter extends BaseAdapter {

    private final Context context;
    private final List<TitleInfo> items;

    public OtherChannelAdapter(Context context, List<TitleInfo> items) {
        this.context = context;
        this.items = items;
    }

    public TitleInfo getItemAt(int position) {
        return items.get(position);
    }

    public void removeAt(int position) {
        items.remove(position);
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    public void updateItems(List<TitleInfo> list) {
        if (list != items) {
            items.clear();
            items.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_item)).setText(items.get(position).getName());
        convertView.findViewById(R.id.tv_delete).setVisibility(View.GONE);
        return convertView;
    }
}
