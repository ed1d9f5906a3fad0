/*
 * Home screen. On first creation it fetches server switches and stores them in preferences, and on
 * every resume it records itself as AppGlobals.topActivity. Switches are fetched only when
 * savedInstanceState is null, so recreating the activity does not fetch them again. Failures are
 * ignored, and the values stored earlier stay.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.os.Bundle;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.data.remote.service.ApiService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.config.AppConstants;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            loadSwitches();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppGlobals.topActivity = this;
    }

    /**
     * 服务器开关：按各页面读的名字和类型存进偏好
     */
    private void loadSwitches() {
        ApiService service = ServiceGenerator.createService(ApiService.class);
        service.getSwitches(AppConstants.switchesUrl).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject switches = response.body();
                if (switches == null) {
                    return;
                }
                // All four keys are written every time. Each is true only when present and true in
                // the response, so a key missing from the response resets its preference to false.
                for (String key : new String[]{"live_comment", "live_present", "commission", "zhuangbility"}) {
                    PrefUtils.putBoolean(getApplicationContext(), key,
                            switches.has(key) && switches.get(key).getAsBoolean());
                }
                // Unlike the booleans, these string keys are written only when present, so an
                // absent key keeps its old stored value.
                if (switches.has("zhuangbility_bonus")) {
                    PrefUtils.putString(getApplicationContext(), "zhuangbility_bonus",
                            switches.get("zhuangbility_bonus").getAsString());
                }
                if (switches.has("tdcodebg")) {
                    // toString stores the element's JSON text, so a string value keeps its quotes
                    // and an object is saved whole.
                    PrefUtils.putString(getApplicationContext(), "tdcodebg", switches.get("tdcodebg").toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
