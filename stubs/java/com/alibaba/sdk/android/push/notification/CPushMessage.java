package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for the Aliyun push SDK: a pushed message (not a notification) as the receiver gets it.
 */
public class CPushMessage {
    private final String content;

    public CPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
