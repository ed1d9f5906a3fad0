/*
 * Sums file sizes recursively under a folder and formats a byte count as megabytes.
 */
package com.cyralin.common.utils.file;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件夹大小
 */
public class FileSizeUtils {

    /**
     * 文件夹（或文件）的总字节数；不存在时为 0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the folder cannot be read; such a folder counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 以 M 为单位，最多两位小数，如 1572864 → "1.5M"，0 → "0M"
     */
    public static String formatSize(long size) {
        // 1048576 is bytes per megabyte, so 1000000 becomes 0.9537 and is shown as "0.95M".
        return new DecimalFormat("0.##").format(size / 1048576.0) + "M";
    }
}
