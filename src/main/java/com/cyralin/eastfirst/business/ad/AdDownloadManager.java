/*
 * Downloads the APK advertised by a news ad into a directory under the app's external files folder
 * and drives the ad's download button through its states. startDownload writes to a ".temp" file
 * named from the download URL through one shared single-thread HttpUtils; on completion that file
 * is renamed to ".apk", and installApk opens it with the system installer. Two maps keyed by
 * download URL hold the shared state: the live HttpHandler per download and a numeric status (3
 * paused, 4 completed, 5 queued). Each progress, completion, pause or failure posts a code-170
 * NotifyManager message carrying the entity, and tagged non-DSP ads also report start, success and
 * ready through their GLAdTag. handleButtonClick is the entry point that picks install, pause,
 * queue or start from the files on disk and the handler state.
 */
package com.cyralin.eastfirst.business.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.com.xkb.toutiao.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyralin.common.utils.DisplayUtils;
import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.business.ad.bean.ADDownloadStatus;
import com.cyralin.eastfirst.business.ad.bean.GLAdTag;
import com.cyralin.eastfirst.business.ad.layout.ADShowBtnView;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Manage application downloading in APP
 */
public class AdDownloadManager {

    // In the app's own storage, so no other app can replace a download before it is installed
    private final String downloadDir;

    private static AdDownloadManager instance;

    /**
     * Always the application context, because getInstance converts whatever it is given before
     * calling the constructor.
     */
    private Context context;

    /**
     * Shared by every download and created lazily on the first startDownload call.
     */
    private HttpUtils httpUtils;
    /**
     * An entry is added when a download starts and is removed on success or failure, but it stays
     * after cancelDownload, which is how isCancelled and isDownloading tell a paused download from
     * one that never started.
     */
    private HashMap<String,HttpHandler> downloadHandlers = new HashMap<>();
    /**
     * Status codes used here are 3 (paused by cancelDownload), 4 (completed) and 5 (queued);
     * removeCompletedStatus and handleDownloadFailure remove entries.
     */
    private HashMap<String,ADDownloadStatus> downloadStatuses = new HashMap<>();

