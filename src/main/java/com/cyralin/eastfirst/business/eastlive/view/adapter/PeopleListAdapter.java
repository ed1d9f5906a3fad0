/*
 * Supplies a list view with one avatar cell per entry of a JSON-map list, loading each entry's
 * "headpic" image into the row's image view. setData swaps the list and redraws, and a null list
 * counts as empty.
 */
package com.cyralin.eastfirst.business.eastlive.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import aym.util.json.JsonMap;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;

import java.util.List;

/**
 * 在线观众头像（uid、nn、headpic）
 */
public class PeopleListAdapter extends BaseAdapter {

    private Context mContext;
    private List<JsonMap<String, Object>> mList;

    public PeopleListAdapter(Context context, List<JsonMap<String, Object>> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<JsonMap<String, Object>> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be created before any data arrives.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_people, parent, false);
        }
        // The image load runs on every bind, including recycled rows, so a reused cell gets the
        // current entry's picture instead of the previous one.
        ImageLoader.loadImage(mContext, (ImageView) convertView.findViewById(R.id.iv_people_head),
                mList.get(position).getString("headpic"), R.drawable.image_usr_default);
        return convertView;
    }
}
