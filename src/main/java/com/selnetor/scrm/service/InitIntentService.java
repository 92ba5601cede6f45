/*
 * Runs one-time setup of third-party libraries on the IntentService worker thread: first the X5
 * web environment through QbSdk, then Umeng configuration and analytics options such as
 * uncaught-exception capture and encrypted reporting.
 */
package com.selnetor.scrm.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public final class InitIntentService extends IntentService {

    private boolean initialized;

    public InitIntentService() {
        super("InitService");
    }

    @Override protected void onHandleIntent(Intent intent) {
        // The flag lives on the instance, so it skips only repeated intents handled before this
        // service instance is destroyed.
        if (initialized) {
            return;
        }

        initialized = true;

        QbSdk.initX5Environment((Context) getApplication(), null);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setScenarioType(getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setSecret(getApplication(), "YOUR_UMENG_SECRET");

    }

}
