/*
 * Message carrying an upload outcome: the page name and the map of upload records are fixed at
 * construction, while code and message are set afterwards.
 */
package com.selnetor.scrm.engine.event;

import java.util.Map;

/**
 * 文件上传结果：serverName 为发起上传的页面；uploadFiles 为各组上传记录（JSON），失败时为 null 并带 code、message
 */
public class UploadEvent {
    private final String serverName;
    private final Map<String, String> uploadFiles;
    /**
     * These default to 0 and null until setCode and setMessage are called, so an event built
     * without those calls reports code 0 and no message.
     */
    private long code;
    private String message;

    public UploadEvent(String serverName, Map<String, String> uploadFiles) {
        this.serverName = serverName;
        this.uploadFiles = uploadFiles;
    }

    public String getServerName() {
        return serverName;
    }

    public Map<String, String> getUploadFiles() {
        return uploadFiles;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
