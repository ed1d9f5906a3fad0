/*
 * Downloads an app package and hands it to the system installer. startDownload first looks for a
 * finished .apk in the appDownload folder on external storage and opens it at once. Otherwise it
 * downloads to a .temp file and renames that file to .apk on success, so a half-written file is
 * never taken as finished. The shared downloading set stops a second request for a URL that is
 * already running, and both callbacks clear the entry so the URL can be tried again.
 */
package com.cyralin.eastfirst.common.domain.interactor.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.DisplayUtils;
import com.cyralin.eastfirst.business.apprecommend.model.AppRecommendInfo;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 网页里的应用下载：下载安装包，完成后打开系统安装界面
 */
public class AppInstallHelper {

    private static AppInstallHelper instance;

    private final HttpUtils httpUtils = new HttpUtils();
    // 正在下载的地址，同一地址只下载一次
    private final Set<String> downloading = new HashSet<>();

    public static synchronized AppInstallHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppInstallHelper();
        }
        return instance;
    }

    /**
     * 推荐应用的安装：下载它的安卓安装包
     */
    public void install(Context context, String packageName, String url, AppRecommendInfo info) {
        startDownload(context, packageName, url);
    }

    /**
     * 已下载的安装包直接打开安装界面，否则先下载
     */
    public void startDownload(Context context, String packageName, final String url) {
        // An empty URL, or one that is already downloading, returns without any message.
        if (TextUtils.isEmpty(url) || downloading.contains(url)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        File dir = new File(Environment.getExternalStorageDirectory(), "appDownload");
        dir.mkdirs();
        // The same URL always maps to the same name, which is what lets the exists check below
        // find an earlier download.
        String name = DisplayUtils.toFileName(url);
        final File apk = new File(dir, name + ".apk");
        if (apk.exists()) {
            openInstaller(appContext, apk);
            return;
        }
        final File temp = new File(dir, name + ".temp");
        // The URL is marked before the request is queued, so a repeat call in the meantime returns
        // early.
        downloading.add(url);
        // The two false flags turn off xUtils' resume and automatic renaming, so the file lands at
        // the .temp path given.
        httpUtils.download(url, temp.getPath(), false, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                downloading.remove(url);
                // If the rename fails, the installer is not opened and the .temp file stays where
                // it is.
                if (temp.renameTo(apk)) {
                    openInstaller(appContext, apk);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                downloading.remove(url);
                temp.delete();
                ToastUtils.showToast(appContext.getString(R.string.ad_loaderror_toast));
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context here is the application context, not an
     * Activity.
     */
    private void openInstaller(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
