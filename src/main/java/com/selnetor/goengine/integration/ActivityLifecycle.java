/*
 * Keeps an AppManager in step with Application lifecycle callbacks. A created activity is added
 * unless its launching Intent sets the boolean extra is_not_add_activity_list to true. A resumed
 * activity becomes current, a stopped one stops being current only if it still is, and a destroyed
 * one is removed. On creation, each supplied fragment lifecycle callback is also registered on
 * FragmentActivity instances.
 */
package com.selnetor.goengine.integration;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Application Activity 生命周期监听
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private AppManager appManager;
    private List<FragmentManager.FragmentLifecycleCallbacks> fragmentCallbacks;

    public ActivityLifecycle(@NonNull AppManager appManager, @NonNull List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
        this.appManager = appManager;
        this.fragmentCallbacks  = lifecycles;
    }

    @Override
    public void onActivityCreated(Activity activity, @NonNull Bundle bundle) {
        //不加入List进入管理的Activity
        //getIntent()是为了提供Activity之间的跳转,传递值，还有获取当前打开Activity的操作集合
        //intent在Activity中可以作为Activity之间传值的载体
        //getBooleanExtra()获取启动它的Intent携带的Boolean类型的数据，由第二个参数指定默认值，也就是返回值，如果没有获取到，则默认为后者
        if (activity.getIntent() == null || !activity.getIntent().getBooleanExtra("is_not_add_activity_list", false))
            appManager.addActivity(activity);
        // Runs whether or not the activity was added to the list, so excluded activities still get
        // fragment callbacks.
        registerFragmentCallbacks(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        appManager.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Compared by identity so that when an older activity stops after a newer one has resumed,
        // the newer current activity is not cleared.
        if (appManager.getCurrentActivity() == activity)
            appManager.setCurrentActivity((Activity) null);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        appManager.removeActivity(activity);
    }

    private void registerFragmentCallbacks(Activity activity) {
        // The instanceof check sits inside the loop, so other activities loop through the list but
        // register nothing; true also delivers callbacks for nested child fragments.
        for (FragmentManager.FragmentLifecycleCallbacks callbacks : fragmentCallbacks)
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, true);
                //注册观察者
            }
    }
}
