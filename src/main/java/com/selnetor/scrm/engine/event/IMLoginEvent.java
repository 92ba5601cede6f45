/*
 * Event carrying a login status flag in a public field set by the constructor.
 */
package com.selnetor.scrm.engine.event;

public class IMLoginEvent {

    public boolean loginStatus;

    public IMLoginEvent(boolean status) {
        this.loginStatus = status;
    }
}
