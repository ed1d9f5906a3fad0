/*
 * The start button reads the title field and sends it with the logged-in account id from
 * LoginHelper. A reply with stat 0 shows a success toast and closes the page. Any other reply, or
 * a network error, shows the failure toast and leaves the page open for another try.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.live.data.remote.LiveService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 创建直播间：填标题，建好后记入"我的直播间"
 */
public class LivePlayCreateRoomActivity extends BaseActivity {

    private EditText titleEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create_room);
        ToastUtils.init(this);
        titleEdit = (EditText) findViewById(R.id.et_title);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRoom();
            }
        });
    }

    private void createRoom() {
        String accid = LoginHelper.getInstance(this).getAccountId();
        // The title is trimmed, so leading and trailing spaces never become part of the room
        // title; the text is read at tap time.
        ServiceGenerator.createService(LiveService.class).createRoom(accid, titleEdit.getText().toString().trim())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject body = response.body();
                        // Success needs a body whose "stat" field is 0. Every other reply reuses
                        // onFailure with a null Throwable, so both kinds of failure show one
                        // toast.
                        if (body != null && body.get("stat").getAsInt() == 0) {
                            ToastUtils.showToast(getString(R.string.live_create_room_success));
                            finish();
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ToastUtils.showToast(getString(R.string.live_create_room_failure));
                    }
                });
    }
}
