/*
 * Public-field reply: data is one page of FriendsBottomInfo rows and master is a MasterInfo. Every
 * field is null or false unless filled.
 */
package com.cyralin.eastfirst.common.domain.model;

import java.util.List;

/**
 * 我的小伙伴 / 待唤醒好友的一页，以及页面上的文字和规则
 */
public class InviteFriendsResponse {

    public List<FriendsBottomInfo> data;
    public boolean more;
    public String wake_up_desc;
    public String share;
    public String invite;
    public String html_base64ed;
    public String invite_tip;
    public MasterInfo master;
}
