package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): the SDK settings given to {@link TIMManager#init}.
 * The stand-in neither reports crashes nor prints a log, so those switches change nothing.
 */
public class TIMSdkConfig {
    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig enableCrashReport(boolean enable) {
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        return this;
    }
}
