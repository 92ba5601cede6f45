package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): one stored copy of a sent image.
 */
public class TIMImage {
    private final String uuid;
    private final String url;
    private final long size;
    private final long width;
    private final long height;

    TIMImage(String uuid, String url, long size, long width, long height) {
        this.uuid = uuid;
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }
}
