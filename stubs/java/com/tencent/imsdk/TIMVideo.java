package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): the video part of a video element.
 */
public class TIMVideo {
    private String uuid = "";
    private String type = "";
    private long size;
    private long duration;

    public String getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public long getDuaration() {
        return duration;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
