/*
 * Reads this app's package name, label and version from PackageManager. getAppVersionName and
 * getAppVersion share packageInfo(), which turns a missing package into null, so they fall back to
 * "" and -1. getAppInfo combines them into an immutable AppInfo using the context from
 * Utils.getContext().
 */
package com.selnetor.goengine.utils.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selnetor.goengine.utils.Utils;

/**
 * 应用的名称与版本
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * 版本名，取不到时为空字符串
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A present package can still have no versionName, which also maps to "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号，取不到时为 -1
     */
    public static int getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * 本应用的名称与版本，使用 {@link Utils#getContext()}
     */
    public static AppInfo getAppInfo() {
        // Utils.getContext() must return a non-null Context here, or the calls below throw.
        Context context = Utils.getContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // loadLabel resolves the user-visible application label through PackageManager.
        CharSequence label = applicationInfo.loadLabel(pm);
        return new AppInfo(context.getPackageName(), label == null ? "" : label.toString(),
                getAppVersionName(context), getAppVersion(context));
    }

    /**
     * Flags 0 requests only the basic package data, which is enough for the version fields;
     * NameNotFoundException maps to null so callers can default.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Fields are final and set once in the constructor; getAppInfo passes "" as name when there is
     * no label.
     */
    public static class AppInfo {

        private final String packageName;
        private final String name;
        private final String versionName;
        private final int versionCode;

        public AppInfo(String packageName, String name, String versionName, int versionCode) {
            this.packageName = packageName;
            this.name = name;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
