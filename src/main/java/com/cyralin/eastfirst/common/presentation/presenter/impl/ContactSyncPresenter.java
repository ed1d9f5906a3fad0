package com.cyralin.eastfirst.common.presentation.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.common.data.remote.api.InviteService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 同步通讯录：把手机联系人（姓名:号码）交给服务器，成功后记下 "sync_contact" 并通知 157（去掉红点）
 */
public class ContactSyncPresenter {

    private final Context context;

    public ContactSyncPresenter(Context context) {
        this.context = context;
    }

    public void syncContacts() {
        StringBuilder contacts = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                contacts.append(cursor.getString(0)).append(':').append(cursor.getString(1)).append(';');
            }
        } catch (SecurityException e) {
            // 没有读联系人的权限时同步空列表
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ServiceGenerator.createService(InviteService.class)
                .syncContacts(LoginHelper.getInstance(context).getAccountId(), contacts.toString())
                .enqueue(new Callback<SimpleHttpResposeEntity>() {
                    @Override
                    public void onResponse(Call<SimpleHttpResposeEntity> call, Response<SimpleHttpResposeEntity> response) {
                        if (response.body() != null && response.body().getStatus() == 1) {
                            PrefUtils.putBoolean(context, "sync_contact", true);
                            NotifyManager.getInstance().notifyChange(157);
                            ToastUtils.showToast(ToastUtils.getString(R.string.sync_contact_success));
                        } else {
                            ToastUtils.showToast(ToastUtils.getString(R.string.sync_contact_failure));
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleHttpResposeEntity> call, Throwable t) {
                        ToastUtils.showToast(ToastUtils.getString(R.string.sync_contact_failure));
                    }
                });
    }
}
