/*
 * Helpers for adding fragments to a container view and for starting activities. The fragment
 * methods reject null arguments up front through requireNonNull. startActivitySafely skips null
 * input silently and logs any launch failure.
 */
package com.selnetor.goengine.utils.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import timber.log.Timber;

/**
 * <pre>
 *     desc   : Activity工具类
 * </pre>
 */
public class ActivityUtils {


  /**
   * 将{@link Fragment}添加到{@link FragmentActivity}的控件id{@param frameId}
   *
   * @param fragmentManager {@link FragmentManager}
   * @param fragment        {@link Fragment}实例
   * @param frameId         Activity加载Fragment的控件id
   */
  public static void addFragment(@NonNull FragmentManager fragmentManager,
      @NonNull Fragment fragment, int frameId) {
    requireNonNull(fragmentManager);
    requireNonNull(fragment);
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(frameId, fragment);
    // commit schedules the add to run on the main thread; it is not applied at once.
    transaction.commit();
  }

  /**
   * 将{@link Fragment}添加到{@link FragmentActivity}的控件id{@param frameId}
   *
   * @param backStackName {@link FragmentTransaction#addToBackStack} String参数
   */
  public static void addFragmentToBackStack(@NonNull FragmentManager fragmentManager,
      @NonNull Fragment fragment, int frameId, String backStackName) {
    requireNonNull(fragmentManager);
    requireNonNull(fragment);
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(frameId, fragment);
    // Recording the transaction under backStackName lets a back press remove the fragment again.
    transaction.addToBackStack(backStackName);
    transaction.commit();
  }

  /**
   * Throws a NullPointerException with no message on null; otherwise it hands back the same object
   * so the check can be used inline.
   */
  public static <T> T requireNonNull(T object) {
    if (null == object) {
      throw new NullPointerException();
    }
    return object;
  }

  /**
   * 安全的跳转Activity的方法
   */
  public static void startActivitySafely(Context context, Class<? extends Activity> activity) {
    // 1.安全校验
    if (context == null || activity == null) {return;}
    // 2.跳转
    try {
      context.startActivity(new Intent(context, activity));
    } catch (Exception e) {
      // A launch error is logged through Timber and swallowed, so the caller gets no signal that
      // nothing started.
      Timber.e(e, e.toString());
    }
  }

}
