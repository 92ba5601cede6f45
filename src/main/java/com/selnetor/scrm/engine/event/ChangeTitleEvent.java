/*
 * Immutable message that carries a new page title string, set once in the constructor.
 */
package com.selnetor.scrm.engine.event;

/**
 * 网页标题改变
 */
public class ChangeTitleEvent {
    private final String title;

    public ChangeTitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
