/*
 * Binds room records to list rows showing a cover image, title, host name and formatted visit
 * count. It wraps the caller's list without copying, and its fields are protected so subclasses
 * can reuse them.
 */
package com.cyralin.eastfirst.business.live.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.business.live.data.model.LiveRoomInfo;

import java.util.List;

/**
 * 直播间记录：封面、标题、主播、观看人数
 */
public class LiveHistoryAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<LiveRoomInfo.Rooms> list;

    public LiveHistoryAdapter(Context context, List<LiveRoomInfo.Rooms> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the shared list live, so after a caller appends a page it calls
        // notifyDataSetChanged for the new rows to show.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_record, parent, false);
        }
        // Each bound view is set again from the current room, so a recycled row shows nothing from
        // its earlier record.
        LiveRoomInfo.Rooms room = list.get(position);
        // The visit count from getAll fills the format argument of the live_visit_count string, so
        // for example all = 12 puts 12 into that text.
        ImageLoader.loadImage(context, (ImageView) convertView.findViewById(R.id.iv_cover), room.getCoverpic(),
                R.drawable.live_cover_default);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(room.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(room.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(
                context.getString(R.string.live_visit_count, room.getAll()));
        return convertView;
    }
}
