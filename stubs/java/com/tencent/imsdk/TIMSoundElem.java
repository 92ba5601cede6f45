package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): a voice element, as another party may send one (the converter reads it; the sender fills it).
 */
public class TIMSoundElem extends TIMElem {
    private String uuid = "";
    private String path = "";
    private long dataSize;
    private long duration;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPath() {
        return path;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
