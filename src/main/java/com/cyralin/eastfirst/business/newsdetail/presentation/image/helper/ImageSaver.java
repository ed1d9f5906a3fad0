/*
 * Saves an image from a web page. saveImage rejects an empty url at once, downloads on a new
 * background thread, then posts a toast to the UI thread with either the target folder or a
 * failure message. download writes into the app's external Pictures directory and names the file
 * from the url's hash, so the same url always writes to the same file.
 */
package com.cyralin.eastfirst.business.newsdetail.presentation.image.helper;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.cyralin.eastfirst.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 保存网页图片：下载到应用的图片目录，完成后提示
 */
public class ImageSaver {

    private final Activity activity;

    public ImageSaver(Activity activity) {
        this.activity = activity;
    }

    public void saveImage(final String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("图片保存失败");
            return;
        }
        // The network call must not run on the main thread, so a plain thread does the download
        // and the result is handed back afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = download(url);
                // A toast must be shown from the UI thread; file is null after any failure in
                // download, which selects the failure text.
                ToastUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(file != null ? "图片已保存到" + file.getParent() : "图片保存失败");
                    }
                });
            }
        }).start();
    }

    private File download(String url) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, and that counts as
        // a failed save.
        if (dir == null) {
            return null;
        }
        dir.mkdirs();
        // Example: a url whose hashCode is 255 is saved as img_ff.png; a negative hash such as -1
        // gives the eight-digit name img_ffffffff.png.
        File file = new File(dir, "img_" + Integer.toHexString(url.hashCode()) + ".png");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            // Deletes the target file, including any partial write, so a failed download never
            // reports a half-written image.
            file.delete();
            return null;
        } finally {
            // This runs on every path, including the early return for a non-200 response.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
