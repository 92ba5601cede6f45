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
     * The raw color strings are private, so callers only get them after getColor() converts them.
     */
    fun getWindowColor(): String {
        return windowColor.getColor()
    }

    fun getBtnColor(): String {
        return buttonColor.getColor()
    }

    fun getTextColor(): String {
        return textColor.getColor()
    }

}
