/*
 * Defines a configuration hook: an implementation applies its options and appends its own app,
 * activity and fragment lifecycle callbacks to the lists passed in, using the given Context.
 */
package com.selnetor.goengine.integration;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.selnetor.goengine.base.delegate.AppLifecycles;

import java.util.List;

/**
 * 将对象的初始化全部都放置在实现的ConfigModule中
 */

public interface ConfigModule {         //这是一个自定义的定制化类

    void applyOptions(Context context);

    void injectAppLifecycles(Context context, List<AppLifecycles> lifecycles);

    void injectActivityLifecycles(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles);

    void injectFragmentLifecycles(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles);
    //所有的用户自定义类都可以根据这个context拿到有用信息对对象进一步实例化
}
