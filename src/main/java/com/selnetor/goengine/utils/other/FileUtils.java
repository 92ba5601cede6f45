/*
 * Stores and restores Java-serialized objects in files, builds File objects from non-blank paths,
 * and turns byte counts into readable size text. Save and load only print their errors, so a null
 * load result is the caller's only sign of failure.
 */
package com.selnetor.goengine.utils.other;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

/**
 * 基本的文件操作
 */

public class FileUtils {

  /**
   * 保存序列化对象
   *
   * @param path   文件路径
   * @param object 要保存的对象
   */
  public static void saveObject(String path, Object object) {
    File file = new File(path);
    ObjectOutputStream out = null;
    FileOutputStream fileOut = null;
    try {
      fileOut = new FileOutputStream(file);
      out = new ObjectOutputStream(fileOut);
      // The object graph must be serializable; otherwise writeObject throws an IOException that is
      // only printed.
      out.writeObject(object);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        //关闭流
        if (out != null) {
          out.close();
        }
        if (fileOut != null) {
          fileOut.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 从文件中获取被序列化的对象
   *
   * @return 序列化对象
   */
  public static Object loadObject(String path) {
    File file = new File(path);
    if (!file.exists()) {
      return null;
    }
    FileInputStream fileInput = null;
    ObjectInputStream inputStream = null;
    try {
      fileInput = new FileInputStream(file);
      inputStream = new ObjectInputStream(fileInput);
      // Returning here still runs the finally block, so both streams are closed before the caller
      // gets the object.
      return inputStream.readObject();
    } catch (IOException | ClassNotFoundException e) {
      e.printStackTrace();
    } finally {
      try {
        //关闭流
        if (inputStream != null) {
          inputStream.close();
        }
        if (fileInput != null) {
          fileInput.close();
        }
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }
    // Null comes back for a missing file, a read error or an unknown class, and also when null
    // itself was saved.
    return null;
  }

  /**
   * 获取一个{@link File}对象，有可能不存在
   */
  public static File getFileOrNull(String filePath) {

    // A null or all-whitespace path gives null; any other path gives a File whether or not it
    // exists.
    return isBlank(filePath) ? null : new File(filePath);
  }

  // 为null或仅包含空白字符时返回true
  private static boolean isBlank(String text) {
    if (text == null) {
      return true;
    }
    int length = text.length();
    for (int i = 0; i < length; i++) {
      if (!Character.isWhitespace(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * 文件大小格式化
   *
   * @param fileLength 长度
   * @return 返回格式化后的文字（如：5.68MB）
   */
  public static String formatFileSize(double fileLength) {
    // 单位是KB
    double KB = fileLength / 1024;
    // 大小小于1KB
    if (KB < 1) {
      // Under 1024 bytes the raw double is printed, so 512 becomes "512.0B".
      return fileLength + "B";
    }
    // 单位是MB
    double MB = KB / 1024;
    // 大小小于1MB
    if (MB < 1) {
      return new BigDecimal(Double.toString(KB)).setScale(2, BigDecimal.ROUND_HALF_UP)
          .toPlainString() + "KB";
    }
    // 单位是GB
    double GB = MB / 1024;
    // 大小小于1GB
    if (GB < 1) {
      // Each larger unit divides by 1024 once more and rounds half-up to two places. For 5955911
      // bytes that gives 5816.32 KB and then 5.68 MB, returned as "5.68MB".
      return new BigDecimal(Double.toString(MB)).setScale(2, BigDecimal.ROUND_HALF_UP)
          .toPlainString() + "MB";
    }

    // 单位是TB
    double TB = GB / 1024;
    // 大小小于1TB
    if (TB < 1) {
      return new BigDecimal(Double.toString(GB)).setScale(2, BigDecimal.ROUND_HALF_UP)
          .toPlainString() + "GB";
    }else {
      // From 1024 GB upward every size is shown in TB, however large.
      return BigDecimal.valueOf(TB)
          // 设置小数位数
          .setScale(2, BigDecimal.ROUND_HALF_UP)
          // 获取decimal的String表示
          .toPlainString() + "TB";
    }
  }
}
