/*
 * EventBus payload for attachment download progress. The one-argument constructor leaves filePath
 * null, so only the two-argument form carries a path.
 */
package com.selnetor.scrm.ui.email.event;

/**
 * 附件下载状态：-1 开始，1 成功（带文件路径），0 失败
 */
public class FileDownloadStatusEvent {
    private int status;
    private String filePath;

    public FileDownloadStatusEvent(int status) {
        this.status = status;
    }

    public FileDownloadStatusEvent(int status, String filePath) {
        this.status = status;
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public String getFilePath() {
        return filePath;
    }
}
