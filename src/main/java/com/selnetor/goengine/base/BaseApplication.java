/*
 * Application base that forwards attachBaseContext, onCreate and onTerminate to an AppDelegate and
 * keeps a static reference to itself for getAppContext.
 */
package com.selnetor.goengine.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.selnetor.goengine.base.delegate.AppDelegate;
import com.selnetor.goengine.base.delegate.AppLifecycles;
import com.selnetor.goengine.log.GoLog;

/**
 * Description: Application的基类,框架必须继承的一个类，通过manifest文件配置
 */
public class BaseApplication extends Application {

    private static Application application;

    private AppLifecycles lifecycles;

    public static Context getAppContext() {
        // Works only once onCreate has stored application; earlier calls find it null.
        return application.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GoLog.log("APP_START_APPLICATION", String.valueOf(System.currentTimeMillis()));

        // MultiDex is installed before the delegate is built, and the null check creates the
        // delegate only once.
        MultiDex.install(this);
        if (lifecycles == null) {
            lifecycles = new AppDelegate(base);
        }
        lifecycles.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        if (lifecycles != null) {
            lifecycles.onCreate(this);
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (lifecycles != null) {
            lifecycles.onTerminate(this);
        }
    }


}
