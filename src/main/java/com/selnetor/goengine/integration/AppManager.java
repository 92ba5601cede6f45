/*
 * Process-wide register of live activities plus a pointer to the foreground one. init must run
 * before getInstance. After that, lifecycle callbacks add and remove entries and set the current
 * activity, and killAll finishes every activity that is not excluded.
 */
package com.selnetor.goengine.integration;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理应用中的 Activity：由 {@link ActivityLifecycle} 加入、移除，记录前台的 Activity
 */
public final class AppManager {

    private static AppManager instance;

    private final Application application;
    private final List<Activity> activities = new LinkedList<>();
    private Activity currentActivity;

    private AppManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        // Calling init again replaces the instance and discards the tracked activities.
        instance = new AppManager(application);
    }

    public static AppManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppManager.init(application) has not been called");
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are ignored through an equals check on the list.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Unlike the list methods, this is not synchronized, and the field is read and written
     * directly.
     */
    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * 前台的 Activity，没有时为 null
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 结束除所给类型外的所有 Activity
     */
    public synchronized void killAll(Class<?>... excludeClasses) {
        // Exclusion compares exact runtime classes, so excluding a base class does not spare its
        // subclasses. With no arguments, every activity is finished.
        List<Class<?>> excludes = Arrays.asList(excludeClasses);
        // The loop iterates over a copy, so entries can be removed from the list inside it.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!excludes.contains(activity.getClass())) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized void release() {
        // The activities are forgotten without being finished.
        activities.clear();
        currentActivity = null;
    }
}
