/*
 * Closes streams in bulk and resolves file names inside the app's external Downloads directory.
 */
package com.selnetor.goengine.utils.other;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * io流操作相关
 *
 */

public class IOUtils {

    /**
     * 关闭io流
     *
     * @param streams 多个io流文件
     */
    public static void closeAll(Closeable... streams) {
        // A null array and null entries are skipped, and a failing close is printed without
        // stopping the remaining streams.
        if (streams != null) {
            for (Closeable stream : streams) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


  /**
   * 根据文件名字生成File文件(若文件已存在，原文件会被删除)
   *
   * @param context 上下文
   * @param fileName 文件名
   * @return File文件
   */
  public static File getDownloadFile(Context context, String fileName) {
    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
    if (file.exists()) {
      // An existing file is deleted so a download starts fresh. The returned File is not created
      // here.
      file.delete();
    }
    return file;
  }

  /**
   * 根据文件名字获取下载目录中已存在文件的路径
   *
   * @param context 上下文
   * @param fileName 文件名
   * @return 文件的绝对路径，文件不存在时返回null
   */
  public static String getDownloadFilePath(Context context, String fileName) {
    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
    if (file.exists()) {
      // Only an existing file yields a path; otherwise the result is null.
      return file.getAbsolutePath();
    }
    return null;
  }
}
