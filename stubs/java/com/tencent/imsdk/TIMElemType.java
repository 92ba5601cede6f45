package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): message element types.
 */
public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, Location, Video
}
