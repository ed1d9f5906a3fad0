/*
 * Lists the subscribable columns, meaning channels whose column type is 1, with the unsubscribed
 * ones from otherChannels first and the subscribed ones after. init stores the two caller-owned
 * lists and builds the rows. toggle moves a channel between those same lists, updates its selected
 * flag and sends change code 19 for unsubscribe or 18 for subscribe. Clicking a row opens
 * SubScribtActivity for that column. Rows and buttons are rebuilt only by update() or
 * updateNightView(), not by toggle itself.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.subscribe.data.model.SubscribtCatalogInfo;
import com.cyralin.eastfirst.business.subscribe.view.activity.SubScribtActivity;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import java.util.ArrayList;

/**
 * 订阅菜单：可订阅的栏目（订阅类频道），先列未订阅的，再列已订阅的。
 * 点栏目打开栏目页；点右侧按钮订阅或退订，改的是传入的两个频道列表，并通知各页面（18 订阅，19 退订）。
 */
public class SubScribtView extends LinearLayout {

    private final Activity activity;
    private final ListView listView;
    /**
     * The filtered rows shown by the adapter; update() rebuilds them from the two channel lists.
     */
    private final ArrayList<TitleInfo> rows = new ArrayList<TitleInfo>();
    private final MenuAdapter adapter = new MenuAdapter();
    /**
     * Passed in by the caller and changed here in place, so the caller sees every subscribe and
     * unsubscribe.
     */
    private ArrayList<TitleInfo> subscribedChannels;
    private ArrayList<TitleInfo> otherChannels;
    private int from;

    public SubScribtView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        listView = new ListView(activity);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
    }

    /**
     * @param subscribedChannels 已订阅的频道
     * @param otherChannels      其他频道
     * @param from               打开栏目页时带上的来源
     */
    public void init(ArrayList<TitleInfo> subscribedChannels, ArrayList<TitleInfo> otherChannels, int from) {
        this.subscribedChannels = subscribedChannels;
        this.otherChannels = otherChannels;
        this.from = from;
        update();
    }

    /**
     * 频道列表变了，重新列出
     */
    public void update() {
        rows.clear();
        // Unsubscribed columns come first, then subscribed ones; within each group the list order
        // is kept.
        addColumns(otherChannels);
        addColumns(subscribedChannels);
        adapter.notifyDataSetChanged();
    }

    private void addColumns(ArrayList<TitleInfo> channels) {
        for (TitleInfo info : channels) {
            // The null check avoids unboxing a missing column type; only type 1 counts as a
            // column.
            if (info.getColumntype() != null && info.getColumntype() == 1) {
                rows.add(info);
            }
        }
    }

    public void updateNightView() {
        setBackgroundResource(AppGlobals.nightMode ? R.color.bg_news_night : R.color.bg_news_day);
        // Redraws the rows so that the name colours follow the mode.
        adapter.notifyDataSetChanged();
    }

    private void toggle(TitleInfo info) {
        // remove() returns true only when the channel was in the subscribed list; this and
        // contains() rely on TitleInfo's equals.
        boolean subscribed = subscribedChannels.remove(info);
        if (subscribed) {
            otherChannels.add(info);
        } else {
            otherChannels.remove(info);
            subscribedChannels.add(info);
        }
        // Selected becomes 0 after unsubscribing and 1 after subscribing.
        info.setSelected(subscribed ? 0 : 1);
        NotifyManager.getInstance().notifyChange(subscribed ? 19 : 18);
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused, so every view in it is reset below for the current
                // item.
                convertView = activity.getLayoutInflater().inflate(R.layout.item_subscribt_menu, parent, false);
            }
            final TitleInfo info = rows.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView button = (TextView) convertView.findViewById(R.id.tv_subscribe);
            name.setText(info.getName());
            name.setTextColor(getResources().getColor(AppGlobals.nightMode ? R.color.text_night_color_one : R.color.font_login_black));
            // The button shows "cancel" and is selected for a subscribed channel, or shows
            // "subscribe" otherwise.
            boolean subscribed = subscribedChannels.contains(info);
            button.setText(subscribed ? R.string.cancel : R.string.subscription);
            button.setSelected(subscribed);
            // New listeners are set on each bind so that a recycled row acts on its current item,
            // not on the item it showed before.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(info);
                }
            });
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SubScribtActivity.class);
                    intent.putExtra("from", from);
                    // The extras carry the caller's from value and the column wrapped in a
                    // SubscribtCatalogInfo.
                    intent.putExtra("subcatalog", new SubscribtCatalogInfo(info));
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
