/*
 * Immutable message carrying one boolean outcome, fixed when the event is created and read through
 * isSuccess.
 */
package com.selnetor.scrm.engine.event;

/**
 * 通讯录同步结束；success 为是否成功
 */
public class SyncSuccessEvent {
    private final boolean success;

    public SyncSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
