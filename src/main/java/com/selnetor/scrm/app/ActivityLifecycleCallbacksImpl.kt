/*
 * Registers as an Activity lifecycle listener whose only work is at creation: each new activity
 * gets a translucent status bar, but only on API level 19, and every other callback does nothing.
 */
package com.selnetor.scrm.app

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

/**
 * ================================================
 * 展示 [Application.ActivityLifecycleCallbacks] 的用法
 */

class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        applyTranslucentStatus(activity)
    }

    /**
     * Ors the translucent-status flag into the window's existing layout flags, so other flags
     * already set stay in place; on any other SDK level, newer ones included, the window is left
     * untouched.
     */
    private fun applyTranslucentStatus(activity: Activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            val window = activity.window
            val attributes = window.attributes
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
