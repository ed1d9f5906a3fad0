/*
 * Each method queues one asynchronous request on the same InviteService and hands the reply to the
 * caller's callback; none blocks or returns a result.
 */
package com.cyralin.eastfirst.common.domain.model;

import android.content.Context;

import com.cyralin.eastfirst.common.data.remote.api.InviteService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;

import retrofit2.Callback;

/**
 * 邀请奖励：查询、领取瓜分奖励、领取礼包
 */
public class GetInviteFriendBonusModel {

    /**
     * Created once when the model is built and shared by all three calls.
     */
    private final InviteService service = ServiceGenerator.createService(InviteService.class);

    public void getInviteFriendBonus(Context context, String accid, Callback<InviteFriendBonusEntity> callback) {
        service.getInviteFriendBonus(accid).enqueue(callback);
    }

    public void getBonus(Context context, String accid, Callback<GetBonusEntity> callback) {
        service.getBonus(accid).enqueue(callback);
    }

    /**
     * @param presentNum 礼包档位要求的好友数
     */
    public void getGiftBag(Context context, String accid, String presentNum, Callback<GetGiftBagEntity> callback) {
        service.getGiftBag(accid, presentNum).enqueue(callback);
    }
}
