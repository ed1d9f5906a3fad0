/*
 * RecyclerView adapter that wraps a live list and adds two extra rows, so getItemCount is the list
 * size plus two and every list index is shifted by one. The header row reuses Holder but binds the
 * reader's nickname and avatar. Item rows bind one RewardDynamicInfo and send subscribe taps to
 * the presenter with the list index. The footer is a plain 10dp view whose visibility follows
 * footerVisible.
 */
package com.cyralin.eastfirst.business.reward.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;
import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.reward.bean.RewardDynamicInfo;
import com.cyralin.eastfirst.business.reward.presenter.DynamicPresenter;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.List;

/**
 * 打赏动态列表：第 0 行是被查看的人，之后每条动态一行（列表第 i 条在第 i+1 行），最后一行是底部留白
 */
public class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and item rows both use Holder; only the footer uses a bare ViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private final List<RewardDynamicInfo> list;
    private final DynamicPresenter presenter;
    /**
     * Supplies the header row's name and avatar; it is read on every bind of position 0.
     */
    private final LoginInfo reader;
    /**
     * Starts as shown; a change appears only when the footer row is bound again.
     */
    private boolean footerVisible = true;

    public DynamicAdapter(Context context, List<RewardDynamicInfo> list, DynamicPresenter presenter, LoginInfo reader) {
        this.context = context;
        this.list = list;
        this.presenter = presenter;
        this.reader = reader;
    }

    /**
     * 底部留白是否显示，下次绑定时生效
     */
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
    }

    @Override
    public int getItemCount() {
        // Example: three dynamics give five rows, with the header at 0, items at 1 to 3 and the
        // footer at 4. An empty list still shows the header and the footer.
        return list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Position list.size()+1 is the last row; every position between the header and the footer
        // is an item.
        return position == list.size() + 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = new View(context);
            // The height is 10dp converted to pixels; the width matches the parent.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtils.dip2px(10)));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        // Header and item inflate different layouts but share Holder, which looks up all six view
        // ids in either layout.
        int layout = viewType == TYPE_HEADER ? R.layout.item_reward_dynamic_header : R.layout.item_reward_dynamic;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // INVISIBLE hides the footer but keeps its 10dp of space in the list.
            viewHolder.itemView.setVisibility(footerVisible ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        Holder holder = (Holder) viewHolder;
        // The colour is read again on every bind, so a night-mode change shows once rows are bound
        // again.
        int textColor = ToastUtils.getColor(AppGlobals.nightMode ? R.color.text_night_color_one : R.color.font_list_item_title_day1);
        holder.name.setTextColor(textColor);
        // The header sets only the name and avatar, and returns before any item-only view is
        // touched.
        if (position == 0) {
            holder.name.setText(reader.getNickname());
            ImageLoader.loadImage(context, holder.head, reader.getFigureurl(), R.drawable.headicon_default);
            return;
        }
        // Removes the header offset: position 1 is list item 0.
        final int index = position - 1;
        final RewardDynamicInfo info = list.get(index);
        holder.name.setText(info.getName());
        ImageLoader.loadImage(context, holder.head, info.getImg(), R.drawable.headicon_default);
        holder.topic.setText(info.getTopic());
        holder.topic.setTextColor(textColor);
        holder.amount.setText("打赏 " + info.getAmount() + " 元");
        holder.time.setText(info.getTime());
        // Any isdy other than "1", including null, shows the unsubscribed label.
        holder.subscribe.setText("1".equals(info.getIsdy()) ? "已订阅" : "订阅");
        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is fixed at bind time and passed back as the position the presenter
                // reports to the view.
                presenter.changeSubscribe(index, info);
            }
        });
    }

    private static class Holder extends RecyclerView.ViewHolder {

        final ImageView head;
        final TextView name;
        TextView topic, amount, time, subscribe;

        Holder(View itemView) {
            super(itemView);
            // All six lookups run for header and item layouts alike; the header bind reads only
            // head and name.
            head = (ImageView) itemView.findViewById(R.id.iv_dynamic_head);
            name = (TextView) itemView.findViewById(R.id.tv_dynamic_name);
            topic = (TextView) itemView.findViewById(R.id.tv_dynamic_topic);
            amount = (TextView) itemView.findViewById(R.id.tv_dynamic_amount);
            time = (TextView) itemView.findViewById(R.id.tv_dynamic_time);
            subscribe = (TextView) itemView.findViewById(R.id.tv_dynamic_subscribe);
        }
    }
}
