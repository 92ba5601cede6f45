/*
 * Serializable data for a third visit window: title, text, button label and field list, with three
 * private colors returned only after passing through getColor.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class VisitStepThree(
        val title: String = "",
        val content: String = "",
        val buttonContent: String = "",
        val filedList: List<WindowField> = listOf(),
        private val windowColor: String = "",
        private val buttonColor: String = "",
        private val textColor: String = ""
) : Serializable {
    fun getWindowColor(): String = getColor(windowColor)

    /**
     * Exposed as a property rather than a function, unlike the window and text colors.
     */
    val btnColor: String
        get() = getColor(buttonColor)

    fun getTextColor(): String = getColor(textColor)
}
