package com.selnetor.goengine.utils.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.selnetor.goengine.log.GoLog;

import java.io.File;

/**
 * 调起系统安装器安装 apk
 */
public final class InstallUtil {

    /** 与 {@link com.selnetor.goengine.utils.MimeUtils} 共用的 FileProvider */
    private static final String AUTHORITY = "com.selnetor.scrm.apk";
    /**
     * The APK MIME type that routes the intent to the package installer.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private InstallUtil() {
    }

    public static void install(Context context, String apkPath) {
        File apk = new File(apkPath);
        // The path is only checked for existence, not for being an APK.
        if (!apk.exists()) {
            GoLog.error("InstallUtil", "apk not found: " + apkPath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, apk);
            // Lets the installer read the content URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        context.startActivity(intent);
    }
}
