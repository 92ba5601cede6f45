/*
 * Opens a local file in whichever installed app handles its MIME type. openFile asks
 * buildOpenFileIntent for a VIEW intent carrying the type from getMimeType. On Android N and later
 * that intent holds a FileProvider content URI; on older versions it holds a plain file URI. The
 * intent is started only if some activity resolves it; otherwise, or on any exception, a "no app"
 * toast is shown.
 */
package com.selnetor.gosdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gosdk.R;

import java.io.File;
import java.net.URLConnection;

/**
 * description : 通过MiMe类型打开文件
 */

public final class MimeUtils {


    public static void openFile(String filePath, Context context) {
        try {
            Intent intent = buildOpenFileIntent(filePath, context);
            // Checking resolveActivity first means a missing handler shows the toast instead of
            // failing in startActivity.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
            } else {
                ToastUtils.showMessage(context, context.getString(R.string.public_text_noAppOpenFile));
            }
        } catch (Exception e) {
            ToastUtils.showMessage(context, context.getString(R.string.public_text_noAppOpenFile));
            GoLog.error(e, "打开文件出错");
        }

    }

    private static Intent buildOpenFileIntent(String filePath, Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setAction(Intent.ACTION_VIEW);
            // The read grant lets the receiving app open the content URI. NEW_TASK is needed
            // because the context passed in may not be an Activity.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // getUriForFile throws if the path is not covered by the provider registered under
            // this authority; the catch in openFile turns that into the toast.
            Uri uri = FileProvider.getUriForFile(context, "com.selnetor.scrm.apk", new File(filePath));
            intent.setDataAndType(uri, getMimeType(filePath));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, getMimeType(filePath));
        }
        return intent;
    }

    /**
     * 获取ＭｉＭｅ类型
     */
    public static String getMimeType(String filePath) {
        // 根据文件后缀名获得对应的MIME类型。
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String type = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath));
        if (type == null || TextUtils.isEmpty(type)) {
            type = URLConnection.guessContentTypeFromName(filePath);
        }
        if (type == null || TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        return type;
    }
}
