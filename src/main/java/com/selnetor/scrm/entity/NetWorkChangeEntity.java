/*
 * Event object recording whether the network is connected after a change; true means connected.
 */
package com.selnetor.scrm.entity;

/**
 * 网络连接状态改变
 */
public class NetWorkChangeEntity {
    private boolean connect;

    public NetWorkChangeEntity(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

}
