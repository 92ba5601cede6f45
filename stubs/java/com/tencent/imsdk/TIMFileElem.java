package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): a file element, as another party may send one (the converter reads it; the sender fills it).
 */
public class TIMFileElem extends TIMElem {
    private String fileName = "";
    private String path = "";
    private long fileSize;

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
