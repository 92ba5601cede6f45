package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): the still picture of a video element.
 */
public class TIMSnapshot {
    private long width;
    private long height;

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setHeight(long height) {
        this.height = height;
    }
}
