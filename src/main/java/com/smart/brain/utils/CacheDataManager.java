/*
 * Sums or deletes the contents of the app's internal cache directory, and of its external cache
 * directory when external storage is mounted. Sizes are totalled recursively and formatted in
 * binary units.
 */
package com.smart.brain.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存：内部与外部缓存目录的大小，清除
 */
public class CacheDataManager {

    public static String getTotalCacheSize(Context context) {
        // The internal cache is always counted; the external one only while storage is mounted.
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** 删除目录里的文件，保留目录本身 */
    private static void deleteDir(File dir) {
        // A null directory or an unreadable listing means there is nothing to delete.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            // Subdirectories are emptied by the recursive call first, so they can then be deleted
            // themselves.
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            // A null file counts as 0; a plain file, whose listFiles is null, counts as its own
            // length.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Each loop step divides by 1024, up to GB at most. For example 500 gives "500B" and 1536
        // gives "1.50KB".
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