    // Resumes a queued download once its previous request has been cancelled
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // The message is posted 5 seconds after queueDownload; if the user restarted the
            // download in the meantime, the map holds a new handler that is not cancelled, so no
            // second download starts.
            super.handleMessage(msg);
            final NewsEntity entity = (NewsEntity) msg.obj;
            if (isCancelled(entity)) {
                startDownload(context, entity);
            }
        }
    };

    private AdDownloadManager(Context applicationContext) {
        this.context = applicationContext;
        // Temp and APK files for every URL live flat in this one directory, so the file name
        // derived from the URL is the only key linking the two.
        downloadDir = new File(applicationContext.getExternalFilesDir(null), "downloadedApk").getAbsolutePath();
        createDownloadDir();
        // Runs once per process, when the singleton is built, so partial files from an earlier run
        // are discarded before any new download writes to the same names.
        cleanTempFiles();
    }

    /**
     * Double-checked locking around the lazy singleton; only the first caller's context is used,
     * and later arguments are ignored.
     */
    public static AdDownloadManager getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (AdDownloadManager.class) {
                if (instance == null) {
                    instance = new AdDownloadManager(applicationContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void createDownloadDir() {
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so a failure here only shows up later as a failed
            // download.
            dir.mkdirs();
        }
    }

    private void renameTempToApk(NewsEntity entity){
        String durl = entity.getDownloadurl();
        if (entity == null || TextUtils.isEmpty(durl)) {
            return;
        }
        // Same naming as startDownload, so this targets the file that download is writing.
        String filename = DisplayUtils.toFileName(durl) + ".temp";
        String tmpFilePath = downloadDir + "/" + filename;
        File tmpFile = new File(tmpFilePath);
        // append .apk extension
        String basePath = tmpFilePath.substring(0, tmpFilePath.lastIndexOf("."));
        if (basePath != null) {
            basePath += ".apk";
        }
        // The boolean result of renameTo is ignored.
        tmpFile.renameTo(new File(basePath));
    }

    private boolean isTempFileComplete(NewsEntity entity, float totalSize) {
        String durl = entity.getDownloadurl();
        if(entity == null || TextUtils.isEmpty(durl)) {
            return false;
        }
        String filename = DisplayUtils.toFileName(durl) + ".temp";
        String tmpFilePath = downloadDir + "/" + filename;
        File tmpFile = new File(tmpFilePath);
        // totalSize is the last total seen in onLoading; it stays 0 when no progress callback
        // arrived, so such a download is never treated as complete. E.g. total 10000 and a
        // 10000-byte file gives true, a 9000-byte file gives false.
        if (totalSize != 0 && tmpFile.length() == totalSize) {
            return true;
        }
        return false;
    }

    private void deleteTempFile(String downloadurl) {
        if (TextUtils.isEmpty(downloadurl)) {
            return;
        }
        String filename = DisplayUtils.toFileName(downloadurl) + ".temp";
        String tmpFilePath = downloadDir + "/" + filename;
        File tmpFile = new File(tmpFilePath);
        tmpFile.delete();
    }

    /**
     * Has an empty body, so the call in startDownload currently has no effect.
     */
    private void onDownloadStarted(NewsEntity entity, int httpHash) {
    }

    private void showLoadErrorToast(NewsEntity entity) {
        ToastUtils.showToast(context.getString(R.string.ad_loaderror_toast));
    }

    /**
     * Lets observers refresh the ad's button after a state change that has no download callback of
     * its own, such as a pause.
     */
    private void notifyDownloadUpdate(NewsEntity entity) {
        NotifyManager notifyManager = NotifyManager.getInstance();
        NotifyMsgEntity notifyMsg = new NotifyMsgEntity();
        notifyMsg.setCode(170);
        if (entity != null) {
            notifyMsg.setData(entity);
        }
        notifyManager.post(notifyMsg);
    }

    private void reportDownloadStart(NewsEntity entity) {
        // Only non-DSP ads recognised by AdNewsHelper are reported through their tag; DSP ads and
        // entities without a tag are skipped.
        if (entity != null && !AdNewsHelper.isDspAd(entity)
                && AdNewsHelper.isAnyAd(entity)) {
            GLAdTag adTag = entity.getGlAdTag();
            if (adTag != null) {
                adTag.report(3);
            }
        }
    }

    private void reportDownloadSuccess(NewsEntity entity) {
        if (entity != null) {
            String durl = entity.getDownloadurl();
            if (!TextUtils.isEmpty(durl)) {
                ADDownloadStatus adDownloadStatus = new ADDownloadStatus();
                adDownloadStatus.setNewsEntity(entity);
                // 4 download completed
                adDownloadStatus.setStatus(4);
                // Replaces the entity-less status that onSuccess stored just before, so
                // removeCompletedStatus can later find the entity and report it as ready.
                downloadStatuses.put(durl, adDownloadStatus);
            }
            if (!AdNewsHelper.isDspAd(entity) && AdNewsHelper.isAnyAd(entity)) {
                GLAdTag adTag = entity.getGlAdTag();
                if (adTag != null) {
                    adTag.report(4);
                }
            }
        }
    }

    private void reportDownloadReady(NewsEntity entity) {
        if (entity != null && !AdNewsHelper.isDspAd(entity)) {
            if (AdNewsHelper.isAnyAd(entity)) {
                GLAdTag adTag = entity.getGlAdTag();
                if (adTag != null) {
                    adTag.report(5);
                }
            }
        }
    }

    /**
     * Removes the completed (status 4) entry for this URL and reports the ad as ready; an entry in
     * any other status, or a null status, is left alone.
     */
    public void removeCompletedStatus(String durl) {
        if (downloadStatuses != null) {
            String key = null;
            for (Map.Entry<String,ADDownloadStatus> entry : downloadStatuses.entrySet()){
                ADDownloadStatus adStatus = entry.getValue();
                if (adStatus == null) {
                    continue;
                }
                if (4 == adStatus.getStatus() && entry.getKey().equals(durl)) {
                    reportDownloadReady(adStatus.getNewsEntity());
                    key = entry.getKey();
                    break;
                }
            }
            // The entry is removed only after the loop ends, because removing from a HashMap while
            // iterating its entry set would throw ConcurrentModificationException.
            if (key != null) {
                downloadStatuses.remove(key);
            }
        }
    }

    /**
     * Handles a download that ended without a full file: after the toast and notification it
     * deletes the partial temp file and forgets the status, so the next attempt starts from zero.
     */
    private void handleDownloadFailure(NewsEntity entity, String durl) {
        if (entity == null || TextUtils.isEmpty(durl)) {
            return;
        }
        showLoadErrorToast(entity);
        downloadHandlers.remove(durl);
        NotifyManager notifyManager = NotifyManager.getInstance();
        NotifyMsgEntity notifyMsg = new NotifyMsgEntity();
        notifyMsg.setCode(170);
        if (entity != null) {
            notifyMsg.setData(entity);
        }
        notifyManager.post(notifyMsg);
        deleteTempFile(durl);
        downloadStatuses.remove(durl);
    }

    /**
     * Opens the finished APK with the system package installer; it does not check that the file
     * exists, so callers check isApkDownloaded first.
     */
    public void installApk(NewsEntity entity, Context context) {
        try {
            String durl = entity.getDownloadurl();
            if (entity == null || TextUtils.isEmpty(durl)) {
                return;
            }
            String filename = DisplayUtils.toFileName(durl) + ".apk";
            String apkPath = downloadDir + "/" + filename;
            File apkFile = new File(apkPath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Needed because the context may be the application context, and starting an activity
            // outside an Activity requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Silently does nothing when the entity or URL is missing, external storage is not mounted, or
     * the APK already exists; otherwise it downloads into the temp file and registers the handler
     * under the URL.
     */
    public void startDownload(final Context context, final NewsEntity entity) {
        if (entity == null) {
            return;
        }
        final String durl = entity.getDownloadurl();
        if (TextUtils.isEmpty(durl)) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        if (isApkDownloaded(entity)) {
            return;
        }
        final String filename = DisplayUtils.toFileName(durl) + ".temp";
        final String tmpFilePath = downloadDir + "/" + filename;
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            // With one thread in the pool, downloads started together run one after another
            // instead of in parallel.
            httpUtils.configRequestThreadPoolSize(1);
        }
        onDownloadStarted(entity, httpUtils.hashCode());
        httpUtils.configTimeout(30 * 1000);
        httpUtils.configSoTimeout(30 * 1000);
       // The two true flags ask xUtils to resume from the existing temp file and to auto-rename;
       // resuming is why a paused download can continue from a leftover temp file.
       final HttpHandler httpHandler = httpUtils.download(
                durl,
                tmpFilePath,
                true,
                true,
                new RequestCallBack<File>() {

                    // Holds the total size reported by the last onLoading call, so onSuccess and
                    // onFailure can check the file length against it.
                    float totalSize;

                    @Override
                    public void onStart() {
                        reportDownloadStart(entity);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        totalSize = total;
                        // Integer percentage, e.g. current 2500 of total 10000 gives 25.
                        int current_percent = (int)(current * 100 / total);
                        NotifyManager notifyManager = NotifyManager.getInstance();
                        NotifyMsgEntity notifyMsg = new NotifyMsgEntity();
                        notifyMsg.setCode(170);
                        if (entity != null) {
                            notifyMsg.setData(entity);
                        }
                        notifyManager.post(notifyMsg);
                        // Saved under the temp file name so getDownloadedSize can show progress
                        // even when no download is running.
                        PrefUtils.putInt(context, filename, current_percent);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // A success callback alone is not trusted; the file length must match the
                        // reported total, otherwise it is handled as a failure and the temp file
                        // is deleted.
                        boolean isCompleted = isTempFileComplete(entity, totalSize);
                        if (!isCompleted) {
                            handleDownloadFailure(entity, durl);
                        } else {
                            renameTempToApk(entity);
                            downloadHandlers.remove(durl);
                            NotifyManager notifyManager = NotifyManager.getInstance();
                            NotifyMsgEntity notifyMsg = new NotifyMsgEntity();
                            notifyMsg.setCode(170);
                            if (entity != null) {
                                notifyMsg.setData(entity);
                            }
                            notifyManager.post(notifyMsg);
                            ADDownloadStatus adDownloadStatus = new ADDownloadStatus();
                            adDownloadStatus.setStatus(4);
                            downloadStatuses.put(durl,adDownloadStatus);
                            // This later call replaces the status above with one that also holds
                            // the entity.
                            reportDownloadSuccess(entity);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // This message is handled as a possible success: the temp file gets the
                        // same length check and rename as in onSuccess.
                        if ("maybe the file has downloaded completely".equals(msg)) {
                            boolean isCompleted = isTempFileComplete(entity, totalSize);
                            if (!isCompleted) {
                                handleDownloadFailure(entity, durl);
                            } else {
                                renameTempToApk(entity);
                                downloadHandlers.remove(durl);
                                NotifyManager notifyManager = NotifyManager.getInstance();
                                NotifyMsgEntity notifyMsg = new NotifyMsgEntity();
                                notifyMsg.setCode(170);
                                if (entity != null) {
                                    notifyMsg.setData(entity);
                                }
                                notifyManager.post(notifyMsg);
                                ADDownloadStatus adDownloadStatus = new ADDownloadStatus();
                                adDownloadStatus.setStatus(4);
                                downloadStatuses.put(durl,adDownloadStatus);
                                reportDownloadSuccess(entity);
                            }
                        } else {
                            // Other failures keep the temp file and the status entry, unlike
                            // handleDownloadFailure, so a later start can resume from the bytes
                            // already written.
                            showLoadErrorToast(entity);
                            downloadHandlers.remove(durl);
                            NotifyManager notifyManager = NotifyManager.getInstance();
                            NotifyMsgEntity notifyMsg = new NotifyMsgEntity();
                            notifyMsg.setCode(170);
                            if (entity != null) {
                                notifyMsg.setData(entity);
                            }
                            notifyManager.post(notifyMsg);
                            error.printStackTrace();
                        }
                    }

                });
        // Registered after download() returns and replacing any earlier handler for the same URL.
        downloadHandlers.put(durl, httpHandler);
    }

    /**
     * Only acts when a handler exists for the URL; the cancelled handler stays in the map so
     * isCancelled reports true for this download.
     */
    public void cancelDownload(NewsEntity entity) {
        String durl = entity.getDownloadurl();
        if (entity == null || TextUtils.isEmpty(durl)) {
            return;
        }
        HttpHandler handler = downloadHandlers.get(durl);
        if (handler != null) {
            handler.cancel();
            ADDownloadStatus adDownloadStatus = new ADDownloadStatus();
            // 3 暂停下载
            adDownloadStatus.setStatus(3);
            downloadStatuses.put(durl,adDownloadStatus);
            notifyDownloadUpdate(entity);
        }
    }

    public void queueDownload(NewsEntity entity) {
        String durl = entity.getDownloadurl();
        if (entity == null || TextUtils.isEmpty(durl)) {
            return;
        }
        // A second queue request while one is pending only shows a toast, so repeated taps do not
        // post several delayed restarts.
        if (downloadStatuses.containsKey(durl) && (5 == (downloadStatuses.get(durl).getStatus()))) {
            ToastUtils.showToast(context.getString(R.string.ad_load_toast));
        } else {
            ADDownloadStatus adDownloadStatus = new ADDownloadStatus();
            //5 加入到下载队列
            adDownloadStatus.setStatus(5);
            downloadStatuses.put(durl,adDownloadStatus);
            Message msg = Message.obtain();
            msg.obj = entity;
            // The restart is delayed 5 seconds, and the main-thread handler above restarts only if
            // the download is still cancelled when the message arrives.
            handler.sendMessageDelayed(msg,5000);
        }
    }

    /**
     * Completion is judged only by the ".apk" file existing in the download directory.
     */
    public boolean isApkDownloaded(NewsEntity entity) {
        String durl = entity.getDownloadurl();
        if (entity != null && !TextUtils.isEmpty(durl)) {
            String filename = DisplayUtils.toFileName(durl) + ".apk";
            File apkFile = new File(downloadDir, filename);
            if (apkFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while a download is in progress or was paused, and right after createTempFile, because
     * the ".temp" file exists in each case.
     */
    public boolean hasTempFile(NewsEntity entity) {
        String durl = entity.getDownloadurl();
        if (entity != null && !TextUtils.isEmpty(durl)) {
            String filename = DisplayUtils.toFileName(durl) + ".temp";
            File apkFile = new File(downloadDir, filename);
            if (apkFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an empty temp file so that, from the first click on, hasTempFile is true and later
     * clicks take the pause and resume branches.
     */
    public void createTempFile(NewsEntity entity) {
        String durl = entity.getDownloadurl();
        if (entity != null && !TextUtils.isEmpty(durl)) {
            String filename = DisplayUtils.toFileName(durl) + ".temp";
            File apkFile = new File(downloadDir, filename);
            if (!apkFile.exists()) {
                try {
                    apkFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True only for a download that was started and then cancelled; an unknown URL gives false.
     */
    public boolean isCancelled(NewsEntity entity) {
        String durl = entity.getDownloadurl();
        if (entity != null && !TextUtils.isEmpty(durl)) {
            HttpHandler httpHandler = downloadHandlers.get(durl);
            if (httpHandler != null) {
                return httpHandler.isCancelled();
            }
        }
        return false;
    }

    /**
     * True only while a registered handler has not been cancelled; unknown URLs and paused
     * downloads give false.
     */
    public boolean isDownloading(NewsEntity entity) {
        String durl = entity.getDownloadurl();
        if (entity != null && !TextUtils.isEmpty(durl)) {
            HttpHandler httpHandler = downloadHandlers.get(durl);
            if (httpHandler != null && !(httpHandler.isCancelled())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the last saved percentage (0 to 100), not a byte count, and 0 when nothing was
     * saved.
     */
    public int getDownloadedSize(NewsEntity entity) {
        String durl = entity.getDownloadurl();
        if (entity != null && !TextUtils.isEmpty(durl)) {
            String filename = DisplayUtils.toFileName(durl) + ".temp";
            return PrefUtils.getInt(context, filename, 0);
        }
        return 0;
    }

    /**
     * Order of checks: finished APK means install (button state 4); temp file with a running
     * download means pause (3); temp file with a cancelled download means queue (2); temp file
     * with no handler means start (2); no file means create the temp file and start (2). It
     * returns true only in the last case, when a brand-new download begins.
     */
    public boolean handleButtonClick(Context context, NewsEntity newsEntity, ADShowBtnView showBtnView) {
        if (AdDownloadManager.getInstance(context).isApkDownloaded(newsEntity)) {
            AdDownloadManager.getInstance(context).installApk(newsEntity, context);
            showBtnView.setState(4);
            return false;
        } else if (AdDownloadManager.getInstance(context).hasTempFile(newsEntity)) {
            if (AdDownloadManager.getInstance(context).isDownloading(newsEntity)) {
                AdDownloadManager.getInstance(context).cancelDownload(newsEntity);
                showBtnView.setState(3);
                return false;
            } else {
                // A temp file without a handler, such as one left after a restart, starts directly
                // instead of waiting for the queue delay.
                if (AdDownloadManager.getInstance(context).isCancelled(newsEntity)) {
                    AdDownloadManager.getInstance(context).queueDownload(newsEntity);
                    showBtnView.setState(2);
                    return false;
                } else {
                    AdDownloadManager.getInstance(context).startDownload(context, newsEntity);
                    showBtnView.setState(2);
                    return false;
                }
            }
        } else {
            createTempFile(newsEntity);
            AdDownloadManager.getInstance(context).startDownload(context, newsEntity);
            showBtnView.setState(2);
            return true;
        }
    }

    /**
     * Temp files are deleted only when the network is available, so they survive while a download
     * could not restart anyway.
     */
    public void cleanTempFiles() {
        if (NetworkUtils.isNetworkAvailable()) {
            deleteFilesWithExtension(new File(downloadDir), "temp");
        }
    }

    /**
     * Walks subdirectories recursively and deletes files whose last dot-separated part equals
     * extension, e.g. "x.temp" is deleted for "temp" while "x.apk" is kept; directories themselves
     * are never deleted.
     */
    public void deleteFilesWithExtension(File filepath, String extension) {
        if (filepath != null && filepath.exists()) {
            if (filepath.isDirectory()) {
                for (File f : filepath.listFiles()) {
                    if (f.isDirectory()) {
                        deleteFilesWithExtension(f, extension);
                    } else {
                        if (extension != null && !extension.equals("")) {
                            // A name without any dot splits into one part, the whole name, so a
                            // file called exactly "temp" would also match.
                            String[] fileName = f.getName().split("\\.");
                            if (fileName != null && fileName.length > 0) {
                                String ex = fileName[fileName.length - 1];
                                if (ex != null && ex.equals(extension)) {
                                    f.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
