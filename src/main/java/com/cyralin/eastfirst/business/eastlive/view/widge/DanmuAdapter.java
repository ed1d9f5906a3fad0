/*
 * Renders a chat list of string maps. Entries whose "type" is "1" show their "notice" text in the
 * notice colour. Every other entry shows an optional "Lv<level> " prefix and the username plus a
 * full-width colon in the name colour, then the content in the text colour. There is no setter, so
 * rows change only through the list given to the constructor.
 */
package com.cyralin.eastfirst.business.eastlive.view.widge;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 聊天列表：type 1 为系统提示（notice），type 4 为观众发言（username、level、content）
 */
public class DanmuAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Map<String, String>> mList;

    public DanmuAdapter(Context context, ArrayList<Map<String, String>> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // size() is called directly, so the list passed in must not be null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_danmu, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_danmu);
        Map<String, String> item = mList.get(position);
        // Comparing from the literal side tolerates a missing type; any other value, null
        // included, falls into the speech branch.
        if ("1".equals(item.get("type"))) {
            text.setTextColor(mContext.getResources().getColor(R.color.room_danmu_notice));
            text.setText(item.get("notice"));
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Example: level "5", username "abc", content "hi" gives "Lv5 abc：hi", with "Lv5 abc："
            // coloured as a name.
            if (!TextUtils.isEmpty(item.get("level"))) {
                builder.append("Lv").append(item.get("level")).append(' ');
            }
            // A null username becomes empty, so the colon still appears.
            builder.append(item.get("username") == null ? "" : item.get("username")).append("：");
            // The span covers only what has been appended so far (prefix, name and colon);
            // EXCLUSIVE_EXCLUSIVE keeps it from spreading to the content appended next.
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.room_danmu_name)), 0,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(item.get("content"));
            // The colour is set in both branches on every bind, because a recycled row may come
            // from the other branch.
            text.setTextColor(mContext.getResources().getColor(R.color.room_danmu_text));
            text.setText(builder);
        }
        return convertView;
    }
}
