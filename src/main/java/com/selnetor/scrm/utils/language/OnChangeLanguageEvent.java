/*
 * Event object carrying an integer language type, set once through its constructor.
 */
package com.selnetor.scrm.utils.language;

public final class OnChangeLanguageEvent {
    private int languageType;

    public OnChangeLanguageEvent(int languageType) {
        this.languageType = languageType;
    }
}
