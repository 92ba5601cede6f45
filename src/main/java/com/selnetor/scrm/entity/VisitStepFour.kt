/*
 * Holds a popup window's text and three colors; the colors stay private and are read only through
 * getters that pass each stored value through getColor.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

/**
 * Desc: 第四步，弹出窗
 */
data class VisitStepFour(val content: String = "",
                         private val windowColor: String = "",
                         private val buttonColor: String = "",
                         private val textColor: String = ""
): Serializable {

    /**
     * Callers get the getColor result, never the raw windowColor string.
     */
    fun getWindowColor(): String {
        return getColor(windowColor)
    }

    fun getBtnColor(): String {
        return getColor(buttonColor)
    }

    fun getTextColor(): String {
        return getColor(textColor)
    }

}
