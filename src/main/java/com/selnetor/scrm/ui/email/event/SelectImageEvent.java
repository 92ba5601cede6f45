/*
 * Carries no data; posting the event type alone is the signal.
 */
package com.selnetor.scrm.ui.email.event;

/**
 * 选择图片的事件
 */

public class SelectImageEvent {

    public SelectImageEvent() {
    }
}
