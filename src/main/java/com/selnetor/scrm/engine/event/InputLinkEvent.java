/*
 * Event carrying one link string, read-only after construction.
 */
package com.selnetor.scrm.engine.event;

public class InputLinkEvent {
    private String link;

    public InputLinkEvent(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

}
