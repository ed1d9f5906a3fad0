/*
 * File helpers for images: a cache subdirectory, a request to the system crop screen, and Base64
 * encoding of a bitmap for upload.
 */
package com.cyralin.eastfirst.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片文件：目录、裁剪、编码
 */
public class ImageFileUtils {

    /**
     * 缓存下的子目录，没有就建
     */
    public static File getDirectory(Context context, String name) {
        // External cache can be null when external storage is unavailable, so internal cache is
        // the fallback.
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, name);
        // The result is ignored; an existing directory is fine, but if creation fails a File is
        // still returned for a path that does not exist.
        dir.mkdirs();
        return dir;
    }

    /**
     * 系统裁剪成 1:1 小图，结果（extra "data" 的 Bitmap）回到 requestCode 3
     */
    public static void startCrop(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Aspect 1:1 with a 200 x 200 output gives a square image.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // return-data puts the cropped bitmap itself into the result extras, which is why the
        // output is kept small.
        intent.putExtra("return-data", true);
        // The caller's onActivityResult must check for request code 3 to receive the crop.
        activity.startActivityForResult(intent, 3);
    }

    /**
     * JPEG 压缩后 Base64
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90, written to memory rather than to a file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out line breaks, so the result is one continuous string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
