/*
 * Shows a list of users as rows with an avatar and a nickname, inflating the caller's layout for
 * each row. The list is kept by reference and not copied, so changes the caller makes show up the
 * next time the list redraws.
 */
package com.cyralin.eastfirst.business.commentary.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.domain.model.UserCommentInfo;

import java.util.List;

/**
 * 赞过的人：头像与昵称，每行用 layoutRes
 */
public class CommentZanAdapter extends BaseAdapter {

    private Context context;
    private List<UserCommentInfo> list;
    /**
     * Any row layout works as long as it contains tv_nickname and iv_head, the two ids looked up
     * in getView.
     */
    private int layoutRes;

    public CommentZanAdapter(Context context, List<UserCommentInfo> list, int layoutRes) {
        this.context = context;
        this.list = list;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserCommentInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        UserCommentInfo user = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_nickname);
        name.setText(user.getNickname());
        // The colour is applied again on each bind so recycled rows follow the current night-mode
        // setting.
        name.setTextColor(context.getResources().getColor(AppGlobals.nightMode ? R.color.color_6 : R.color.color_0));
        // The avatar URL is handed to ImageLoader with headicon_default as the default drawable.
        ImageLoader.loadImage(context, (ImageView) convertView.findViewById(R.id.iv_head), user.getHeadpic(),
                R.drawable.headicon_default);
        return convertView;
    }
}
