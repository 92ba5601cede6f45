package com.netease.cloud.nos.android.core;

/**
 * Stand-in for the NetEase NOS upload SDK: the outcome of an upload, the upload server's reply or
 * the failure.
 */
public class CallRet {
    private final String callbackRetMsg;
    private final Exception exception;

    CallRet(String callbackRetMsg, Exception exception) {
        this.callbackRetMsg = callbackRetMsg;
        this.exception = exception;
    }

    /** The upload server's reply body. */
    public String getCallbackRetMsg() {
        return callbackRetMsg;
    }

    /** Why the upload failed or stopped; null on success. */
    public Exception getException() {
        return exception;
    }
}
