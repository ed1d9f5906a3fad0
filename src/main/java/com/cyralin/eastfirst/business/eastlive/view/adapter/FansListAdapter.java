/*
 * Binds fan entries to item_fans rows that show an avatar, a nickname and a formatted coin count.
 * The list is kept by reference, so the caller's later changes show up on the next redraw.
 */
package com.cyralin.eastfirst.business.eastlive.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.business.eastlive.data.model.FansContentBean;

import java.util.List;

/**
 * 粉丝榜：头像、昵称、送出的东方豆
 */
public class FansListAdapter extends BaseAdapter {

    private Context mContext;
    private List<FansContentBean.DataBean> mList;

    public FansListAdapter(Context context, List<FansContentBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never asks getView for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fans, parent, false);
        }
        // All three views are set on every bind because recycled rows still hold the previous
        // fan's data.
        FansContentBean.DataBean bean = mList.get(position);
        // The coin count is passed as an int argument to room_fans_coins, so that format string
        // must take an integer placeholder.
        ImageLoader.loadAvatarImage(mContext, (ImageView) convertView.findViewById(R.id.iv_fan_head), bean.getHeadpic());
        ((TextView) convertView.findViewById(R.id.tv_fan_name)).setText(bean.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_fan_coins)).setText(
                mContext.getString(R.string.room_fans_coins, bean.getCoins()));
        return convertView;
    }
}
