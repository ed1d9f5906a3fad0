/*
 * Binds followed-host rows from the caller's list, which is not copied, so the caller edits rows
 * and then notifies the adapter. The follow button shows only when fromLive is true. A click
 * passes only the row position to the listener, and the request itself is left to the outside.
 */
package com.cyralin.eastfirst.business.live.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.business.live.data.model.LiveFanInfo;

import java.util.List;

/**
 * 关注的主播：头像、昵称、签名，自己的列表（fromLive）带关注按钮
 */
public class LiveFanAdapter extends BaseAdapter {

    public interface OnFollowClickListener {
        void onFollowClick(int position);
    }

    private final Context context;
    private final List<LiveFanInfo.Data> list;
    private final boolean fromLive;
    private OnFollowClickListener followClickListener;

    public LiveFanAdapter(Context context, List<LiveFanInfo.Data> list, boolean fromLive) {
        this.context = context;
        this.list = list;
        this.fromLive = fromLive;
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.followClickListener = listener;
    }

    @Override
    public int getCount() {
        // Counts the shared list directly, so the list passed in must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, and every view in it is set again below, so
        // no value leaks from the row it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_fan, parent, false);
        }
        LiveFanInfo.Data data = list.get(position);
        ImageLoader.loadAvatarImage(context, (ImageView) convertView.findViewById(R.id.iv_avatar), data.getHeadpic());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(data.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_sign)).setText(data.getIntroduce());
        TextView followView = (TextView) convertView.findViewById(R.id.tv_follow);
        followView.setVisibility(fromLive ? View.VISIBLE : View.GONE);
        // When hasCancel is true the row was unfollowed, so the button offers live_follow; when it
        // is false the button shows live_followed.
        followView.setText(data.isHasCancel() ? R.string.live_follow : R.string.live_followed);
        // A new listener is set on every bind so a recycled row reports its current position. The
        // listener field is read at click time, so it may be set after binding.
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followClickListener != null) {
                    followClickListener.onFollowClick(position);
                }
            }
        });
        return convertView;
    }
}
