/*
 * Shows search result rows in a list. Tapping a row opens the news detail, and binding the last
 * row asks the listener for more rows, once per list size. The adapter keeps the caller's list,
 * and updateData rewrites that list in place, so the list owner and the adapter see the same rows.
 */
package com.cyralin.eastfirst.business.search.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.business.search.data.NewsSearchInfo;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.utils.NewsNavigator;

import java.util.List;

/**
 * 新闻列表：点开新闻；显示到最后一条时加载更多（同样条数只要一次）
 */
public class NewsSearchAdapter extends BaseAdapter {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final Activity activity;
    private final List<NewsSearchInfo.NewsData> dataList;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Holds the list size at the last load-more request. The start value of -1 matches no size, so
     * the first time the last row binds, a request is always made.
     */
    private int loadMoreCount = -1;

    /**
     * @param fromSource 来源，searchType 搜索类型；subscribedList/catalogList 为已订阅和其他频道
     */
    public NewsSearchAdapter(Activity activity, List<NewsSearchInfo.NewsData> dataList, int fromSource, int searchType,
                             List<TitleInfo> subscribedList, List<TitleInfo> catalogList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public List getDataList() {
        return dataList;
    }

    /**
     * @param list 新的数据；为 null 时只刷新现有数据
     */
    public void updateData(List<NewsSearchInfo.NewsData> list) {
        // The new rows are copied into the held list, so the argument must not be that same list:
        // clear() would empty it before addAll runs.
        if (list != null) {
            dataList.clear();
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_news_search, parent, false);
        }
        final NewsSearchInfo.NewsData data = dataList.get(position);
        TextView topic = (TextView) convertView.findViewById(R.id.tv_topic);
        TextView source = (TextView) convertView.findViewById(R.id.tv_source);
        topic.setText(data.getTopic());
        // String concatenation turns a missing source or date into the text "null".
        source.setText(data.getSource() + "  " + data.getDate());
        topic.setTextColor(activity.getResources().getColor(AppGlobals.nightMode ? R.color.text_night_color_one : R.color.font_login_black));
        // A new listener is set on every bind because a recycled row may now show a different
        // item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopNewsInfo info = new TopNewsInfo();
                info.setUrl(data.getUrl());
                info.setTopic(data.getTopic());
                NewsNavigator.openDetail(activity, info, null, "subscribe");
            }
        });
        // Example: with 20 rows, binding position 19 sets loadMoreCount to 20 and calls
        // onLoadMore. Binding that row again while there are still 20 rows does nothing. After the
        // list grows to 40, position 39 makes a new request. If a load adds no rows, the count
        // stays the same and no further request is made.
        if (position == dataList.size() - 1 && loadMoreCount != dataList.size() && onLoadMoreListener != null) {
            loadMoreCount = dataList.size();
            onLoadMoreListener.onLoadMore();
        }
        return convertView;
    }
}
