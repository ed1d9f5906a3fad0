package com.cyralin.eastfirst.common.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.domain.model.PageHolder;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.view.widget.DragGrid;

import java.util.List;

/**
 * 我的频道。编辑模式下可移除的频道带“×”，点它移除；非编辑模式点频道是打开它；长按进入编辑。
 * 当前频道（PageHolder.page）高亮。
 */
public class UserChannelAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        /**
         * 长按
         */
        void onItemAction(int position);

        /**
         * 编辑模式下点了可移除的频道
         */
        void onItemClick(int position, View v, ViewGroup parent);
    }

    private final Context context;
    private final List<TitleInfo> items;
    private int editMode;
    private OnItemActionListener listener;
    private DragGrid.GetStartCannotInsert startCannotInsert;

    public UserChannelAdapter(Context context, List<TitleInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setStartCannotInsertListener(DragGrid.GetStartCannotInsert startCannotInsert) {
        this.startCannotInsert = startCannotInsert;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public List getItems() {
        return items;
    }

    public void addItem(TitleInfo titleInfo) {
        items.add(titleInfo);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 当前频道的高亮随数据刷新
     */
    public void refreshSelection() {
        notifyDataSetChanged();
    }

    /**
     * 拖动改了顺序：当前页跟着它的频道走
     */
    public void notifyOrderChanged() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equals(PageHolder.type)) {
                PageHolder.page = i;
            }
        }
        notifyDataSetChanged();
    }

    public void updateItems(List<TitleInfo> list) {
        if (list != items) {
            items.clear();
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void moveItem(int from, int to) {
        items.add(to, items.remove(from));
    }

    private boolean isFixed(int position) {
        return startCannotInsert != null && position < startCannotInsert.getCountEditOrDeleteCount();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text_item);
        text.setText(items.get(position).getName());
        boolean current = position == PageHolder.page;
        text.setSelected(current);
        convertView.findViewById(R.id.rl_text_item).setSelected(current);
        convertView.findViewById(R.id.tv_delete).setVisibility(
                editMode == 1 && !isFixed(position) ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode != 1) {
                    ((AdapterView) parent).performItemClick(v, position, position);
                } else if (!isFixed(position) && listener != null) {
                    listener.onItemClick(position, v, parent);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position);
                }
                return true;
            }
        });
        return convertView;
    }
}
