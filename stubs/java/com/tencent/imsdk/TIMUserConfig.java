package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): per-user settings given to
 * {@link TIMManager#setUserConfig}.
 */
public class TIMUserConfig {
}
