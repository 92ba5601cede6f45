/*
 * Measures and clears the app's internal cache directory, plus the external one when external
 * storage is mounted. getCacheSize sums file lengths through calculateSize and formats the total
 * with formatSize; clearCache deletes both trees with deleteRecursively.
 */
package com.selnetor.scrm.utils;

import android.content.Context;
import android.os.Environment;

import com.selnetor.goengine.log.GoLog;

import java.io.File;
import java.math.BigDecimal;

/**
 * <p>缓存文件操作工具</p>
 *
 */
public class CacheFileUtil {
    /**
     * <p>清理缓存</p>
     *
     */
    public static void clearCache(Context context) {
        deleteRecursively(context.getCacheDir());
        // The external cache is touched only when storage is mounted, the same check getCacheSize
        // uses.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * <p>删除路径下的文件</p>
     *
     */
    private static boolean deleteRecursively(File dir) {
        // Children are deleted first because a directory must be empty before its delete succeeds;
        // the first failure stops the walk and returns false, leaving later entries in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteRecursively(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        // This also removes the directory itself, not just its contents; a null dir yields false.
        return dir != null && dir.delete();
    }

    /**
     * <p>获取文件大小</p>
     *
     */
    private static long calculateSize(File dir) {
        long size = 0;
        try {
            // Any exception, such as a null listing, is logged and the sum gathered so far is
            // returned.
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size += calculateSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            GoLog.error(e, "获取缓存大小失败");
        }
        return size;
    }

    /**
     * <p>格式化大小</p>
     *
     */
    public static String formatSize(double size) {
        // Each step divides by 1024 and uses the first unit whose value is below 1, rounded
        // half-up to two decimals: 1536 gives "1.50KB". Values under 1024 keep double form, so 512
        // gives "512.0B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        return BigDecimal.valueOf(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    /**
     * <p>获取缓存大小</p>
     *
     */
    public static String getCacheSize(Context context) {
        long size = calculateSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size = size +
                    calculateSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }
}
