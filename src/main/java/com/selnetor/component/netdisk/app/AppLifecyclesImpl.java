/*
 * Sets up the netdisk module's networking and routing when the application is created, but skips
 * all of it inside the LeakCanary analyzer process. onCreate copies the base URL and the
 * Authorization header from the GoHttp global config into static fields. It then builds one
 * OkHttpClient for OkGo, registers the route tables and starts ARouter.
 */
package com.selnetor.component.netdisk.app;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.component.netdisk.constant.AppConstants;
import com.selnetor.goengine.base.delegate.AppLifecycles;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goservice.app.RouteTables;
import com.lzy.okgo.OkGo;
import com.squareup.leakcanary.LeakCanary;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AppLifecyclesImpl implements AppLifecycles {

    /**
     * Stays empty until onCreate runs, and stays empty in the analyzer process; it is a snapshot,
     * so a later change to the GoHttp base URL is not seen here.
     */
    public static String baseUrl = "";

    @Override
    public void attachBaseContext(@NonNull Context base) {

    }

    @Override
    public void onCreate(@NonNull Application application) {
        if (LeakCanary.isInAnalyzerProcess(application)) {
            //LeakCanary 分析进程中不做初始化
            return;
        }
        baseUrl = GoHttp.getGlobalConfig().getBaseUrl();
        AppConstants.authToken = GoHttp.getGlobalConfig().getGlobalHeaders().get("Authorization");
        // Each timeout is 100000 seconds, about 27.8 hours, so in practice requests do not time
        // out on their own.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(100000, TimeUnit.SECONDS)//全局的读取超时时间
                .writeTimeout(100000, TimeUnit.SECONDS)//全局的写入超时时间
                .connectTimeout(100000, TimeUnit.SECONDS)//全局的连接超时时间
                .build();
        OkGo.getInstance()
                .setOkHttpClient(okHttpClient)
                .init(application);
        // ARouter reads the route tables from its cache instead of scanning the dex files
        RouteTables.register(application);
        ARouter.init(application);
    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }
}
