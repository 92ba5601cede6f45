/*
 * Button identities that DialogUtils callbacks receive to report which button was pressed.
 */
package com.selnetor.gores.constant;

public enum DialogAction {
    /**
     * 肯定按钮
     */
    POSITIVE,
    /**
     * 中立按钮
     */
    NEUTRAL,
    /**
     * 否定按钮
     */
    NEGATIVE
}
