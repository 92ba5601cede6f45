/*
 * Hooks the app's startup: onCreate sets up language support, stops early inside LeakCanary's
 * analysis process, then builds a parameter interceptor from GlobalVariables' global params,
 * configures GoHttp's global client with it and finally runs AppInit. attachBaseContext and
 * onTerminate do nothing.
 */
package com.selnetor.scrm.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.selnetor.goengine.base.delegate.AppLifecycles
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.interceptor.ParamsInterceptor
import com.selnetor.goengine.http.log.RequestInterceptor

import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.net.DecodeConverterFactory
import com.selnetor.scrm.utils.language.MultiLanguageUtil
import com.squareup.leakcanary.LeakCanary
import javax.net.ssl.HttpsURLConnection

/**
 * ================================================
 * 展示 [AppLifecycles] 的用法
 */

class AppLifecyclesImpl : AppLifecycles {

    override fun attachBaseContext(base: Context) {
    }

    override fun onCreate(application: Application) {

        // app语言国际化支持
        MultiLanguageUtil.init(application)

        // Language init comes before this check, so it also runs in the analysis process;
        // everything after it, including HTTP setup and AppInit, is skipped there.
        if (LeakCanary.isInAnalyzerProcess(application)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }

        // 配置全局请求参数
        val builder = ParamsInterceptor.Builder()
        // Stored in the companion so the same interceptor can be read outside this class; it has
        // to be built before the GoHttp config below adds it.
        paramsInterceptor = builder.setGlobalParams(GlobalVariables.getInstance().globalParams).build()

        GoHttp.init(application)
        //全局配置只配置一次即可
        GoHttp.getGlobalConfig()
                .baseUrl(System.getProperty("scrm.api.url", "https://api.scrm365.cn"))
                // 设置域名校验
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .addInterceptor(paramsInterceptor)
                .addInterceptor(RequestInterceptor(RequestInterceptor.Level.ALL))
                .converter(DecodeConverterFactory.createDefault())
                .retryCount(3)
                .setHeaders(GlobalVariables.getInstance().header)

        AppInit(application)

    }

    companion object {
        /**
         * Volatile so the value written during onCreate is visible to other threads; it stays null
         * until onCreate gets past the LeakCanary check.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var paramsInterceptor: ParamsInterceptor? = null
            private set

        private val ORGANIZATION = "selnetor"
        private val VERSION = "3"
        private val PRODUCT = "scrm"
    }

    override fun onTerminate(application: Application) {
    }

}
