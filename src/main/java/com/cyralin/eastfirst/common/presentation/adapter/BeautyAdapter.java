package com.cyralin.eastfirst.common.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.common.domain.model.BeautyInfo;
import com.cyralin.eastfirst.utils.NewsNavigator;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.List;

/**
 * 图片网格：每行 columns 张，点开图片所在的页面；显示到最后一行时加载更多（同样张数只要一次）
 */
public class BeautyAdapter extends BaseAdapter {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final Context context;
    private final List<BeautyInfo> list;
    private final int columns;
    private OnLoadMoreListener onLoadMoreListener;
    private int loadMoreCount = -1;

    public BeautyAdapter(Context context, List<BeautyInfo> list, int columns) {
        this.context = context;
        this.list = list;
        this.columns = columns;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void addData(List<BeautyInfo> beauties) {
        list.addAll(beauties);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (list.size() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position * columns);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ToastUtils.dip2px(150)));
            for (int i = 0; i < columns; i++) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int margin = ToastUtils.dip2px(2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(margin, margin, margin, margin);
                row.addView(image, params);
            }
        }
        for (int i = 0; i < columns; i++) {
            ImageView image = (ImageView) row.getChildAt(i);
            int index = position * columns + i;
            if (index >= list.size()) {
                image.setVisibility(View.INVISIBLE);
                continue;
            }
            final BeautyInfo beauty = list.get(index);
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, image, beauty.getImg());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopNewsInfo info = new TopNewsInfo();
                    info.setUrl(beauty.getUrl());
                    info.setTopic(beauty.getTopic());
                    NewsNavigator.openDetail(context, info, null, "subscribe");
                }
            });
        }
        if (position == getCount() - 1 && loadMoreCount != list.size() && onLoadMoreListener != null) {
            loadMoreCount = list.size();
            onLoadMoreListener.onLoadMore();
        }
        return row;
    }
}
