/*
 * Measures and empties the app's internal and external cache folders. getFolderSize walks a tree
 * recursively and sums file lengths. deleteDir removes contents depth first.
 */
package com.app.lynkbey.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

public class DataCleanUtil {
    /**
     * Size of the internal and external cache folders, formatted for display.
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable; getFolderSize
        // counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file counts by its length, while a directory counts only through its
            // children.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    // Deletes what a folder holds, keeping the folder itself
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are emptied before f.delete, because File.delete fails on a non-empty
                // directory. Failed deletes are ignored.
                deleteDir(f);
                f.delete();
            }
        }
    }
}
