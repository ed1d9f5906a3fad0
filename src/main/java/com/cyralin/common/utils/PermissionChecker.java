/*
 * Checks whether the app currently holds the storage-read or camera permission, using the context
 * from ToastUtils. It only checks and never requests.
 */
package com.cyralin.common.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 权限检查
 */
public class PermissionChecker {

    /**
     * 读相册
     */
    public static boolean hasPhotoPermission() {
        return granted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission() {
        return granted(Manifest.permission.CAMERA);
    }

    private static boolean granted(String permission) {
        // Compared with PERMISSION_GRANTED because checkSelfPermission returns an int code.
        return ContextCompat.checkSelfPermission(ToastUtils.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
