/*
 * Holds the application Context for process-wide use: init must run before getContext, which
 * otherwise throws; toLongList boxes a primitive array.
 */
package com.selnetor.goengine.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化工具类
 */


public final class Utils {

  @SuppressLint("StaticFieldLeak")

  private static Context appContext;


  /**
   * 初始化工具类
   *
   * @param context 上下文
   */

  public static void init(Context context) {
    // Keeping the application context rather than the passed one means an Activity is never held
    // by this static field.
    Utils.appContext = context.getApplicationContext();
  }

  /**
   * 获取ApplicationContext
   *
   * @return ApplicationContext
   */

  public static Context getContext() {
    if (appContext != null) {return appContext;}
    throw new NullPointerException("u should init first");
  }

  public static List<Long> toLongList(long[] array) {
    List<Long> longs = new ArrayList<>(array.length);
    for (long aLong : array) {
      longs.add(aLong);
    }
    return longs;
  }
}
