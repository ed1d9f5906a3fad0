/*
 * Empties the internal and external cache folders but keeps the folders themselves.
 */
package com.cyralin.common.utils.storage;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的缓存目录（内部与外部存储）里的所有内容
 */
public class CacheCleaner {

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // The external cache is null when storage is unavailable. listFiles is null for plain
        // files, which ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because a non-empty folder cannot be deleted.
            deleteContents(child);
            child.delete();
        }
    }
}
