package com.selnetor.scrm.utils;

/**
 * Tells which of the three dialog buttons an action refers to.
 */
public enum DialogAction {
    /**
     * The positive action, usually charges a dialog to be accepted
     */
    POSITIVE,
    /**
     * The neutral action, usually charges a dialog to be skipped
     */
    NEUTRAL,
    /**
     * The negative action, usually charges a dialog to be declined
     */
    NEGATIVE,
}
