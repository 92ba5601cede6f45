package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): a video element, as another party may send one (the converter reads it; the sender fills it).
 */
public class TIMVideoElem extends TIMElem {
    private String videoPath = "";
    private final TIMVideo videoInfo = new TIMVideo();
    private final TIMSnapshot snapshotInfo = new TIMSnapshot();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public TIMVideo getVideoInfo() {
        return videoInfo;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshotInfo;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
