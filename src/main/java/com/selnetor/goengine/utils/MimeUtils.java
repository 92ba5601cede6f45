/*
 * Opens a local file in another app. openFile builds a VIEW intent through createOpenFileIntent,
 * checks that some activity can handle it, and then starts it, while getMimeType supplies the
 * intent's content type. A failure shows the same "no app" toast instead of throwing to the
 * caller.
 */
package com.selnetor.goengine.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.selnetor.goengine.R;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.ui.ToastUtils;

import java.io.File;
import java.net.URLConnection;

/**
 * 文件操作类
 */

public final class MimeUtils {

  public static void openFile(String filePath, Context context) {
    try {
      Intent intent = createOpenFileIntent(filePath, context);
      PackageManager manager = context.getPackageManager();
      // Checking resolution first turns a missing handler into a toast instead of an
      // ActivityNotFoundException from startActivity.
      if (null == manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
        ToastUtils.show(context, context.getString(R.string.text_noAppOpenFile));
        return;
      }
      context.startActivity(intent);
    } catch (Exception e) {
      // Anything thrown while building or launching, such as FileProvider rejecting a path outside
      // its configured roots, ends in the same toast and is logged.
      ToastUtils.show(context, context.getString(R.string.text_noAppOpenFile));
      GoLog.error(e, "打开文件出错");
    }
  }

  private static Intent createOpenFileIntent(String param, Context context) {
    Intent newIntent = new Intent();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      newIntent.setAction(Intent.ACTION_VIEW);
      // setFlags replaces all flags, so NEW_TASK is set here together with the read grant.
      newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
      newIntent.setDataAndType(FileProvider.getUriForFile(context, "com.selnetor.scrm.apk",
          new File(param)), getMimeType(param));
    } else {
      newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      newIntent.setAction(Intent.ACTION_VIEW);
      newIntent.setDataAndType(Uri.fromFile(new File(param)), getMimeType(param));
    }
    return newIntent;
  }

  public static String getMimeType(String filePath) {
    MimeTypeMap mime = MimeTypeMap.getSingleton();
    String mimeType =
        mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath));
    if (mimeType == null || TextUtils.isEmpty(mimeType)) {
      mimeType = URLConnection.guessContentTypeFromName(filePath);
    }
    if (mimeType == null || TextUtils.isEmpty(mimeType)) {
      mimeType = "*/*";
    }
    return mimeType;
  }
}
