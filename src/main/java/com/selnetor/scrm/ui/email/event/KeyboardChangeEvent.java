/*
 * Carries one public, mutable flag, show, for the keyboard's visibility.
 */
package com.selnetor.scrm.ui.email.event;

public class KeyboardChangeEvent {
    public KeyboardChangeEvent(boolean show) {
        this.show = show;
    }

    public boolean show;
}
