/*
 * Binds and unbinds an account id on Alibaba Cloud's push service, logging each outcome. A failed
 * bind schedules the same bind again after 3000 ms, so retries continue until one succeeds;
 * unbinding is tried once.
 */
package com.selnetor.scrm.utils;

import android.os.Handler;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.selnetor.goengine.log.GoLog;

/**
 * 阿里推送账号绑定
 *
 */
public class AliPushUtils {

    /**
     * The id is captured by the callback, so each retry rebinds the same account.
     */
    public static void bindAccount(final String id) {
        PushServiceFactory.getCloudPushService().bindAccount(id, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                GoLog.info(">>>", "绑定成功");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                GoLog.error(">>>", "绑定失败. errorCode:" + errorCode + ", errorMsg:" + errorMessage);
                // new Handler() needs a Looper on the calling thread; if one is missing, the
                // exception is logged and no further retry is scheduled.
                try {
                    // retry binding after a delay
                    new Handler().postDelayed(() -> bindAccount(id), 3000);
                } catch (Exception e) {
                    GoLog.error(e, "阿里推送账号绑定失败");
                }
            }
        });
    }

    public static void unbindAccount() {
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                GoLog.info(">>>", "unbind account success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                GoLog.error(">>>", "unbind account failed. errorCode:" + errorCode + ", errorMsg:" + errorMessage);
            }
        });
    }
}
