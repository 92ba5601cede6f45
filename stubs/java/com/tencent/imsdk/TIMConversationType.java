package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): conversation types.
 */
public enum TIMConversationType {
    Invalid, C2C, Group, System
}
