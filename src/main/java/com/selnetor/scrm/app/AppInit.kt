/*
 * Performs one-time app setup when constructed: the init block installs global SmartRefreshLayout
 * header and footer factories, starts cloud push registration, builds Hawk storage, sets the
 * global IM instance and finally starts InitIntentService. Construction is the only entry point,
 * so creating a second AppInit repeats every step.
 */
package com.selnetor.scrm.app

import android.app.Application
import android.content.Context
import android.content.Intent
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.selnetor.goengine.log.GoLog
import com.selnetor.gores.widgets.loadfooter.GoLoadFooter
import com.selnetor.im.IMFactory
import com.selnetor.im.tencent.TIMFactory
import com.selnetor.scrm.R
import com.selnetor.scrm.service.InitIntentService
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * app初始化
 */
class AppInit(application: Application) {

    /**
     * Initializes the push service with the application context and then registers asynchronously;
     * success and failure are only logged, so a failed registration does not stop the rest of the
     * init block.
     */
    private fun initCloudChannel(applicationContext: Context) {
        // 初始化推送通道
        PushServiceFactory.init(applicationContext)
        PushServiceFactory.getCloudPushService().register(applicationContext, object : CommonCallback {
            override fun onSuccess(response: String) {
                GoLog.log("init cloudchannel success")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                GoLog.log("init cloudchannel failed -- errorcode:$errorCode -- errorMessage:$errorMessage")
            }
        })
    }

    init {
        //全局设置默认的 Header 和 Footer 刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setEnableHeaderTranslationContent(true)
            // Each call of the creator builds a fresh header tinted with the primary color, and
            // also sets the layout's primary colors to the primary color and white.
            val header = MaterialHeader(context).apply {
                setColorSchemeColors(context.resources.getColor(R.color.colorPrimary))//全局设置主题颜色
            }
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white) //全局设置主题颜色
            header
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            layout.setEnableFooterTranslationContent(true)
            GoLoadFooter(context)

        }

        // 创建aliPushServer
        initCloudChannel(application.applicationContext)

        // token缓存在全局
        Hawk.init(application).build()

        // im
        IMFactory.setInstance(
                TIMFactory(application, 1400108531)
        )

        // Started last, after push, Hawk and the IM instance have been set up in this block.
        val initIntentService = Intent(application.applicationContext, InitIntentService::class.java)
        application.applicationContext.startService(initIntentService)
    }
}
