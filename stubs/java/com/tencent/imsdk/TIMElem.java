package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): one element (text, image, custom data…) of a message.
 */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
