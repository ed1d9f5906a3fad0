package com.cyralin.eastfirst.common.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.domain.model.FriendsBottomInfo;
import com.cyralin.eastfirst.common.domain.model.MasterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 小伙伴列表：第一行是规则提示和我的师傅，其后每位好友一行；
 * 好友行的按钮在唤醒模式下是唤醒（附唤醒说明），否则是分享
 */
public class InviteFriendAdapter extends BaseAdapter {

    public interface OnInviteListener {
        void onRuleClick();

        void onShareClick(FriendsBottomInfo user);

        void onHuanxingClick(FriendsBottomInfo user);
    }

    private final Context context;
    private final OnInviteListener listener;
    private List<FriendsBottomInfo> data = new ArrayList<>();
    private boolean wakeUp;
    private String wakeUpDesc, shareText, inviteText, tipText;
    private MasterInfo masterInfo;

    public InviteFriendAdapter(Context context, OnInviteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<FriendsBottomInfo> data, boolean wakeUp) {
        this.data = data;
        this.wakeUp = wakeUp;
    }

    public List getData() {
        return data;
    }

    public void setWakeUpDesc(String wakeUpDesc) {
        this.wakeUpDesc = wakeUpDesc;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setInviteText(String inviteText) {
        this.inviteText = inviteText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setMasterInfo(MasterInfo masterInfo) {
        this.masterInfo = masterInfo;
    }

    @Override
    public int getCount() {
        return data.isEmpty() ? 0 : data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            View view = convertView != null ? convertView
                    : View.inflate(context, R.layout.item_invite_friend_header, null);
            TextView tip = (TextView) view.findViewById(R.id.tv_invite_tip);
            tip.setText(tipText);
            tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRuleClick();
                }
            });
            TextView master = (TextView) view.findViewById(R.id.tv_master);
            master.setVisibility(masterInfo == null ? View.GONE : View.VISIBLE);
            if (masterInfo != null) {
                master.setText(context.getString(R.string.invite_friend_master, masterInfo.getNickname()));
            }
            return view;
        }
        final FriendsBottomInfo user = data.get(position - 1);
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_invite_friend, null);
        ((TextView) view.findViewById(R.id.tv_friend_name)).setText(user.getNickname());
        TextView desc = (TextView) view.findViewById(R.id.tv_friend_desc);
        desc.setVisibility(wakeUp ? View.VISIBLE : View.GONE);
        desc.setText(wakeUpDesc);
        TextView action = (TextView) view.findViewById(R.id.tv_friend_action);
        action.setText(wakeUp ? inviteText : shareText);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wakeUp) {
                    listener.onHuanxingClick(user);
                } else {
                    listener.onShareClick(user);
                }
            }
        });
        return view;
    }
}
