/*
 * Immutable event that carries the maintenance notice text passed to its constructor.
 */
package com.selnetor.goengine.http.entity;

/**
 * 系统维护事件，msg 为服务器返回的维护提示
 */
public class MaintainExpireEvent {

    private final String msg;

    public MaintainExpireEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
