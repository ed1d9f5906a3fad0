/*
 * Shows the same rows as the watch-history adapter, with a delete control made visible in each
 * row. Tapping delete only reports the row position to the registered OnItemDeleteListener. The
 * owner must remove the record itself and refresh the adapter.
 */
package com.cyralin.eastfirst.business.live.presenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.live.data.model.LiveRoomInfo;

import java.util.List;

/**
 * 我的直播间记录：同观看历史，每行带删除
 */
public class LiveHouseAdapter extends LiveHistoryAdapter {

    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    /**
     * Stays null until setOnItemDeleteListener is called; while it is null, delete taps are
     * ignored.
     */
    private OnItemDeleteListener deleteListener;

    public LiveHouseAdapter(Context context, List<LiveRoomInfo.Rooms> list) {
        super(context, list);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The control is looked up in whatever row view the parent returned, new or recycled, so
        // it is shown on every bind.
        View deleteView = view.findViewById(R.id.tv_delete);
        deleteView.setVisibility(View.VISIBLE);
        // A fresh listener is attached on each bind, so a recycled row reports its current
        // position rather than the position it was first built for.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });
        return view;
    }
}
