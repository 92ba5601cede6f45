/*
 * Creates the Tencent-backed IM and IMMessageService implementations for IMFactory. Building it
 * initializes the Tencent SDK with the given app id, with crash reporting and log printing turned
 * off. Because init runs in the constructor, the SDK is set up before either factory method can be
 * called.
 */
package com.selnetor.im.tencent;

import android.content.Context;

import com.selnetor.im.IM;
import com.selnetor.im.IMFactory;
import com.selnetor.im.IMMessageService;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

public class TIMFactory extends IMFactory {

    public TIMFactory(Context context, int sdkAppId) {
        super(context);
        TIMSdkConfig sdkConfig = new TIMSdkConfig(sdkAppId)
                .enableCrashReport(false)
                .enableLogPrint(false);
        TIMManager.getInstance().init(context, sdkConfig);
    }

    @Override
    public IM createIm() {
        return new TIM();
    }

    @Override
    protected IMMessageService createMessageService() {
        return new TIMMessageService();
    }
}
