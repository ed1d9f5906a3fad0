package com.cyralin.eastfirst.common.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.share.data.model.Platform;

import java.util.List;

/**
 * 分享平台格子：图标加名称
 */
public class PlatformAdapter extends BaseAdapter {

    private final Context context;
    private final List<Platform> platforms;

    public PlatformAdapter(Context context, List<Platform> platforms) {
        this.context = context;
        this.platforms = platforms;
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return platforms.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_platform, null);
        Platform platform = platforms.get(position);
        ((ImageView) view.findViewById(R.id.iv_platform_icon)).setImageResource(platform.getIconRes());
        ((TextView) view.findViewById(R.id.tv_platform_name)).setText(platform.getName());
        return view;
    }
}
