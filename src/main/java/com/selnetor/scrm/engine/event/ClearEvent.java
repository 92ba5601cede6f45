/*
 * Event object carrying one info string, assigned only at construction.
 */
package com.selnetor.scrm.engine.event;

public class ClearEvent {

    private String info;

    public ClearEvent(String info) {
        this.info = info;
    }

}
