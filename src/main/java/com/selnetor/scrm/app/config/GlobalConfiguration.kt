/*
 * Plugs this app's lifecycle hooks into the framework: each inject method appends one new listener
 * to the list it is given, an AppLifecyclesImpl for the application, an
 * ActivityLifecycleCallbacksImpl for activities and an anonymous callback for fragments.
 * applyOptions adds nothing.
 */
package com.selnetor.scrm.app.config

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.selnetor.goengine.base.delegate.AppLifecycles
import com.selnetor.goengine.integration.ConfigModule
import com.selnetor.scrm.app.ActivityLifecycleCallbacksImpl
import com.selnetor.scrm.app.AppLifecyclesImpl

/**
 * ================================================
 * 展示 [ConfigModule] 的用法
 */
class GlobalConfiguration : ConfigModule {
    override fun applyOptions(context: Context) {

    }

    override fun injectAppLifecycles(context: Context, lifecycles: MutableList<AppLifecycles>) {
        //向Application的生命周期中注入一些自定义逻辑
        lifecycles.add(AppLifecyclesImpl())
    }

    override fun injectActivityLifecycles(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>) {
        //向Activity的生命周期中注入一些自定义逻辑
        lifecycles.add(ActivityLifecycleCallbacksImpl())
    }

    /**
     * The fragment callback overrides only creation and destruction, and both bodies are empty, so
     * registering it changes no fragment behavior.
     */
    override fun injectFragmentLifecycles(context: Context, lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>) {
        //向Fragment的生命周期中注入一些自定义逻辑
        lifecycles.add(object : FragmentManager.FragmentLifecycleCallbacks() {

            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            }

            override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {

            }
        })
    }
}
