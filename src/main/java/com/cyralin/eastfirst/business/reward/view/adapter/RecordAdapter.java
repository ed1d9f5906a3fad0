/*
 * RecyclerView adapter with one row per record in the shared list and no extra rows, so the
 * adapter position equals the list index. Each bind fills the row from one RewardRecordInfo, reads
 * the day or night text colour again, and wires the again button to presenter.rewardAgain with
 * that record.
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
import com.cyralin.eastfirst.business.reward.bean.RewardRecordInfo;
import com.cyralin.eastfirst.business.reward.presenter.RecordPresenter;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.List;

/**
 * 我的打赏列表，每条记录一行，可再赏一次
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {

    private final Context context;
    private final List<RewardRecordInfo> list;
    /**
     * Receives again taps; with RecordPresenterImpl, a tap starts a new order for the same
     * article, pay type and amount.
     */
    private final RecordPresenter presenter;

    public RecordAdapter(Context context, List<RewardRecordInfo> list, RecordPresenter presenter) {
        this.context = context;
        this.list = list;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes the page makes to it show here after a notify
        // call.
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_reward_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RewardRecordInfo info = list.get(position);
        // Night mode is checked at bind time, so a mode switch shows once rows are bound again.
        int textColor = ToastUtils.getColor(AppGlobals.nightMode ? R.color.text_night_color_one : R.color.font_list_item_title_day1);
        ImageLoader.loadImage(context, holder.head, info.getImg(), R.drawable.headicon_default);
        holder.name.setText(info.getName());
        holder.name.setTextColor(textColor);
        holder.topic.setText(info.getTopic());
        holder.topic.setTextColor(textColor);
        // The amount is an int of whole yuan; for example, 5 shows as 打赏 5 元.
        holder.amount.setText("打赏 " + info.getAmount() + " 元");
        holder.time.setText(info.getTime());
        // Each bind sets a new listener that captures this row's record, so a recycled view always
        // acts on the record it currently shows.
        holder.again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.rewardAgain(info);
            }
        });
    }

    /**
     * All six views are looked up once for each inflated row and then reused on every rebind.
     */
    static class Holder extends RecyclerView.ViewHolder {

        final ImageView head;
        final TextView name, topic, amount, time, again;

        Holder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.iv_record_head);
            name = (TextView) itemView.findViewById(R.id.tv_record_name);
            topic = (TextView) itemView.findViewById(R.id.tv_record_topic);
            amount = (TextView) itemView.findViewById(R.id.tv_record_amount);
            time = (TextView) itemView.findViewById(R.id.tv_record_time);
            again = (TextView) itemView.findViewById(R.id.tv_record_again);
        }
    }
}
