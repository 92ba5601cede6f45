/*
 * Serializable data for a second visit window, carrying an image URL and id in place of a field
 * list; each constructor value defaults to empty.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class VisitStepTwo(
        val title: String = "",
        val content: String = "",
        val buttonContent: String = "",
        val imgUrl: String = "",
        val imageId: String = "",
        private val windowColor: String = "",
        private val buttonColor: String = "",
        private val textColor: String = ""
) : Serializable {

    fun getWindowColor(): String = getColor(windowColor)

    /**
     * Button color is read as a property; window and text colors come through functions, all
     * mapped by getColor.
     */
    val btnColor: String
        get() = getColor(buttonColor)

    fun getTextColor(): String = getColor(textColor)
}
