package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API), which needs its native library: result callback of an
 * operation without a value.
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
