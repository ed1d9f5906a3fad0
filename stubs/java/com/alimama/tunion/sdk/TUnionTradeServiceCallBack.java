package com.alimama.tunion.sdk;

/**
 * Stand-in for the Alimama trade SDK's callback (com.alimama.tunion.sdk), which no registry serves.
 */
public interface TUnionTradeServiceCallBack {

    void onShowSuccess(int code);

    void onFailure(int code, String message);
}
